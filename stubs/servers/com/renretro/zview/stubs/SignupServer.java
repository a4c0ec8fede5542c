// Stand-in for the vendor's sign-up server (AppState.serverUrl): ChkVersion.php, Auth.php, Regist.php,
// RegistGoogle.php and RegistPushID.php on 127.0.0.1. It reads the form field json= that RequestTask
// posts (Base64 of AES/CBC/PKCS5Padding with a zero IV and the shared KEY, set as AppState.requestKey),
// keeps sign-ups, used product codes and push ids in memory, hands out a session cookie, and answers
// each script with the JSON array its handler reads.
package com.renretro.zview.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SignupServer {
	/** The 16-byte AES key shared with the app (AppState.requestKey). */
	public static final String KEY = "zview-signup-key";
	/** The latest app version, answered by ChkVersion.php. */
	public static final String VERSION = "1.2.0";
	/** Product codes sold with a case: brand (2 letters), magnet (Y/N), case type (1 letter). */
	public static final Map<String, String> PRODUCTS = Map.of(
			"HSZV1001", "HSYT",
			"SOZV2002", "SONA",
			"EMZV3003", "EMYZ",
			"SAZV4004", "SANT",
			"HSZV0001", "HS"); // an early product, registered with its brand only

	/** E-mail → the fields it signed up with (Regist.php or RegistGoogle.php). */
	public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
	/** Product code → the device id that used it. */
	public final Map<String, String> usedCodes = new ConcurrentHashMap<>();
	/** Device id → push id (RegistPushID.php). */
	public final Map<String, String> pushIds = new ConcurrentHashMap<>();
	/** Session id → the e-mail whose product code it confirmed ("" until then). */
	final Map<String, String> sessions = new ConcurrentHashMap<>();
	final HttpServer server;

	private SignupServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static SignupServer start() throws IOException {
		return new SignupServer();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange ex) throws IOException {
		String session = cookie(ex.getRequestHeaders().getFirst("Cookie"));
		if (session == null || !sessions.containsKey(session)) {
			session = UUID.randomUUID().toString();
			sessions.put(session, "");
			ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
		}
		String script = ex.getRequestURI().getPath().substring(1);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JSONObject reply;
		try {
			reply = answer(script, session, script.equals("ChkVersion.php") ? null : decrypt(body));
		} catch (Exception e) { // a body that the shared key does not open
			reply = error("FAIL");
		}
		byte[] out = new JSONArray().put(reply).toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : out.length);
		if (reply != null) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		}
		ex.close();
	}

	JSONObject answer(String script, String session, JSONObject in) throws Exception {
		switch (script) {
		case "ChkVersion.php":
			return new JSONObject().put("Version", VERSION);
		case "Auth.php": {
			String email = in.getString("email");
			String code = in.getString("authkey").toUpperCase();
			String device = in.getString("androidid");
			if (!isEmail(email)) return error("FAIL");
			if (!PRODUCTS.containsKey(code)) return error("INVALID");
			String user = usedCodes.putIfAbsent(code, device);
			if (user != null && !user.equals(device)) return error("FAIL");
			sessions.put(session, email);
			return success(PRODUCTS.get(code));
		}
		case "Regist.php": {
			String email = in.getString("user_email");
			if (!isEmail(email) || in.getString("user_password").length() < 6) return error("FAIL");
			if (accounts.putIfAbsent(email, in) != null) return error("USING");
			return success("OK");
		}
		case "RegistGoogle.php": {
			String email = in.getString("email");
			if (!isEmail(email) || !email.equals(sessions.get(session))) return error("FAIL"); // Auth.php first
			accounts.put(email, in);
			return success("OK");
		}
		case "RegistPushID.php":
			pushIds.put(in.getString("androidid"), in.getString("pushid"));
			return success("OK");
		}
		return null;
	}

	static JSONObject decrypt(String body) throws Exception {
		String field = null;
		for (String pair : body.split("&")) {
			if (pair.startsWith("json=")) field = URLDecoder.decode(pair.substring(5), "UTF-8");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(new byte[16]));
		byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(field));
		return new JSONObject(new String(plain, StandardCharsets.UTF_8));
	}

	static String cookie(String header) {
		if (header == null) return null;
		for (String part : header.split(";")) {
			if (part.trim().startsWith("PHPSESSID=")) return part.trim().substring(10);
		}
		return null;
	}

	static boolean isEmail(String email) {
		return email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
	}

	static JSONObject success(String value) {
		return new JSONObject(Map.of("success", value));
	}

	static JSONObject error(String code) {
		return new JSONObject(Map.of("error", code));
	}
}
