/*
 * Holds one forum reply, with every text field defaulting to an empty string.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumPost {
	private String userName = "";
	private String userImgUrl = "";
	private String publishTime = "";
	private String content = "";

	/**
	 * Maps a reply of GetTopicDetail posts / GetPostPage pagelist
	 * @param d
	 */
	public void loadFromDetailJson(JSONObject d) {
		// Each key is read in its own try, so a missing "author", "avatar", "pubdate" or "content"
		// leaves only that field at its previous value.
		try {
			userName = d.getString("author");
		} catch (JSONException e) {}
		try {
			userImgUrl = d.getString("avatar");
		} catch (JSONException e) {}
		try {
			publishTime = d.getString("pubdate");
		} catch (JSONException e) {}
		try {
			content = d.getString("content");
		} catch (JSONException e) {}
	}
	public String getUserName() {
		return userName;
	}
	public String getUserImgUrl() {
		return userImgUrl;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public String getContent() {
		return content;
	}
}
