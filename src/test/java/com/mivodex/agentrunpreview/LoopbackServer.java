// Test stand-in for the web servers the app asks (the release check, profile pictures): a plain
// HTTP server on 127.0.0.1 with a free port, answering one fixed body on every path and counting
// the requests. Nothing leaves this machine.
package com.mivodex.agentrunpreview;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoopbackServer implements AutoCloseable {

	private final HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();

	public LoopbackServer(final byte[] body) throws IOException {
		// Port 0 makes the system pick a free port, which url() reads back; a backlog of 0 means
		// the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// For HttpServer, -1 means no body, while 0 would mean a chunked body of unknown
			// length, so an empty body needs -1.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
			// Counted only after the body is written and the stream closed, so an exchange whose
			// write throws is not counted.
			requests.incrementAndGet();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public int requests() {
		return requests.get();
	}

	@Override
	public void close() {
		// A delay of 0 stops at once, without waiting for open exchanges to finish.
		server.stop(0);
	}
}
