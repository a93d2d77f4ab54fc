/*
 * Holds one message sent to the user, read from JSON: the sender's name and avatar, the creation
 * time and the content. Each missing key leaves its field empty.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessage {
	private String senderName = "";
	private String senderImg = "";
	private String sendDate = "";
	private String content = "";

	public UserMessage(JSONObject res) {
		try {
			senderName = res.getString("sender");
		} catch (JSONException je) {}
		try {
			// sender_avatar maps to senderImg, and created maps to sendDate.
			senderImg = res.getString("sender_avatar");
		} catch (JSONException je) {}
		try {
			sendDate = res.getString("created");
		} catch (JSONException je) {}
		try {
			content = res.getString("content");
		} catch (JSONException je) {}
	}
	public String getSenderName() {
		return senderName;
	}
	public String getSenderImg() {
		return senderImg;
	}
	public String getSendDate() {
		return sendDate;
	}
	// HTML
	public String getContent() {
		return content;
	}
}
