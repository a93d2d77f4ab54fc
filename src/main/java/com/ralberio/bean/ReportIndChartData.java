/*
 * Chart data for an indicator: a description plus two series of dated points, a general one from
 * "datalist" and a local one from "localdatalist". Parallel string lists hold colors and ratios.
 * Each list is parsed on its own and stays empty if its key is missing.
 */
package com.ralberio.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportIndChartData {
	private String desc = "";
	private List<ReportIndChartPoint> dataList = new ArrayList<ReportIndChartPoint>();
	private List<ReportIndChartPoint> localDataList = new ArrayList<ReportIndChartPoint>();
	private List<String> colorList = new ArrayList<String>();
	private List<String> ratioList = new ArrayList<String>();
	
	public ReportIndChartData(JSONObject d) {
		try {
			// The description is taken from the "indratio" key.
			this.desc = d.getString("indratio");
		} catch (JSONException e) {}
		try {
			JSONArray dlist = d.getJSONArray("datalist");
			// Each element must be a JSON object, which becomes one chart point.
			for (int i = 0; i < dlist.length(); i++) {
				dataList.add(new ReportIndChartPoint((JSONObject)dlist.get(i)));
			}
		} catch (JSONException e) {} 
		try {
			JSONArray dlist = d.getJSONArray("localdatalist");
			for (int i = 0; i < dlist.length(); i++) {
				localDataList.add(new ReportIndChartPoint((JSONObject)dlist.get(i)));
			}
		} catch (JSONException e) {} 
		
		try {
			JSONArray dlist = d.getJSONArray("colorlist");
			for (int i = 0; i < dlist.length(); i++) {
				// Elements are stored through toString, so numeric entries become their decimal
				// text.
				colorList.add(dlist.get(i).toString());
			}
		} catch (JSONException e) {} 
		try {
			JSONArray dlist = d.getJSONArray("ratiolist");
			for (int i = 0; i < dlist.length(); i++) {
				ratioList.add(dlist.get(i).toString());
			}
		} catch (JSONException e) {} 
		
	}
	public String getDesc() {
		return desc;
	}
	
	
	public List<ReportIndChartPoint> getDataList() {
		return dataList;
	}
	public List<ReportIndChartPoint> getLocalDataList() {
		return localDataList;
	}
	public List<String> getColorList() {
		return colorList;
	}
	public List<String> getRatioList() {
		return ratioList;
	}
	
}
