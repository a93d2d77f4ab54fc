/*
 * Wraps the app's server calls about stations. Each static method builds a list of name/value
 * parameters, calls RalberioInterface.getJsonResult with an action name, and turns the JSON reply
 * into beans or a status string. Exceptions are caught inside each method, so callers get null, an
 * empty or partly filled result, or a message string instead of an exception. The paged list
 * methods share one pattern: they fill a ResData with one page of items, the page's start and stop
 * timestamps and a more-pages flag. Two static lists cache configuration replies between calls.
 */
package com.ralberio.data;

import com.ralberio.bean.ResData;
import com.ralberio.bean.SpinnerItem;
import com.ralberio.bean.StationComment;
import com.ralberio.bean.StationDetail;
import com.ralberio.bean.StationMarketSummary;
import com.ralberio.bean.StationShare;
import com.ralberio.bean.StationShareConfig;
import com.ralberio.bean.StationSms;
import com.ralberio.bean.StationSummary;
import com.ralberio.service.RalberioInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StationDataBackend {
	/**
	 * Only ids above zero go into the filter, so 0 or a negative id leaves that level out. For
	 * example, (3, 0, 7) sends region=3 and district=7 only. Returns an empty list if the reply is
	 * missing or has no "stlist", and returns the items parsed so far if a later entry fails.
	 */
	public static List<StationSummary> getNearbyStations(int regionid, int cityid, int districtid) {
		List<StationSummary> reslist = new ArrayList<StationSummary>();
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		if(regionid > 0){paramList.add(new BasicNameValuePair("region", String.valueOf(regionid)));}
		if(cityid > 0){paramList.add(new BasicNameValuePair("city", String.valueOf(cityid)));}
		if(districtid > 0){paramList.add(new BasicNameValuePair("district", String.valueOf(districtid)));}
		JSONObject jsonResult = RalberioInterface.getJsonResult("GetStationList", paramList);
		try {
			JSONArray slist = jsonResult.getJSONArray("stlist");
			for(int i=0;i<slist.length();i++){
				reslist.add(new StationSummary(slist.getJSONObject(i)));
			}
		} catch (Exception e) {			e.printStackTrace();		}
		return reslist;
	}
	
	/**
	 * The members flag is always sent, as "1" or "0". Returns null when the reply is absent or has
	 * no "stinfo" object.
	 */
	public static StationDetail getStationDetail(int stationId, boolean getMembers){
		StationDetail ss = null;
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("station", String.valueOf(stationId)));
		if(getMembers){
			paramList.add(new BasicNameValuePair("members", "1"));
		}
		else paramList.add(new BasicNameValuePair("members", "0"));
		JSONObject res = RalberioInterface.getJsonResult("GetStationInfo", paramList);
		try {
			ss = new StationDetail(res.getJSONObject("stinfo"));
		} catch (Exception e) {e.printStackTrace();		}	
		return ss;
	}
	
	/**
	 * Overload that always asks with members set to "1".
	 */
	public static StationDetail getStationDetail(int stationId)
	{
		return getStationDetail(stationId, true);
	}
	/**
	 * Uses the same action as getStationDetail but identifies the station by user code under "uid"
	 * instead of a station id. Returns null on any failure.
	 */
	public static StationDetail getStationDetailByUser(String userCode)
	{
		StationDetail ss = null;
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		JSONObject res = RalberioInterface.getJsonResult("GetStationInfo", paramList);
		try {
			ss = new StationDetail(res.getJSONObject("stinfo"));
		} catch (Exception e) {	e.printStackTrace();}
		return ss;
	}
	
	/**
	 * Appends "uid" to the caller's list, changing it in place, so reusing that list for another
	 * call adds a second uid. Items come from "onepage". If parsing stops partway, the items
	 * already added stay, and the timestamps and flag keep ResData's defaults.
	 */
	public static ResData getStationSmsList(List<NameValuePair> paramList, String userCode)
	{
		ResData resd = new ResData();
		paramList.add(new BasicNameValuePair("uid", userCode));
		JSONObject res = RalberioInterface.getJsonResult("StationSMSS", paramList);
		try {
			JSONArray nlist = res.getJSONArray("onepage");
			for(int i=0;i<nlist.length();i++){
				resd.reslist.add( new StationSms((JSONObject)nlist.get(i)));
			}
			// Timestamps are read only when the page held items, so an empty page leaves startTime
			// and endTime at their defaults. "hasmore" is read either way.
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
	 * Returns "1" only when "res" is the integer 1. Otherwise it returns the server's "error"
	 * text, or a fixed failure message if that cannot be read either, as when no reply came back.
	 */
	public static String sendStationSms(String userCode, String content){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("content", content));
		JSONObject res = RalberioInterface.getJsonResult("SubmitStSms", paramList);
		try {
			int result = res.getInt("res");
			if(1 == result) return "1";
		} catch (Exception e) {	}
		String s ="发送失败";
		try{
			s = res.getString("error");
		}
		catch(Exception e){
		}
		return s;
	}
	
	/**
	 * Same paging pattern as getStationSmsList, for the "StationShares" action and StationShare
	 * items.
	 */
	public static ResData getStationShareList(List<NameValuePair> paramList, String userCode)
	{
		ResData resd = new ResData();
		paramList.add(new BasicNameValuePair("uid", userCode));
		JSONObject res = RalberioInterface.getJsonResult("StationShares", paramList);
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
	 * Same paging pattern, building StationMarketSummary items from the "StationMarket" action.
	 */
	public static ResData getStationMarketList(List<NameValuePair> paramList, String userCode)
	{
		ResData resd = new ResData();
		paramList.add(new BasicNameValuePair("uid", userCode));
		JSONObject res = RalberioInterface.getJsonResult("StationMarket", paramList);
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
	 * Adds both the user code and the SMS id to the caller's list before the request. Each entry
	 * is parsed into a StationComment.
	 */
	public static ResData getStationSmsCommentList(List<NameValuePair> paramList, String userCode, String smsId)
	{
		ResData resd = new ResData();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("sms", smsId));
		JSONObject res = RalberioInterface.getJsonResult("StationSMSComment", paramList);
		try {
			JSONArray nlist = res.getJSONArray("onepage");
			for(int i=0;i<nlist.length();i++){
				resd.reslist.add( new StationComment((JSONObject)nlist.get(i)));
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
	 * Mirrors getStationSmsCommentList, but keys the comments by share id under "share".
	 */
	public static ResData getStationShareCommentList(List<NameValuePair> paramList, String userCode, String shareId)
	{
		ResData resd = new ResData();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("share", shareId));
		JSONObject res = RalberioInterface.getJsonResult("StationShareComment", paramList);
		try {
			JSONArray nlist = res.getJSONArray("onepage");
			for(int i=0;i<nlist.length();i++){
				resd.reslist.add( new StationComment((JSONObject)nlist.get(i)));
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
	 * Same return convention as sendStationSms: "1" on success, otherwise the server's error text
	 * or a fixed fallback message.
	 */
	public static String submitStationSmsComment(String userCode, String smsId, String content)
	{
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("sms", smsId));
		paramList.add(new BasicNameValuePair("content", content));
		JSONObject res = RalberioInterface.getJsonResult("SubmitStSMSComment", paramList);
		try {
			int result = res.getInt("res");
			if(1 == result) return  "1";
		} catch (Exception e) {	}
		String s ="发布失败";
		try{
			s = res.getString("error");
		}
		catch(Exception e){
		}
		return s;
	}
	
	/**
	 * Same convention as submitStationSmsComment, with the share id sent under "share".
	 */
	public static String submitStationShareComment(String userCode, String shareId, String content)
	{
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("share", shareId));
		paramList.add(new BasicNameValuePair("content", content));
		JSONObject res = RalberioInterface.getJsonResult("SubmitStShareComment", paramList);
		try {
			int result = res.getInt("res");
			if(1 == result){return "1";}
		} catch (Exception e) {	}
		String s ="发布失败";
		try{
			s = res.getString("error");
		}
		catch(Exception e){
		}
		return s;
	}
	
	/**
	 * Cache of share choices held in a static field. Whenever it is non-empty, it is reused
	 * without asking the server again.
	 */
	public static List<StationShareConfig> shareConfigs = new ArrayList<StationShareConfig>();
	/**
	 * Only a non-empty cache short-circuits, so after an empty or failed reply the list stays
	 * empty and the next call retries. The field is replaced with a fresh list before parsing. If
	 * parsing fails midway, the partial list is returned and, being non-empty, is served from then
	 * on.
	 */
	public static List<StationShareConfig> getShareConfigs(String userCode){
		if(shareConfigs != null && shareConfigs.size()>0) return shareConfigs;
		else
		{
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("uid", userCode));
			JSONObject res = RalberioInterface.getJsonResult("StShareChoices", paramList);
			shareConfigs = new ArrayList<StationShareConfig>();
			try {
				JSONArray clist = res.getJSONArray("msg");
				for(int i=0;i<clist.length();i++){
					shareConfigs.add(new StationShareConfig((JSONObject)clist.get(i)));
				}
			} catch (Exception e) {e.printStackTrace();}
			return shareConfigs;
		}
	}

	/**
	 * Success is the string "1" under "result", not an integer under "res". Any other result is
	 * replaced by the "error" text, and a missing field or reply gives a fixed failure message.
	 */
	public static String submitStationShare(List<NameValuePair> paramList)
	{
		JSONObject res = RalberioInterface.getJsonResult("SubmitStShare", paramList);
		String errormsg = "";
		try {
			errormsg = res.getString("result");
			if(!"1".equals(errormsg)){
				errormsg = res.getString("error");
			}
		} catch (Exception e) { e.printStackTrace();
			errormsg ="分享失败";
		}
		return errormsg;
	}
	/**
	 * Same convention as submitStationShare, for the "SubmitMarket" action.
	 */
	public static String submitMarket(List<NameValuePair> paramList)
	{
		JSONObject res = RalberioInterface.getJsonResult("SubmitMarket", paramList);
		String errormsg = "";
		try {
			errormsg = res.getString("result");
			if(!"1".equals(errormsg)){
				errormsg = res.getString("error");
			}
		} catch (Exception e) { e.printStackTrace(); errormsg ="发布失败";}
		return errormsg;
	}
	
	/**
	 * Returns "1" on success and the server's "msg" otherwise. An empty string means the reply or
	 * its fields could not be read, which lets callers tell a silent failure from a reported one.
	 */
	public static String quitStation(String userId)
	{
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userId));
		JSONObject res = RalberioInterface.getJsonResult("QuitStation", paramList);
		String s="";
		try {
			String result = res.getString("result");
			if("1".equals(result))
				s= "1";
			else s= res.getString("msg");
		} catch (Exception e) {}
		return s;
	}
	
	/**
	 * Same return convention as quitStation, sending both the user id and the station id.
	 */
	public static String joinStation(String userId,String stnId)
	{
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userId));
		paramList.add(new BasicNameValuePair("station", stnId));
		JSONObject res = RalberioInterface.getJsonResult("JoinStation", paramList);
		String s="";
		try {
			String result = res.getString("result");
			if("1".equals(result))
				s= "1";
			else s= res.getString("msg");
		} catch (Exception e) {}
		return s;
	}
	
	/**
	 * All three area ids are sent as given, zero included, unlike getNearbyStations, which drops
	 * ids that are not above zero.
	 */
	public static String buildStation(String userId,String name,String identity,String description,int areaId,int areaId2,int areaId3)
	{
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userId));
		paramList.add(new BasicNameValuePair("name", name));
		paramList.add(new BasicNameValuePair("identity", identity));
		paramList.add(new BasicNameValuePair("description", description));
		paramList.add(new BasicNameValuePair("areaid", String.valueOf(areaId)));
		paramList.add(new BasicNameValuePair("areaid2", String.valueOf(areaId2)));
		paramList.add(new BasicNameValuePair("areaid3", String.valueOf(areaId3)));
		JSONObject res = RalberioInterface.getJsonResult("BuildStation", paramList);
		String s="";
		try {
			String result = res.getString("result");
			if("1".equals(result))
				s= "1";
			else s= res.getString("msg");
		} catch (Exception e) {}
		return s;
	}
	/**
	 * Cached identity choices, appended to by getStnLeaderConfig and never cleared in this class.
	 */
	public static List<SpinnerItem> identityConfigs = new ArrayList<SpinnerItem>();
	/**
	 * Returns the cache whenever it holds anything. Each "msg" entry is a two-element array whose
	 * elements are cast to String for SpinnerItem. A non-string element throws ClassCastException,
	 * which is swallowed, and the entries added before it stay cached, so later calls skip the
	 * fetch.
	 */
	public static List<SpinnerItem> getStnLeaderConfig(){
		if(identityConfigs.size()>0) return identityConfigs;
		JSONObject res = RalberioInterface.getJsonResult("StLeaderIdentity");
		try{
			String result = res.getString("result");
			if("1".equals(result))
			{
				JSONArray clist = res.getJSONArray("msg");
				for(int i=0;i < clist.length();i++)
				{
					JSONArray ss = (JSONArray)clist.get(i);
					identityConfigs.add(new SpinnerItem((String)ss.get(0), (String)ss.get(1)));
				}
			}
		}
		catch(Exception e){}
		return identityConfigs;
	}
}
