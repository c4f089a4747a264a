/*
 * Pee record holding time and alias strings, which can be read but not set.
 */
package com.cy.mmzl.bean;

public class BabyPeeData {
	private String pee_time;
	private String pee_alias;

	public String getPee_time() {
		return pee_time;
	}

	public String getPee_alias() {
		return pee_alias;
	}
}
