/*
 * Price summary for an indicator: today, yesterday and last-year prices, their local counterparts
 * from keys prefixed "lc_", and a per-area price list from "apricelist". Each price is a nullable
 * Double left null when its key is missing or not numeric, so callers can tell an absent value
 * from zero.
 */
package com.ralberio.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportIndData {
	private Double todayPrice = null;
	private Double yesterdayPrice = null;
	private Double lastyearPrice = null;
	private Double localTodayPrice = null;
	private Double localYesterdayPrice = null;
	private Double localLastyearPrice = null;
	
	private List<ReportIndAreaData> areaPriceList = new ArrayList<ReportIndAreaData>();
	
	public ReportIndData(JSONObject d) {
		try {
			this.todayPrice = d.getDouble("todayprice");
		} catch (JSONException e) {}
		try {
			this.yesterdayPrice = d.getDouble("yesterdayprice");
		} catch (JSONException e) {}
		try {
			this.lastyearPrice = d.getDouble("lastyearprice");
		} catch (JSONException e) {}
		
		try {
			this.localTodayPrice = d.getDouble("lc_todayprice");
		} catch (JSONException e) {}
		try {
			this.localYesterdayPrice = d.getDouble("lc_yesterdayprice");
		} catch (JSONException e) {}
		try {
			this.localLastyearPrice = d.getDouble("lc_lastyearprice");
		} catch (JSONException e) {}
		
		
		// Each array element becomes a ReportIndAreaData; a missing array leaves the list empty.
		try {
			JSONArray plist = d.getJSONArray("apricelist");
			for (int i = 0; i < plist.length(); i++) {
				areaPriceList.add(new ReportIndAreaData((JSONObject)plist.get(i)));
			}
		} catch (JSONException e) {}
	}
	public Double getLocalTodayPrice() {
		return localTodayPrice;
	}
	public Double getLocalYesterdayPrice() {
		return localYesterdayPrice;
	}
	public Double getLocalLastyearPrice() {
		return localLastyearPrice;
	}
	public Double getTodayPrice() {
		return todayPrice;
	}
	public Double getYesterdayPrice() {
		return yesterdayPrice;
	}
	public Double getLastyearPrice() {
		return lastyearPrice;
	}
	public List<ReportIndAreaData> getAreaPriceList() {
		return areaPriceList;
	}
}
