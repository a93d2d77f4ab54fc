/*
 * Extends the station market summary, built first from the same JSON, with contact, location,
 * content and comment count fields read from the top level of the response.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MarketInfo: the fields sit at the top level of the response
 */
public class MarketDetail extends StationMarketSummary {
	private String content = "";
	private String linkman = "";
	private String phone = "";
	private String email = "";
	private String district = "";
	private String address = "";
	private int commentCount = 0;

	public MarketDetail(JSONObject res) {
		super(res);
		// Each field is read separately, so a missing key keeps "" for that text field alone.
		try {
			content = res.getString("content");
		} catch (JSONException je) {}
		try {
			linkman = res.getString("linkman");
		} catch (JSONException je) {}
		try {
			phone = res.getString("phone");
		} catch (JSONException je) {}
		try {
			email = res.getString("email");
		} catch (JSONException je) {}
		try {
			district = res.getString("district");
		} catch (JSONException je) {}
		try {
			address = res.getString("address");
		} catch (JSONException je) {}
		try {
			// A missing or non-numeric "comment_count" leaves the count at 0.
			commentCount = res.getInt("comment_count");
		} catch (JSONException je) {}
	}
	public String getContent() {
		return content;
	}
	public String getLinkman() {
		return linkman;
	}
	public String getPhone() {
		return phone;
	}
	public String getEmail() {
		return email;
	}
	public String getDistrict() {
		return district;
	}
	public String getAddress() {
		return address;
	}
	public int getCommentCount() {
		return commentCount;
	}
}
