package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class StationSummary {
	private int id = 0;
	private String name = "";
	private String logoUrl = "";
	private String region = "";
	private int memberCount = 0;

	public StationSummary(JSONObject json) {
		try {
			id = json.getInt("id");
		} catch (JSONException je) {}
		try {
			name = json.getString("name");
		} catch (JSONException je) {}
		try {
			logoUrl = json.getString("logo");
		} catch (JSONException je) {}
		try {
			region = json.getString("region");
		} catch (JSONException je) {}
		try {
			memberCount = json.getInt("mem_count");
		} catch (JSONException je) {}
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public String getRegion() {
		return region;
	}
	public int getMemberCount() {
		return memberCount;
	}
}
