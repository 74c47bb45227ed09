/*
 * Checks VolleyUtils.setServer and url. With a server set, URLs on the named backend hosts, the
 * sms host and a picture host are moved to it with path and query kept, while other hosts stay;
 * with null, nothing is rewritten. The second test starts a local HttpServer on a free port,
 * points the setting at it, and sends a real HttpRequetUtil call to see it arrive and its JSON
 * reach onSuccess. tearDown clears the setting and stops the server so neither carries into the
 * next test.
 */
package com.lormevel.qt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lormevel.qt.entity.RequestResultBase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The server address setting: every backend the code names goes to it, nothing else does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VolleyUtilsTest {

	private HttpServer server;

	@After
	public void tearDown() {
		// The server setting is static state, so it is reset after every test, whether the test
		// passed or failed. stop(0) closes without waiting for open exchanges.
		VolleyUtils.setServer(null);
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void namedBackendAndPictureHostsAreRewrittenAndOtherHostsKept() {
		VolleyUtils.setServer("http://127.0.0.1:8099/");
		assertEquals("http://127.0.0.1:8099/api/yh/checkSjhm?sjhm=1",
				VolleyUtils.url("http://203.0.113.10/api/yh/checkSjhm?sjhm=1"));
		assertEquals("http://127.0.0.1:8099/lormevelExtV2/yh/addQtyh?qtyh.zh=a",
				VolleyUtils.url("http://203.0.113.1/lormevelExtV2/yh/addQtyh?qtyh.zh=a"));
		assertEquals("http://127.0.0.1:8099/sampleExt/x", VolleyUtils.url("http://203.0.113.2:9080/sampleExt/x"));
		assertEquals("http://127.0.0.1:8099/sms.aspx?action=send",
				VolleyUtils.url("http://sms.chanzor.com:8001/sms.aspx?action=send"));
		assertEquals("http://203.0.113.100/api/x", VolleyUtils.url("http://203.0.113.100/api/x"));
		assertEquals("http://127.0.0.1:8099/yhzl/1.jpg", VolleyUtils.url("http://images.example/yhzl/1.jpg"));
		assertEquals("http://share.example/appExt/x", VolleyUtils.url("http://share.example/appExt/x"));

		VolleyUtils.setServer(null);
		assertEquals("http://203.0.113.10/api/x", VolleyUtils.url("http://203.0.113.10/api/x"));
	}

	@Test
	public void httpRequetUtilCallsReachTheSetServer() throws Exception {
		// Picture loads left from earlier tests may reach this server too.
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port, which is read back through getAddress before
		// the server setting is made.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The list is synchronized because the handler runs on the server's thread while
				// the test thread reads it.
				seen.add(exchange.getRequestURI().toString());
				byte[] body = "{\"flag\":\"success\"}".getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				// The declared length must equal the body's byte count, here the UTF-8 form of the
				// success JSON.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		VolleyUtils.setServer("http://127.0.0.1:" + server.getAddress().getPort());

		final RequestResultBase[] result = new RequestResultBase[1];
		new HttpRequetUtil(RuntimeEnvironment.getApplication()).checkPhoneNum("13800000000",
				new HttpRequetUtil.OnRequestResult<RequestResultBase>() {

					@Override
					public void onSuccess(RequestResultBase r) {
						result[0] = r;
					}

					@Override
					public void onFail() {
					}
				}, RequestResultBase.class);
		// Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
		// a callback posted there can run. If onSuccess never runs, result stays null and the
		// final check fails.
		for (int i = 0; i < 100 && result[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The recorded URI shows the checkSjhm path and query reached this server. The seen list
		// becomes the failure message otherwise.
		assertTrue(seen.toString(), seen.contains("/api/yh/checkSjhm?sjhm=13800000000"));
		assertTrue(result[0].success());
	}
}
