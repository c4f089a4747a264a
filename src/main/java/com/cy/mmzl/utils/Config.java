package com.cy.mmzl.utils;

/**
 * The app server's addresses. The base address is the system property "mmzl.server"; its
 * default is a server on this machine.
 */
public class Config {
	public static final String SERVER = System.getProperty("mmzl.server",
			"http://127.0.0.1:8765/");
	public static final String GETPEEDATA = SERVER + "getPeeData";
	public static final String GETBABYLIST = SERVER + "getBabyList";
}
