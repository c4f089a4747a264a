/*
 * Stand-in for the Youzan shop SDK (not served by any registry): the app's calls into a shop page,
 * each a JavaScript call that the page may answer, and the WeChat pay take-over.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.Gson;

public class YouzanJsHelper {

	public static void passUserInfoToJs(WebView web, YouzanUser user) {
		web.loadUrl("javascript:window.onUserInfo && onUserInfo("
				+ new Gson().toJson(user) + ")");
	}

	public static void setWebReady(WebView web) {
		web.loadUrl("javascript:window.onWebReady && onWebReady()");
	}

	/**
	 * A weixin:// URL goes to the app that opens it (error code 2 when none does); null for any
	 * other URL.
	 */
	public static YouzanStatus handlerWapWeixinPay(String url, Activity activity) {
		if (url == null || !url.startsWith("weixin://")) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return new YouzanStatus(2);
		}
		activity.startActivity(intent);
		return new YouzanStatus(0);
	}
}
