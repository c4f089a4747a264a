/*
 * Stand-in for the Umeng update SDK, which no registry serves. There is no update service here:
 * the calls are accepted and no update is ever offered.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setDefault() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
