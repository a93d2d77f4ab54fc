/*
 * Wraps the app's server calls about users: registration, verification codes, profile reads and
 * updates, VIP requests, feedback, and paged lists of the user's own market posts, shares and
 * messages. Each method sends an action name and parameters through
 * RalberioInterface.getJsonResult and maps the JSON reply to a bean, a ResData page or a status
 * string. Most methods catch exceptions internally, so failure usually shows up as null, an empty
 * result or a fallback string.
 */
package com.ralberio.data;

import com.ralberio.bean.DynamicOption;
import com.ralberio.bean.ResData;
import com.ralberio.bean.StationMarketSummary;
import com.ralberio.bean.StationShare;
import com.ralberio.bean.UserMessage;
import com.ralberio.bean.UserType;
import com.ralberio.bean.szUser;
import com.ralberio.service.RalberioInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataBackend {
	/**
	 * Checks for a null reply first. The list stays empty in that case, or holds the types parsed
	 * before a JSON error.
	 */
	public static ResData getRegUserTypes(){
		ResData resd = new ResData();
		JSONObject res = RalberioInterface.getJsonResult("GetUserType");
		if(res != null)
		{
			try{
				JSONArray ulist = res.getJSONArray("msg");
				for(int i = 0; i<ulist.length();i++){
					JSONObject d = (JSONObject)ulist.get(i);
					resd.reslist.add(new UserType(d));
				}		
			}catch(JSONException e){}
		}
		return resd;
	}
	

	/**
	 * Returns the reply's "msg" only when "result" is "1". Every other outcome, including a
	 * missing reply, yields an empty string.
	 */
	public static String getVerifyCode(String mobile)
	{
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("phone", mobile));
		JSONObject res = RalberioInterface.getJsonResult("SendMobileVcode", paramList);
		try {
			String result = res.getString("result");
			if("1".equals(result))
				return res.getString("msg");
		} catch (Exception e) {e.printStackTrace();}
		return "";
	}
	/**
	 * Success here is "msg" equal to "success", not "result" equal to "1", and the method then
	 * returns "1". Otherwise it returns the "error" text, or an empty string if neither field can
	 * be read.
	 */
	public static String registNewUser(List<NameValuePair> paramList){
		JSONObject res = RalberioInterface.getJsonResult("AppRegister", paramList);
		String errormsg = "";
		try {
			String result = res.getString("msg");
			if("success".equals(result)){errormsg = "1";}
			else errormsg = res.getString("error");
		} catch (Exception e) {}
		return errormsg;
	}
	
	/**
	 * Sends the id as "userid" rather than "uid". Returns null unless "result" is "1" and "msg"
	 * holds a user object.
	 */
	public static szUser getUserInfo(String userId){
		szUser user = null;
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("userid", userId));
		JSONObject res = RalberioInterface.getJsonResult("GetUser", paramList);
		try {
			String result = res.getString("result");
			if("1".equals(result)){
				user = new szUser(res.getJSONObject("msg"));
			}
		} catch (Exception e) {}
		return user;
	}
	
	/**
	 * Returns "1" on success and "0" for any other result or failure; no server error text is
	 * passed on.
	 */
	public static String updateProfile(List<NameValuePair> paramList)
	{
		JSONObject res = RalberioInterface.getJsonResult("UpdateUserProfile", paramList);
		String s ="0";
		try {
			String result = res.getString("result");
			if("1".equals(result)){ s = "1";}
		} catch (Exception e) {	}
		return s;
	}
	/**
	 * Returns an empty list unless "result" is "1". A parsing failure keeps the options read so
	 * far.
	 */
	public static List<DynamicOption> getUserDynamicOptions(String userCode)
	{
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		List<DynamicOption> alist = new ArrayList<DynamicOption>();
		JSONObject res = RalberioInterface.getJsonResult("UserDynamicValues", paramList);
		
		try {
			String result = res.getString("result");
			if("1".equals(result)){
				JSONArray rlist = res.getJSONArray("msg");
				for(int i=0;i<rlist.length();i++){
					alist.add(new DynamicOption((JSONObject)rlist.get(i)));
				}
			}
		} catch (Exception e) {}
		return alist;
	}
	
	/**
	 * On success it returns the "result" value itself, which is then "1"; otherwise it returns the
	 * "msg" text. Only JSONException is caught here.
	 */
	public static String applyVIP(String userId)
	{
		ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userId));
		String msg="";
		JSONObject res = RalberioInterface.getJsonResult("ApplyVIP", paramList);
		try {
			String result = res.getString("result");
			if("1".equals(result)){
				msg = res.getString("result");
			}
			else {msg = res.getString("msg");}
		} catch (JSONException e) {}
		return msg;
	}

	/**
	 * Appends "uid" to the caller's list and follows the paging pattern used for station lists,
	 * with StationMarketSummary items.
	 */
	public static ResData getMyMarketList(List<NameValuePair> paramList, String userCode)
	{
		ResData resd = new ResData();
		paramList.add(new BasicNameValuePair("uid", userCode));
		JSONObject res = RalberioInterface.getJsonResult("GetMyMarketList", paramList);
		try {
			JSONArray nlist = res.getJSONArray("onepage");
			for(int i=0;i<nlist.length();i++){
				resd.reslist.add( new StationMarketSummary((JSONObject)nlist.get(i)));
			}
			if(resd.reslist.size()>0)
			{
				if(res.has("timestamp_start"))
					resd.startTime = res.getString("timestamp_start");
				if(res.has("timestamp_stop"))
					resd.endTime = res.getString("timestamp_stop");
			}
			if(res.has("hasmore"))
				resd.hasMore = res.getInt("hasmore");
			
		} catch (Exception e) {	e.printStackTrace();}
		
		return resd;
	}
	/**
	 * Same pattern for the user's shares, with StationShare items from "GetMySharesList".
	 */
	public static ResData getMyShareList(List<NameValuePair> paramList, String userCode)
	{
		ResData resd = new ResData();
		paramList.add(new BasicNameValuePair("uid", userCode));
		JSONObject res = RalberioInterface.getJsonResult("GetMySharesList", paramList);
		try {
			JSONArray nlist = res.getJSONArray("onepage");
			for(int i=0;i<nlist.length();i++){
				resd.reslist.add( new StationShare((JSONObject)nlist.get(i)));
			}
			if(resd.reslist.size()>0)
			{
				if(res.has("timestamp_start"))
					resd.startTime = res.getString("timestamp_start");
				if(res.has("timestamp_stop"))
					resd.endTime = res.getString("timestamp_stop");
			}
			if(res.has("hasmore"))
				resd.hasMore = res.getInt("hasmore");
			
		} catch (Exception e) {	e.printStackTrace();}
		
		return resd;
	}
	
	/**
	 * Returns "1" on success, otherwise the server's "error" text. A fixed fallback message is
	 * used when a field or the reply is missing.
	 */
	public static String submitFeedback(List<NameValuePair> paramList)
	{
		JSONObject res = RalberioInterface.getJsonResult("SubmitSuggest", paramList);
		String errormsg = "";
		try {
			errormsg = res.getString("result");
			if(!"1".equals(errormsg)){
				errormsg = res.getString("error");
			}
		} catch (Exception e) { e.printStackTrace();
			errormsg ="留言失败";
		}
		return errormsg;
	}
	
	/**
	 * Unlike the other paged methods, it sends the caller's list unchanged, with no user code
	 * added. Items are read from "msg" rather than "onepage".
	 */
	public static ResData getMyMsg(List<NameValuePair> paramList){
		ResData resd = new ResData();
		JSONObject res = RalberioInterface.getJsonResult("GetMyMsg", paramList);
		try {
			JSONArray nlist = res.getJSONArray("msg");
			for(int i=0;i<nlist.length();i++){
				resd.reslist.add( new UserMessage((JSONObject)nlist.get(i)));
			}
			// Timestamps are read only when messages came back; "hasmore" is read either way.
			if(resd.reslist.size()>0)
			{
				if(res.has("timestamp_start"))
					resd.startTime = res.getString("timestamp_start");
				if(res.has("timestamp_stop"))
					resd.endTime = res.getString("timestamp_stop");
			}
			if(res.has("hasmore"))
				resd.hasMore = res.getInt("hasmore");
			
		} catch (Exception e) {	e.printStackTrace();}
		return resd;
	}
}
