/*
 * Loads a user's report indicators, indicator prices, chart data, report history and report
 * configuration through RalberioInterface.getJsonResult, and submits daily report data. The read
 * methods memoize replies in public static HashMaps keyed by user, indicator and area strings. A
 * later call with the same key returns the stored object without a request, and this class only
 * ever adds entries. An empty userCode makes each method return before any cache lookup or
 * request.
 */
package com.ralberio.data;

import com.ralberio.bean.ReportIndChartData;
import com.ralberio.bean.ReportIndData;
import com.ralberio.bean.ReportIndHistory;
import com.ralberio.bean.ReportIndicator;
import com.ralberio.bean.ResData;
import com.ralberio.service.RalberioInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReportDataBackend {
	
	/**
	 * Keyed by userCode; each value is the list of ReportIndicator built by getMyIndicatorList.
	 */
	public static Map<String, List> userIndList = new HashMap<String, List>();
	/**
	 * Keyed by indId--areaId without the user, so every user shares one entry for the same
	 * indicator and area.
	 */
	public static Map<String, ReportIndData> indData = new HashMap<String, ReportIndData>();
	/**
	 * Keyed by userCode--indId--areaId.
	 */
	public static Map<String, ReportIndChartData> indChartData = new HashMap<String, ReportIndChartData>();
	/**
	 * Keyed by userCode--indId; it holds only histories that had at least one entry.
	 */
	public static Map<String, List> indHistoryData = new HashMap<String, List>();
	/**
	 * Keyed by userCode; each value is the list built from the GetMyRepConfig reply.
	 */
	public static Map<String, List> userConfigInds = new HashMap<String, List>();
	
	/**
	 * Rejects an empty report or user code before any request, and always sends rtype "1". Success
	 * means the reply's msg, with surrounding whitespace trimmed, equals "success". A null reply
	 * or missing msg is printed and reported as false.
	 */
	@SuppressWarnings("unchecked")
	public static boolean submitDailyReportData(String repData, String userCode) {
		
		if ("".equals(repData) || "".equals(userCode)) {
			return false;
		}
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("rtype", "1"));
		paramList.add(new BasicNameValuePair("data", repData));
		
		JSONObject jsonResult = RalberioInterface.getJsonResult("SubmitChart", paramList);
		try {
			if("success".equals(jsonResult.getString("msg").trim())) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * A cached list is handed out as the same instance stored in userIndList, so changes a caller
	 * makes alter the cache. The list is stored only after the whole msg array has parsed. A
	 * failure midway therefore returns the partial list without caching it, while an empty array
	 * is cached as an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static ResData getMyIndicatorList(String userCode) {
		
		ResData resd = new ResData();		
		if ("".equals(userCode)) {
			return resd;
		}
		
		if (userIndList.containsKey(userCode)) {
			resd.reslist = userIndList.get(userCode);
			
		} else {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("signature", ""));
			paramList.add(new BasicNameValuePair("uid", userCode));
			JSONObject jsonResult = RalberioInterface.getJsonResult("GetQuotas", paramList);
			try {
				JSONArray rlist = jsonResult.getJSONArray("msg");
				for (int i=0; i<rlist.length(); i++) {
					JSONObject rr = rlist.getJSONObject(i);
					ReportIndicator rri = new ReportIndicator();
					rri.loadFromJsonInd(rr);
					resd.reslist.add(rri);
				}
				userIndList.put(userCode, resd.reslist);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resd;
	}
	
	/**
	 * areaId is used only in the cache key and is not sent; the request always asks for page 1
	 * with page size 100. For indId "7" and areaId "3" the key is "7--3". A second user asking for
	 * that pair gets the first user's stored data. On failure nothing is cached and null is
	 * returned.
	 */
	public static ReportIndData getIndicatorData(String userCode, String indId, String areaId) {
		
		if ("".equals(userCode)) {
			return null;
		}
		
		ReportIndData data = null;
		String cacheKey = indId + "--" + areaId;
		if (indData.containsKey(cacheKey)) {
			data = indData.get(cacheKey);
		} else {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("signature", ""));
			paramList.add(new BasicNameValuePair("uid", userCode));
			paramList.add(new BasicNameValuePair("indicatorid", indId));
			paramList.add(new BasicNameValuePair("pageno", "1"));
			paramList.add(new BasicNameValuePair("pagesize", "100"));
			JSONObject jsonResult = RalberioInterface.getJsonResult("GetPrice", paramList);
			try {
				JSONObject pdata = jsonResult.getJSONObject("msg");
				ReportIndData rid = new ReportIndData(pdata);
				indData.put(cacheKey, rid);
				data = rid;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	/**
	 * Unlike getIndicatorData, both userCode and areaId go into the key, and areaid is sent. For
	 * user "u1", indicator "7" and area "3", the key is "u1--7--3". Any failure returns null and
	 * leaves the cache unchanged.
	 */
	public static ReportIndChartData getIndicatorChartData(String userCode, String indId, String areaId) {
		
		if ("".equals(userCode)) {
			return null;
		}
		
		ReportIndChartData data = null;
		String cacheKey = userCode + "--" + indId + "--" + areaId;
		if (indChartData.containsKey(cacheKey)) {
			data = indChartData.get(cacheKey);
		} else {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("signature", ""));
			paramList.add(new BasicNameValuePair("uid", userCode));
			paramList.add(new BasicNameValuePair("indicatorid", indId));
			paramList.add(new BasicNameValuePair("areaid", areaId));
			
			JSONObject res = RalberioInterface.getJsonResult("GetChart", paramList);
			try {
				ReportIndChartData rcd = new ReportIndChartData(res.getJSONObject("msg"));
				indChartData.put(cacheKey, rcd);
				data = rcd;
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	/**
	 * An empty history is returned but not stored, so the next call for that user and indicator
	 * requests it again. The indicator goes out as ind_id, not indicatorid as in the price and
	 * chart requests.
	 */
	@SuppressWarnings("unchecked")
	public static ResData getUserIndReportHistory(String userCode, String indId) {
		
		ResData resd = new ResData();
		
		if ("".equals(userCode)) {
			return resd;
		}
		
		String cacheKey = userCode + "--" + indId;
		if (indHistoryData.containsKey(cacheKey)) {
			resd.reslist = indHistoryData.get(cacheKey);
			
		} else {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("signature", ""));
			paramList.add(new BasicNameValuePair("uid", userCode));
			paramList.add(new BasicNameValuePair("ind_id", indId));

			JSONObject jsonResult = RalberioInterface.getJsonResult("GetReportHistory", paramList);
			try {
				JSONArray hlist = jsonResult.getJSONArray("msg");
				for (int i=0; i<hlist.length(); i++) {
					resd.reslist.add(new ReportIndHistory((JSONObject)hlist.get(i)));
				}
				// only non-empty histories are cached
				if (hlist.length() > 0) {
					indHistoryData.put(cacheKey, resd.reslist);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resd;
	}
	
	/**
	 * Follows the same cache-then-fetch flow as getMyIndicatorList, but builds each
	 * ReportIndicator through its JSON constructor rather than loadFromJsonInd. Results are stored
	 * in userConfigInds.
	 */
	@SuppressWarnings("unchecked")
	public static ResData getMyReportIndicatorConfig(String userCode) {
		ResData resd = new ResData();
		if ("".equals(userCode)) {
			return resd;
		}
		if (userConfigInds.containsKey(userCode)) {
			resd.reslist = userConfigInds.get(userCode);
			
		} else {
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("signature", ""));
			paramList.add(new BasicNameValuePair("uid", userCode));
			JSONObject jsonResult = RalberioInterface.getJsonResult("GetMyRepConfig", paramList);
			try {
				JSONArray ilist = jsonResult.getJSONArray("msg");
				for (int i=0; i<ilist.length(); i++) {
					resd.reslist.add(new ReportIndicator((JSONObject)ilist.get(i)));
				}
				userConfigInds.put(userCode, resd.reslist);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resd;
	}
	
}
