/*
 * Callback for MotherHttpReq. onStart shows the dialog; afterwards, on the main thread, either
 * onAnswer or onFailure runs. onAnswer parses the body with Gson and sends parse errors to
 * onFailure. Subclasses extend onSuccess and onFailure and call super.
 */
package com.cy.mmzl.http;

import android.content.Context;
import android.util.Log;

import com.fz.afinal.http.FzHttpResponse;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the answer into FzHttpResponse of the subclass' type argument. A flag other than "0"
 * toasts the server's msg and closes the progress.
 */
public abstract class MotherCallBack<T> {
	private final FzProgressDialog mDialog;

	public MotherCallBack(Context context, FzProgressDialog dialog) {
		mDialog = dialog;
	}

	public void onStart() {
		mDialog.showProgress();
	}

	void onAnswer(String answer) {
		// The runtime class must directly extend MotherCallBack with a concrete type argument, as
		// an anonymous MotherCallBack<BabyData> subclass does; otherwise this cast throws
		// ClassCastException.
		Type item = ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		FzHttpResponse<T> response;
		try {
			response = new Gson().fromJson(answer, TypeToken.getParameterized(
					FzHttpResponse.class, item).getType());
		} catch (JsonParseException e) {
			// A parse error is reported with errorNo 0 and the raw body as the message.
			onFailure(e, 0, answer);
			return;
		}
		onSuccess(response);
	}

	public void onSuccess(FzHttpResponse<T> fzHttpResponse) {
		if (!"0".equals(fzHttpResponse.getFlag())) {
			ToastUtils.showShortToast(fzHttpResponse.getMsg());
			mDialog.dismissProgress();
		}
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
		Log.w("MotherCallBack", strMsg, t);
	}
}
