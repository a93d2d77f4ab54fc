/*
 * Reads another user's public profile from JSON: nickname, picture, an int szCurrent and two
 * flags. Each key is read on its own, so an absent key leaves an empty string, 0 or false.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

// another user's public profile (GetUser), keys as GetMyInfo
public class szUser {
	private String nickname = "";
	private String imgUrl = "";
	private int szCurrent = 0;
	private boolean VIP = false;
	private boolean moderator = false;

	public szUser(JSONObject res) {
		try {
			nickname = res.getString("nickname");
		} catch (JSONException je) {}
		try {
			// The picture key here is logoimg, not avatar as in the comment and member classes.
			imgUrl = res.getString("logoimg");
		} catch (JSONException je) {}
		try {
			szCurrent = res.getInt("szCurrent");
		} catch (JSONException je) {}
		try {
			// A missing or non-boolean is_vip leaves VIP false, and is_moderator works the same
			// way.
			VIP = res.getBoolean("is_vip");
		} catch (JSONException je) {}
		try {
			moderator = res.getBoolean("is_moderator");
		} catch (JSONException je) {}
	}
	public String getNickname() {
		return nickname;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public int getSzCurrent() {
		return szCurrent;
	}
	public boolean isVIP() {
		return VIP;
	}
	public boolean isModerator() {
		return moderator;
	}
}
