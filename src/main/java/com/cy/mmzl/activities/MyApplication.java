package com.cy.mmzl.activities;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fz.utils.ToastUtils;

/**
 * Keeps the current user and baby in the preferences "user". The login that writes "userid" and
 * "mobile" there is not part of this program.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		ToastUtils.init(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public boolean isLogin() {
		return !TextUtils.isEmpty(getCurrentUserID());
	}

	public String getCurrentUserID() {
		return preferences.getString("userid", "");
	}

	public String getCurrentMobile() {
		return preferences.getString("mobile", "");
	}

	public String getCurrentBabyID() {
		return preferences.getString("babyid", "");
	}

	public void setCurrentBabyID(String babyId) {
		preferences.edit().putString("babyid", babyId).commit();
	}
}
