package com.fz.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts on the application context that MyApplication hands over at start.
 */
public class ToastUtils {
	private static Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static void showLongToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
