/*
 * One dated value of a chart series, read from the "date" and "value" keys; the value stays null
 * when it is missing or not numeric.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportIndChartPoint {
	public String dateStr = "";
	public Double value = null;
	public ReportIndChartPoint(JSONObject d) {
		try {
			this.dateStr = d.getString("date");
		} catch (JSONException e) {}
		try {
			this.value = d.getDouble("value");
		} catch (JSONException e) {}
	}
}
