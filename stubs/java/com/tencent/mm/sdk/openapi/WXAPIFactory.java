/*
 * Stand-in for the WeChat SDK's factory, which no registry serves. Its API answers registerApp
 * with whether the WeChat app is installed; nothing else of WeChat is reached.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId,
			boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}
		};
	}
}
