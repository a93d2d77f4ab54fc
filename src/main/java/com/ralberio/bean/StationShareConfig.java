/*
 * Parses one share-type configuration from JSON into a display name, a type code and a list of
 * input choices turned into SpinnerItem entries.
 */
package com.ralberio.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationShareConfig {

	private List<SpinnerItem> inputChoices=new ArrayList<SpinnerItem>();
	private String showName = "";
	private String shareType = "";

	public StationShareConfig(JSONObject res){
		try{
			showName  = res.getString("name");
		}catch(JSONException je){}
		try{
			shareType = res.getString("share_type");
		}catch (JSONException je){}
		try{
			JSONArray clist = res.getJSONArray("input_choices");
			for(int i=0; i<clist.length(); i++){
				JSONObject choice = (JSONObject)clist.get(i);
				// Each choice needs input_type, name and id; a missing key in any choice throws,
				// which ends the loop and keeps only the earlier choices.
				SpinnerItem spinnerItem = new SpinnerItem(choice.getString("input_type"),
						choice.getString("name"));
				spinnerItem.id=choice.getInt("id");
				inputChoices.add(spinnerItem);
			}
		}catch (JSONException je){}

	}

	public List<SpinnerItem> getInputChoices() {
		return inputChoices;
	}

	public String getShowName() {
		return showName;
	}

	public String getShareType() {
		return shareType;
	}


}
