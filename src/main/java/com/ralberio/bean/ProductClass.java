/*
 * Product category id/name pair parsed from the JSON "name" and "value" keys; unlike BaseArea, it
 * does not store the source object.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductClass extends BaseIdNamePair{
	public ProductClass(JSONObject d) {
		try {
			this.setName(d.getString("name"));
		} catch (JSONException e) {}
		try {
			this.setId(d.getInt("value"));
		} catch (JSONException e) {}
	}
}
