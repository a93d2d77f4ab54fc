/*
 * Builds a station record from a JSON object, reading each key in its own try block so a missing
 * or mistyped key leaves that field at its default while the others still load. The leader and
 * each member are parsed into StationMemberSummary objects, and the getters return the stored
 * values.
 */
package com.ralberio.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationDetail {

	private int id=0;
	private String name="";
	private String logoUrl="";
	private String region="";
	private int memberCount=0;
	private String notice="";
	private StationMemberSummary leader=null;
	private List<StationMemberSummary> memberList;

	public StationDetail(JSONObject json){
		// Created before any parsing so getMemberList never returns null, even when the members
		// key is absent.
		memberList = new ArrayList<StationMemberSummary>();
		try{
			id = json.getInt("id");
		}catch (JSONException je){}
		try{
			name = json.getString("name");
		}catch (JSONException je){}
		try{
			logoUrl = json.getString("logo");
		}catch (JSONException je){}
		try{
			region = json.getString("region");
		}catch (JSONException je){}
		try{
			memberCount = json.getInt("mem_count");
		}catch (JSONException je){}
		try{
			notice = json.getString("notice");
		}catch (JSONException je){}
		try{
			leader = new StationMemberSummary(json.getJSONObject("leader"));
		}catch (JSONException je){}
		try{
			// A JSONException on any element ends the loop, and members already added stay in the
			// list.
			JSONArray mlist = json.getJSONArray("members");
			for(int i=0; i< mlist.length(); i++){
				memberList.add(new StationMemberSummary((JSONObject)mlist.get(i)));
			}
		}catch (JSONException je){}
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

	public String getNotice() {
		return notice;
	}

	public StationMemberSummary getLeader() {
		return leader;
	}

	public List<StationMemberSummary> getMemberList() {
		return memberList;
	}
}
