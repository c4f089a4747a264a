package com.cy.mmzl;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cy.mmzl.activities.MyApplication;
import com.cy.mmzl.utils.Config;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part for tests: a logged-in user, and an HTTP server at the configured address that
 * answers each path with the JSON set for it and keeps the last request's body.
 */
public class TestSupport implements AutoCloseable {
	private final HttpServer server;
	public final Map<String, String> answers = new ConcurrentHashMap<>();
	public volatile String lastBody;

	public TestSupport() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Config.SERVER).getPort()), 0);
		server.createContext("/", exchange -> {
			lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = answers.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	public static void login(String babyId) {
		MyApplication.getInstance().getSharedPreferences("user", 0).edit().putString("userid", "u1")
				.putString("mobile", "13800000000").commit();
		MyApplication.getInstance().setCurrentBabyID(babyId);
	}

	/** Runs the main looper until the condition holds: answers come from a background thread. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	public static boolean visible(FragmentActivity activity, String tag) {
		Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
		return f != null && f.isVisible();
	}
}
