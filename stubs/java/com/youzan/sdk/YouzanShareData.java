/*
 * Stand-in for the Youzan shop SDK (not served by any registry): what a shop page offers to share.
 */
package com.youzan.sdk;

public class YouzanShareData {
	private String title;
	private String desc;
	private String link;
	private String imgUrl;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getLink() {
		return link;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
