/*
 * The weather comes from the nearest of nine fixed places, with fixed pressure and humidity and
 * the reply time as dt. The real API reports observed values for the point asked about.
 */
package com.renretro.zview.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather web API (api.openweathermap.org, current weather, version 2.5) that
 * WeatherFetchTask asks. It answers GET /data/2.5/weather?lat=..&lon=.. with that API's JSON shape,
 * taken from the nearest place of a small table it ships; temperatures are Kelvin, as the API gives
 * them without a units parameter. A missing or malformed lat/lon gets the API's 400 answer.
 * Bound to 127.0.0.1 on a free port; point AppState.weatherUrl at url().
 */
public class WeatherServer {

	/** name, latitude, longitude, condition id, main, description, icon, temp, min, max (K). */
	static final Object[][] PLACES = {
		{ "Seoul", 37.5665, 126.9780, 800, "Clear", "clear sky", "01d", 293.15, 290.15, 296.15 },
		{ "Busan", 35.1796, 129.0756, 500, "Rain", "light rain", "10d", 289.15, 287.15, 291.15 },
		{ "Tokyo", 35.6762, 139.6503, 803, "Clouds", "broken clouds", "04d", 291.15, 289.15, 293.15 },
		{ "Sydney", -33.8688, 151.2093, 802, "Clouds", "scattered clouds", "03d", 297.15, 294.15, 299.15 },
		{ "Singapore", 1.3521, 103.8198, 211, "Thunderstorm", "thunderstorm", "11d", 303.15, 299.15, 305.15 },
		{ "Moscow", 55.7558, 37.6173, 600, "Snow", "light snow", "13d", 268.15, 265.15, 270.15 },
		{ "London", 51.5074, -0.1278, 300, "Drizzle", "light intensity drizzle", "09d", 284.15, 282.15, 286.15 },
		{ "New York", 40.7128, -74.0060, 801, "Clouds", "few clouds", "02d", 286.15, 283.15, 288.15 },
		{ "Cairo", 30.0444, 31.2357, 701, "Mist", "mist", "50d", 295.15, 292.15, 298.15 },
	};

	private final HttpServer server;

	private WeatherServer(HttpServer server) {
		this.server = server;
	}

	public static WeatherServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data/2.5/weather", WeatherServer::weather);
		server.start();
		return new WeatherServer(server);
	}

	/** Base URL with a trailing slash, of the same kind as AppState.weatherUrl. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private static void weather(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		// No appid key is read, while the real API answers 401 when the key is missing.
		if (!query.containsKey("lat") || !query.containsKey("lon")) {
			send(exchange, 400, "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}");
			return;
		}
		double lat, lon;
		try {
			lat = Double.parseDouble(query.get("lat"));
		} catch (NumberFormatException e) {
			lat = Double.NaN;
		}
		if (!(lat >= -90 && lat <= 90)) {
			send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude\"}");
			return;
		}
		try {
			lon = Double.parseDouble(query.get("lon"));
		} catch (NumberFormatException e) {
			lon = Double.NaN;
		}
		if (!(lon >= -180 && lon <= 180)) {
			send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong longitude\"}");
			return;
		}
		Object[] p = nearest(lat, lon);
		send(exchange, 200, String.format(Locale.ROOT,
				"{\"coord\":{\"lon\":%.4f,\"lat\":%.4f},"
				+ "\"weather\":[{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}],"
				+ "\"base\":\"stations\",\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f,"
				+ "\"pressure\":1013,\"humidity\":60},\"dt\":%d,\"name\":\"%s\",\"cod\":200}",
				lon, lat, p[3], p[4], p[5], p[6], p[7], p[8], p[9],
				System.currentTimeMillis() / 1000, p[0]));
	}

	/** The table's place with the shortest great-circle distance to lat/lon. */
	static Object[] nearest(double lat, double lon) {
		Object[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Object[] p : PLACES) {
			double pLat = Math.toRadians((Double) p[1]), qLat = Math.toRadians(lat);
			double dLon = Math.toRadians((Double) p[2] - lon);
			double distance = Math.acos(Math.max(-1, Math.min(1, Math.sin(pLat) * Math.sin(qLat)
					+ Math.cos(pLat) * Math.cos(qLat) * Math.cos(dLon))));
			if (distance < bestDistance) {
				bestDistance = distance;
				best = p;
			}
		}
		return best;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
