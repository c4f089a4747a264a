/*
 * Stand-in for the Youzan shop SDK (not served by any registry): how a taken-over URL went;
 * error code 2 is "no app can open it".
 */
package com.youzan.sdk;

public class YouzanStatus {
	private final int errorCode;

	public YouzanStatus(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
