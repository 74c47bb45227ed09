/*
 * Starts a local HTTP server on a port the OS picks and points VolleyUtils at it. It then checks
 * that SmHttpPost.getURLConnection returns the reply body as text when the server answers 200. It
 * expects null for a 500 answer, for a stopped server and for a string that is not a URL. tearDown
 * clears the set server so no later test is sent to a stopped one.
 */
package com.lormevel.qt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lormevel.qt.utils.VolleyUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;

/** The worker-thread GET behind the hand-parsed lists: UTF-8 text, or null on any error. */
public class SmHttpPostTest {

	private HttpServer server;

	@After
	public void tearDown() {
		// The server setting is static on VolleyUtils, so it would outlive this test unless it is
		// reset here.
		VolleyUtils.setServer(null);
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void answersTheBodyFromTheSetServerOrNullOnErrors() throws Exception {
		// Port 0 asks the OS for any free port; the real port is read back from the server's
		// address after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Only paths ending in the list path get 200, and every other path gets 500 with
				// the same body, so the null case checks the status code and not the body.
				boolean ok = exchange.getRequestURI().getPath().endsWith("sy/querySypblList");
				byte[] body = ("{\"flag\":\"success\",\"xq\":\"星期一\"}").getBytes("UTF-8");
				exchange.sendResponseHeaders(ok ? 200 : 500, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		int port = server.getAddress().getPort();
		VolleyUtils.setServer("http://127.0.0.1:" + port);

		// The URL names a different host, yet the reply must come from the local server, so the
		// set server is expected to replace the host while the path and query are kept.
		assertEquals("{\"flag\":\"success\",\"xq\":\"星期一\"}",
				SmHttpPost.getURLConnection("http://203.0.113.10/lormevelExtV2/sy/querySypblList?page=1"));
		assertNull(SmHttpPost.getURLConnection("http://203.0.113.10/lormevelExtV2/sy/unknown"));
		// The field is set to null after stopping so that tearDown does not stop the server a
		// second time.
		server.stop(0);
		server = null;
		assertNull(SmHttpPost.getURLConnection("http://203.0.113.10/lormevelExtV2/sy/querySypblList?page=1"));
		assertNull(SmHttpPost.getURLConnection("not a url"));
	}
}
