/*
 * Sends the params' JSON as the request body on a new thread for each call and reads the whole
 * answer as UTF-8. It then posts onAnswer or onFailure to the main looper. onStart runs
 * synchronously on the calling thread before the worker thread starts.
 */
package com.cy.mmzl.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON on a background thread and hands the answer to the callback on the main thread.
 */
public class MotherHttpReq {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public <T> void post(final String url, final JSONParams params,
			final MotherCallBack<T> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays 0 when the failure comes before any response. Otherwise it holds the HTTP
				// status, because getInputStream throws for error statuses only after the code has
				// been read.
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// Enabling output turns the request into a POST.
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(params.toString().getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					in.close();
					final String answer = body.toString("UTF-8");
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onAnswer(answer);
						}
					});
				} catch (final Exception e) {
					final int errorNo = code;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.toString());
						}
					});
				}
			}
		}).start();
	}
}
