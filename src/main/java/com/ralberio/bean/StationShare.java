/*
 * Maps one shared post from a JSON object onto its fields through the setters, reading each key in
 * a separate try so an absent key keeps its initialised default. The nested data object becomes a
 * StationShareValue, and the setters also let callers change any field after construction.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class StationShare {

	private int id = 0;
	private int userId = 0;
	private String userNickName = "";
	private String userImgUrl = "";
	private String pubTime = "";
	private int commentCount = 0;
	private String shareType = "";
	private String shareName = "";
	private String content = "";
	private String inputType = "";
	/**
	 * Stays null unless the response carries a data object, so callers reading it must handle
	 * null.
	 */
	private StationShareValue vData;

	public StationShare(JSONObject res){
		vData=null;
		try{
			setId(res.getInt("id"));
		}catch (JSONException je) {}
		try{
			// The user id is read from the szuser key, not from a key named after the field.
			setUserId(res.getInt("szuser"));
		}catch (JSONException je) {}
		try{
			setUserNickName(res.getString("nickname"));
		}catch (JSONException je) {}
		try{
			setUserImgUrl(res.getString("avatar"));
		}catch (JSONException je) {}
		try{
			// Kept as the raw created string, with no date parsing here.
			setPubTime(res.getString("created"));
		}catch (JSONException je) {}
		try{
			setCommentCount(res.getInt("comment_count"));
		}catch (JSONException je) {}
		try{
			setContent(res.getString("content"));
		}catch (JSONException je) {}
		try {
			// input_type is stored as given, with no check against a known set of choices.
			setInputType(res.getString("input_type"));
		}catch (JSONException je){}
		try{
			// shareName takes the share_type_name key while shareType below takes share_type, so
			// the two are separate strings.
			setShareName(res.getString("share_type_name"));
		}catch (JSONException je) {}
		try{
			setShareType(res.getString("share_type"));
		}catch (JSONException je) {}
		try{
			// If the data object is missing, getJSONObject throws before StationShareValue is
			// built and vData keeps its null.
			setvData(new StationShareValue(res.getJSONObject("data")));
		}catch (JSONException je){}
	}

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public StationShareValue getvData() {
		return vData;
	}

	public void setvData(StationShareValue vData) {
		this.vData = vData;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserImgUrl() {
		return userImgUrl;
	}

	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
