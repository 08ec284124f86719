/*
 * Checks that analytics events and push message feedback are posted over HTTP and stay queued
 * until a post of them succeeds. A loopback HttpServer records each request as method, URI and
 * body, and answers with whatever status the test has set. The http proxy properties route the
 * app's plain HTTP requests to that server, so the recorded URI keeps the real host. Each check
 * starts the upload through the main looper, waits until work comes back to it, and only then
 * reads what was posted.
 */
package com.tellerio.push.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cocos.CCPush;
import com.cocos.CCPushHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tmgp.warofpower.AppActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The analytics and feedback endpoints are served from loopback, reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploaderTest {
	/**
	 * Synchronized because the server's handler thread adds entries while the test thread copies
	 * and clears them.
	 */
	private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * volatile so that a status changed by the test is seen by the handler thread on the next
	 * request.
	 */
	private volatile int status = 200;
	private HttpServer server;
	private Application app;

	@Before
	public void serve() throws IOException {
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
						+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				// A length of -1 sends the status with no response body.
				exchange.sendResponseHeaders(status, -1);
				exchange.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Robolectric.buildActivity(AppActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stop() {
		server.stop(0);
		// Clearing the properties makes later tests in the same JVM connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper until the upload in flight has ended, then gives the posts it made. */
	private List<String> upload() throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// The first idle starts the upload. The loop then sleeps in 10 ms steps, at most 1000 of
		// them or about 10 s, while the looper has nothing queued, that is until the upload's
		// result is posted back. The second idle runs that result.
		main.idle();
		for (int i = 0; i < 1000 && main.isIdle(); i++)
			Thread.sleep(10);
		main.idle();
		List<String> made = new ArrayList<String>(posts);
		posts.clear();
		return made;
	}

	@Test
	public void eventsUploadedRemovedOnSuccessKeptOnError() throws Exception {
		CCPushHelper.setDebugModeForAnalytics(false);
		CCPushHelper.executeAnalytics("login");
		List<String> made = upload();
		assertEquals(1, made.size());
		assertTrue(made.get(0).startsWith("POST http://t.push-service.example/p {\"events\":[{\"id\":\"login\""));
		// With analytics debug off, even a successful upload logs nothing under TellerioAnalytics.
		assertEquals(0, ShadowLog.getLogsForTag("TellerioAnalytics").size());

		// A 500 answer fails the upload: the error is logged with the status and the buy event
		// stays queued. The login event does not appear because its earlier upload succeeded.
		status = 500;
		CCPushHelper.setDebugModeForAnalytics(true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("gold", 30);
		CCPushHelper.executeAnalytics("buy", params);
		made = upload();
		assertEquals(1, made.size());
		assertTrue(made.get(0).contains("{\"id\":\"buy\"") && made.get(0).contains("\"params\":{\"gold\":30}"));
		assertTrue(!made.get(0).contains("login"));
		assertEquals("Upload event error. 500", ShadowLog.getLogsForTag("TellerioAnalytics").get(0).msg);

		// The next successful post carries the kept buy event along with quit and logs success.
		// After that, neither event is sent again.
		status = 200;
		CCPushHelper.executeAnalytics("quit");
		made = upload();
		assertTrue(made.get(0).contains("\"buy\"") && made.get(0).contains("\"quit\""));
		assertEquals("Upload event sucess.", ShadowLog.getLogsForTag("TellerioAnalytics").get(1).msg);
		CCPushHelper.executeAnalytics("again");
		made = upload();
		assertTrue(made.get(0).contains("\"again\"") && !made.get(0).contains("\"quit\""));
		CCPushHelper.setDebugModeForAnalytics(false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedbackOfPushMessagesUploadedRemovedOnSuccessKeptOnError() throws Exception {
		com.tellerio.push.a.b.a().a(app, "m0", "");
		CCPushHelper.setPushSwitchState(true);
		// A 404 fails m1's feedback, so m1 is kept and sent again next to m2, giving two posts in
		// one upload. Once both have succeeded, m3 goes alone.
		status = 404;
		message("m1");
		List<String> made = upload();
		assertEquals(1, made.size());
		assertTrue(made.get(0).startsWith("POST http://push.push-service.example/api/push_gather {\"msgId\":\"m1\""));

		status = 200;
		message("m2");
		made = upload();
		assertEquals(2, made.size());
		assertTrue(String.join("", made).contains("\"m1\"") && String.join("", made).contains("\"m2\""));
		message("m3");
		made = upload();
		assertEquals(1, made.size());
		assertTrue(made.get(0).contains("\"m3\""));
		assertEquals("m0", com.tellerio.push.a.b.a().a(app).get(0));
	}

	private void message(String msgId) {
		app.sendBroadcast(new Intent(CCPush.ACTION).setPackage(app.getPackageName())
				.putExtra("type", "message").putExtra("msgId", msgId).putExtra("customContent", "{}"));
	}
}
