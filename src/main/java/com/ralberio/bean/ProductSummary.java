/*
 * Maps one product row from JSON into id, title, company name, picture path and timestamp, keeping
 * the source object via setOriginJsonObj; the detail class builds on this constructor.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSummary extends JsonObjBean {
	private int id = 0;
	private String title = "";
	private String comName = "";
	private String picUrl = "";
	private String timestamp = "";

	public ProductSummary(JSONObject d) {
		this.setOriginJsonObj(d);
		try {
			id = d.getInt("id");
		} catch (JSONException e) {}
		try {
			title = d.getString("title");
		} catch (JSONException e) {}
		try {
			// Keys differ from field names: comname fills comName and pic fills picUrl. A missing
			// key leaves an empty string.
			comName = d.getString("comname");
		} catch (JSONException e) {}
		try {
			picUrl = d.getString("pic");
		} catch (JSONException e) {}
		try {
			timestamp = d.getString("timestamp");
		} catch (JSONException e) {}
	}
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getComName() {
		return comName;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public String getTimestamp() {
		return timestamp;
	}
}
