/*
 * One dated history entry read from "date" and "value"; both are kept as strings and left empty
 * when a key is missing.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportIndHistory  {
	public String dateStr = "";
	public String value = "";
	public ReportIndHistory(JSONObject d) {
		try {
			this.dateStr = d.getString("date");
		} catch (JSONException e) {}
		try {
			this.value = d.getString("value");
		} catch (JSONException e) {}
	}
}
