/*
 * Reads one news comment from a JSON object into four strings; any key that is absent or not a
 * string leaves its field empty instead of failing the constructor.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsComment {
	private String userNickname = "";
	private String userImgUrl = "";
	private String createTime = "";
	private String content = "";

	public NewsComment(JSONObject res) {
		try {
			userNickname = res.getString("nickname");
		} catch (JSONException je) {}
		try {
			// The avatar key holds the picture address returned by getUserImgUrl.
			userImgUrl = res.getString("avatar");
		} catch (JSONException je) {}
		try {
			createTime = res.getString("created");
		} catch (JSONException je) {}
		try {
			content = res.getString("content");
		} catch (JSONException je) {}
	}
	public String getUserNickname() {
		return userNickname;
	}
	public String getUserImgUrl() {
		return userImgUrl;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getContent() {
		return content;
	}
}
