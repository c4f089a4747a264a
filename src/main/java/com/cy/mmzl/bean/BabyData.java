/*
 * Baby parsed by Gson from the list answer; its name labels the rows.
 */
package com.cy.mmzl.bean;

public class BabyData {
	private String babyid;
	private String babyname;

	public String getBabyid() {
		return babyid;
	}

	@Override
	public String toString() {
		return babyname;
	}
}
