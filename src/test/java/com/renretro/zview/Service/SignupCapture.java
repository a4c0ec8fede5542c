package com.renretro.zview.Service;

import com.renretro.zview.AppState;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the service's push registration on this machine: a loopback server that takes any
 * script, answers "[]" and records each request as script name and decrypted json.
 */
public class SignupCapture {
	static HttpServer server;
	public static final Map<String, String> requests = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	static synchronized String url() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				in.transferTo(body);
				String path = exchange.getRequestURI().getPath();
				requests.put(path.substring(path.lastIndexOf('/') + 1), decrypt(body.toString("UTF-8")));
				byte[] answer = "[]".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			});
			server.start();
		}
		requests.clear();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	static String decrypt(String body) {
		try {
			String json = body.substring("json=".length());
			if (json.indexOf('%') >= 0)
				json = URLDecoder.decode(json, "UTF-8");
			byte[] data = Base64.getMimeDecoder().decode(json);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AppState.requestKey.getBytes("UTF-8"), "AES"),
					new IvParameterSpec(new byte[16]));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return body;
		}
	}
}
