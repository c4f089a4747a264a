/*
 * Stand-in for the Youzan shop SDK (not served by any registry): sets up a WebView for a shop page,
 * whose script reaches the activity's YouzanJsHandler through the object "YouzanJsBridge".
 */
package com.youzan.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class YouzanJsBridge {
	private static boolean debug;
	private final Activity activity;
	private final WebView web;
	private String ua = "";
	private WebChromeClient chromeClient;
	private WebViewClient webClient;

	private YouzanJsBridge(Activity activity, WebView web) {
		this.activity = activity;
		this.web = web;
	}

	public static void isDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static YouzanJsBridge with(Activity activity, WebView web) {
		return new YouzanJsBridge(activity, web);
	}

	public YouzanJsBridge ua(String name, String version) {
		ua = " " + name + "/" + version;
		return this;
	}

	public YouzanJsBridge chromeClient(WebChromeClient client) {
		chromeClient = client;
		return this;
	}

	public YouzanJsBridge webClient(WebViewClient client) {
		webClient = client;
		return this;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public void initWeb() {
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(settings.getUserAgentString() + ua);
		web.setWebChromeClient(chromeClient);
		web.setWebViewClient(webClient);
		final YouzanJsHandler handler = (YouzanJsHandler) activity;
		web.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void checkUserInfo() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.onCheckUserInfo();
					}
				});
			}

			@JavascriptInterface
			public void webReady() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.onWebReady();
					}
				});
			}

			@JavascriptInterface
			public void shareData(String json) {
				YouzanShareData parsed = null;
				try {
					parsed = new Gson().fromJson(json, YouzanShareData.class);
				} catch (JsonParseException e) {
					if (debug) {
						Log.w("YouzanJsBridge", json, e);
					}
				}
				final YouzanShareData data = parsed;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.onGetShareData(data);
					}
				});
			}
		}, "YouzanJsBridge");
	}
}
