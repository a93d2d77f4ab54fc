/*
 * Adds the end date, address and content to the meeting summary, reading each from the top level
 * of the same JSON; a missing key leaves that field as an empty string.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetMeetingInfo: the fields sit at the top level of the response
 */
public class MeetingDetail extends MeetingSummary {
	private String endDate = "";
	private String address = "";
	private String content = "";

	public MeetingDetail(JSONObject d) {
		super(d);
		try {
			endDate = d.getString("end_date");
		} catch (JSONException e) {}
		try {
			address = d.getString("address");
		} catch (JSONException e) {}
		try {
			content = d.getString("content");
		} catch (JSONException e) {}
	}
	public String getEndDate() {
		return endDate;
	}
	public String getAddress() {
		return address;
	}
	public String getContent() {
		return content;
	}
}
