package com.fz.afinal.http;

import java.util.List;

/**
 * The server's answer: flag "0" for success, otherwise msg says why.
 */
public class FzHttpResponse<T> {
	private String flag;
	private String msg;
	private List<T> datalist;

	public String getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public List<T> getDatalist() {
		return datalist;
	}
}
