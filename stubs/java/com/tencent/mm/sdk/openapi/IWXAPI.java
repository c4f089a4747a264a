/*
 * Stand-in for the WeChat SDK's API, which no registry serves: only the member the app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/**
	 * Whether WeChat is there to register with.
	 */
	boolean registerApp(String appId);
}
