/*
 * Price for one area, read from the JSON keys "areaname", "areaid" and "price"; each failed read
 * prints a stack trace and keeps the default.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportIndAreaData {
	private int areaId = 0;
	private String areaName = "";
	/**
	 * Stays null when "price" is missing or not numeric, so callers must check for null before
	 * unboxing.
	 */
	private Double price = null;
	
	public ReportIndAreaData(JSONObject d) {
		try {
			this.setAreaName(d.getString("areaname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setAreaId(d.getInt("areaid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setPrice(d.getDouble("price"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	
	
}
