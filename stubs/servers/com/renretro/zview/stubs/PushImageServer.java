/*
 * Serves one fixed resource PNG for every request to /push.png, whatever picture a real push
 * message names.
 */
package com.renretro.zview.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the web host of a push message's picture (the image URL of a "new products" or
 * "new event" push, which the notification page downloads). Serves one PNG at /push.png on
 * 127.0.0.1, a free port.
 */
public class PushImageServer {
	private final HttpServer server;

	private PushImageServer(HttpServer server) {
		this.server = server;
	}

	public static PushImageServer start() throws IOException {
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/bg6.png"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/push.png", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		server.start();
		return new PushImageServer(server);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/push.png";
	}

	public void stop() {
		server.stop(0);
	}
}
