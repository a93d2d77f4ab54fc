package com.ralberio.bean;

import org.json.JSONObject;

// same shape as a news comment
public class StationComment extends NewsComment {

	public StationComment(JSONObject res) {
		// All parsing is done by NewsComment: nickname, avatar, created and content.
		super(res);
	}
}
