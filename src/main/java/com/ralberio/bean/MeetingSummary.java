/*
 * Holds one meeting row read from a JSON object: the constructor keeps the source object through
 * setOriginJsonObj, then copies each known key into a field, and the getters only return those
 * fields.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingSummary extends JsonObjBean {
	private int id = 0;
	private String title = "";
	private String theme = "";
	private String sponsor = "";
	private String startDate = "";
	private String city = "";
	private String timestamp = "";

	/**
	 * Each key is read in its own try block, so a missing or mistyped key leaves that field at its
	 * default (0 or an empty string) and the remaining keys are still read; e.g. a row without
	 * "city" still gets its title and id.
	 */
	public MeetingSummary(JSONObject d) {
		this.setOriginJsonObj(d);
		try {
			id = d.getInt("id");
		} catch (JSONException e) {}
		try {
			title = d.getString("title");
		} catch (JSONException e) {}
		try {
			theme = d.getString("theme");
		} catch (JSONException e) {}
		try {
			sponsor = d.getString("sponsor");
		} catch (JSONException e) {}
		try {
			// The JSON key is start_date, not the field's own name.
			startDate = d.getString("start_date");
		} catch (JSONException e) {}
		try {
			city = d.getString("city");
		} catch (JSONException e) {}
		try {
			timestamp = d.getString("timestamp");
		} catch (JSONException e) {}
	}
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getTheme() {
		return theme;
	}
	public String getSponsor() {
		return sponsor;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getCity() {
		return city;
	}
	public String getTimestamp() {
		return timestamp;
	}
}
