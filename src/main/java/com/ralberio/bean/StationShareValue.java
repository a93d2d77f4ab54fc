/*
 * Holds the numeric details of a share, read as strings from JSON, and formats them into a
 * one-line summary whose layout depends on the share type and a sub-type code.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class StationShareValue {

	private String bz_name="";
	private String weight ="";
	private String value = "";
	private String quantity ="";
	private String vdate = "";
	/**
	 * Fixed unit suffixes that printShareData appends after value, weight and quantity; they are
	 * not read from JSON.
	 */
	private String vUnit = "元/公斤";
	private String wUnit = "公斤";
	private String qUnit = "头";

	public StationShareValue(JSONObject res){
		try{
			bz_name = res.getString("b_name");
		}catch (JSONException je) {}
		try{
			vdate = res.getString("date");
		}catch (JSONException je) {}
		try{
			weight = res.getString("weight");
		}catch (JSONException je) {}
		try{
			value = res.getString("value");
		}catch (JSONException je) {}
		try{
			quantity = res.getString("quantity");
		}catch (JSONException je) {}
	}

	public String printShareData(String shareType, String bzType){
		// Any shareType and bzType pair not matched below returns this empty string, e.g.
		// shareType "2" with bzType "a".
		String res="";
		//1 白条、猪肉分享
		if("1".equals(shareType)){
			if("a".equals(bzType)){
				res=bz_name+"："+value+vUnit+"，数量："+quantity+qUnit+"，体重："+weight+wUnit;
			}

			if("b".equals(bzType)){
				res=bz_name+"："+value+vUnit+"，数量："+quantity+qUnit;
			}
		}

		//2 生猪分享
		if("2".equals(shareType)){
			if("c".equals(bzType)){
				res=bz_name+"："+value+vUnit+"，体重："+weight+wUnit+"，日期："+vdate;
			}
		}

		return res;
	}

	public String getBz_name() {
		return bz_name;
	}

	public String getWeight() {
		return weight;
	}

	public String getValue() {
		return value;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getVdate() {
		return vdate;
	}
	
	
}
