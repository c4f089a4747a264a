package com.fz.pop;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog shown while a request runs.
 */
public class FzProgressDialog {
	private final ProgressDialog dialog;

	public FzProgressDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
	}

	public void showProgress() {
		dialog.show();
	}

	public void dismissProgress() {
		dialog.dismiss();
	}
}
