/*
 * Area id/name pair, built directly or from JSON whose "name" and "value" keys fill name and id;
 * missing keys are silently skipped.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseArea extends BaseIdNamePair{
	public BaseArea(int id, String name) {
		this.setId(id);
		this.setName(name);
	}
	public BaseArea(JSONObject d) {
		this.setOriginJsonObj(d);
		try {
			this.setName(d.getString("name"));
		} catch (JSONException e) {}
		try {
			this.setId(d.getInt("value"));
		} catch (JSONException e) {}
	}
}
