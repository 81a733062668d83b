/*
 * Runs a local HTTP server and checks that Utils.httpRequest returns the body of a 200 response
 * and null for a 404.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {

	@Test
	public void getReturnsTheBodyAndOtherStatusesNull() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address
		// below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/props") ? "AD_URL: x".getBytes("UTF-8") : new byte[0];
			// A length of -1 tells the JDK server that no body follows, so /missing gets a bare
			// 404.
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("AD_URL: x", new String(Utils.httpRequest(base + "/props", "GET", null), "UTF-8"));
			assertNull(Utils.httpRequest(base + "/missing", "GET", null));
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the server running.
			server.stop(0);
		}
	}
}
