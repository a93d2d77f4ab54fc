/*
 * Describes a user type with an id, a name and two lists of report indicators, filled either by
 * the two-argument constructor or from JSON. The JSON path marks every indicator from required as
 * must-input and every one from optional as not, and copies each element's input_type onto it.
 */
package com.ralberio.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserType {
	private int id=0;
	private String name="";
	private List<ReportIndicator> requiredInds=new ArrayList<ReportIndicator>();
	private List<ReportIndicator> optionInds=new ArrayList<ReportIndicator>();

	/**
	 * Leaves both indicator lists empty, since only the JSON constructor fills them.
	 */
	public UserType(int id, String name){
		this.id=id;
		this.name=name;
	}

	public UserType(JSONObject rs){
		try{
			setId(rs.getInt("id"));
		}catch (JSONException je){}
		try{
			setName(rs.getString("name"));
		}catch (JSONException je){}
		try{
			JSONArray rlist = rs.getJSONArray("required");
			for(int i=0; i<rlist.length() ; i++){
				JSONObject rind = (JSONObject)rlist.get(i);
				ReportIndicator indicator = new ReportIndicator(rind);
				// optString yields an empty string instead of throwing when input_type is missing,
				// so one absent key does not stop the loop.
				indicator.setItype(rind.optString("input_type"));
				indicator.setMustInput(true);
				requiredInds.add(indicator);
			}
		}catch (JSONException je){}
		
		try{
			JSONArray olist = rs.getJSONArray("optional");
			for(int i=0; i<olist.length(); i++){
				JSONObject rind = (JSONObject)olist.get(i);
				ReportIndicator indicator = new ReportIndicator(rind);
				indicator.setItype(rind.optString("input_type"));
				indicator.setMustInput(false);
				optionInds.add(indicator);
			}
		}catch (JSONException je){}
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public List<ReportIndicator> getRequiredInds() {
		return requiredInds;
	}

	/**
	 * Replaces the list reference, so later changes to the passed list show through
	 * getRequiredInds.
	 */
	public void setRequiredInds(List<ReportIndicator> requiredInds) {
		this.requiredInds = requiredInds;
	}

	public List<ReportIndicator> getOptionInds() {
		return optionInds;
	}

	public void setOptionInds(List<ReportIndicator> optionInds) {
		this.optionInds = optionInds;
	}
}
