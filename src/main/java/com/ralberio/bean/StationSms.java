/*
 * Maps one station message from JSON: its id, the sender's nickname and avatar, the creation time,
 * the comment count and the content. Every key is read in its own try block, so a missing or
 * non-numeric value leaves that field at 0 or an empty string while the rest are still filled.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class StationSms {
	private int id = 0;
	private String senderNickname = "";
	private String senderImgUrl = "";
	private String createTime = "";
	private int commentCount = 0;
	private String content = "";

	public StationSms(JSONObject res) {
		try {
			id = res.getInt("id");
		} catch (JSONException je) {}
		try {
			senderNickname = res.getString("nickname");
		} catch (JSONException je) {}
		try {
			senderImgUrl = res.getString("avatar");
		} catch (JSONException je) {}
		try {
			createTime = res.getString("created");
		} catch (JSONException je) {}
		try {
			commentCount = res.getInt("comment_count");
		} catch (JSONException je) {}
		try {
			content = res.getString("content");
		} catch (JSONException je) {}
	}
	public int getId() {
		return id;
	}
	public String getSenderNickname() {
		return senderNickname;
	}
	public String getSenderImgUrl() {
		return senderImgUrl;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public String getContent() {
		return content;
	}
}
