/*
 * Stand-in for the Youzan shop SDK (not served by any registry): what a shop page asks of the app.
 */
package com.youzan.sdk;

public interface YouzanJsHandler {

	void onCheckUserInfo();

	void onWebReady();

	void onGetShareData(YouzanShareData data);
}
