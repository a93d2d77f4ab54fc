/*
 * Holds one station member read from JSON (id, nickname and avatar address); a missing key keeps
 * its default of 0 or an empty string without throwing.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class StationMemberSummary {
	private int id = 0;
	private String nickname = "";
	private String avatarUrl = "";

	public StationMemberSummary(JSONObject json) {
		try {
			id = json.getInt("id");
		} catch (JSONException je) {}
		try {
			nickname = json.getString("nickname");
		} catch (JSONException je) {}
		try {
			// The avatar key fills avatarUrl.
			avatarUrl = json.getString("avatar");
		} catch (JSONException je) {}
	}
	// the user's numeric id (GetUser userid)
	public int getId() {
		return id;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
}
