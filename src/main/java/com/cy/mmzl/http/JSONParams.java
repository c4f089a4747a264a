package com.cy.mmzl.http;

import com.cy.mmzl.activities.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request body; with withUser the logged-in user's id goes in as "userid".
 */
public class JSONParams {
	private final JSONObject json = new JSONObject();

	public JSONParams(boolean withUser) {
		if (withUser) {
			put("userid", MyApplication.getInstance().getCurrentUserID());
		}
	}

	public void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
