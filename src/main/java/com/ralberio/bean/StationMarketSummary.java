/*
 * Reads one station market posting from JSON: its id, buy type, title, and the start and end of
 * its validity. Each key is read separately, so an absent key leaves 0 or an empty string while
 * the other fields are still filled.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class StationMarketSummary {
	private int id = 0;
	private String buyType = "";
	private String title = "";
	private String startDate = "";
	private String endDate = "";

	public StationMarketSummary(JSONObject res) {
		try {
			id = res.getInt("id");
		} catch (JSONException je) {}
		try {
			buyType = res.getString("buy_type");
		} catch (JSONException je) {}
		try {
			title = res.getString("title");
		} catch (JSONException je) {}
		try {
			startDate = res.getString("start_date");
		} catch (JSONException je) {}
		try {
			endDate = res.getString("end_date");
		} catch (JSONException je) {}
	}
	public int getId() {
		return id;
	}
	// display text, e.g. 供应/求购/合作
	public String getBuyType() {
		return buyType;
	}
	public String getTitle() {
		return title;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getEndDate() {
		return endDate;
	}
}
