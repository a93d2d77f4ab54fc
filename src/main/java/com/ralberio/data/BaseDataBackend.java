/*
 * Fetches base reference data from the server through RalberioInterface: area lists, product class
 * lists, the latest app version, an about text and crash reports. Area lists, product class lists
 * and the about text are read from the static ACache first when one is assigned and written back
 * after a successful fetch; with mCache null every call goes to the network. The installed app's
 * version comes from the Android PackageManager instead.
 */
package com.ralberio.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralberio.bean.BaseArea;
import com.ralberio.bean.ProductClass;
import com.ralberio.bean.VersionInfo;
import com.ralberio.service.RalberioInterface;
import com.ralberio.service.UserProfile;
import com.ralberio.tools.ACache;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For base data communications: areas, product classes, versions and app info.
 */
public class BaseDataBackend {
	
	/**
	 * Static and null until assigned; each method checks it before reading or writing, so
	 * assigning it is what turns caching on.
	 */
	public static ACache mCache=null;
	private static String KEY_AREALIST = "areaList-";
	private static String KEY_PRODUCTCLASSLIST = "productClassList-";
	private static String KEY_ABOUTME = "aboutRalberio";

	/**
	 * 获取指定行政区的基础下级行政区列表。
	 * 
	 * @param upperID 指定的行政区ID。上级ID为“0”的是各省行政区。
	 */
	public static List<BaseArea> getAreaList(int upperID){
		
		if(BaseDataBackend.mCache!=null){
			// Keys are the prefix plus the id, so upperID 12 reads areaList-12 and each parent
			// area is cached separately.
			JSONArray cacheArray = BaseDataBackend.mCache.getAsJSONArray(KEY_AREALIST+String.valueOf(upperID));
			if(cacheArray!=null&&cacheArray.length()>0){
				List<BaseArea> newList = new ArrayList<BaseArea>();
				for(int i=0; i<cacheArray.length(); i++){
					try {
						newList.add(new BaseArea((JSONObject)cacheArray.get(i)));
					} catch (JSONException e) {}
				}
				// A cached array whose elements all fail to parse gives an empty list here, and
				// the code falls through to the network.
				if(newList.size()>0)
					return newList;
			}
		}//end if cache
		
		List<BaseArea> reslist = new ArrayList<BaseArea>();
		JSONObject res; 
		// For the top level no upperId is sent; any other id goes as the upperId parameter.
		if(upperID==0)
			res = RalberioInterface.getJsonResult("GetProvinceCity");
		else{
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("upperId", String.valueOf(upperID)));
			res = RalberioInterface.getJsonResult("GetProvinceCity",paramList);
		}
		if(res!=null){
			try {
				JSONArray areaArray = res.getJSONArray("msg");
				for(int i=0; i<areaArray.length(); i++){
					reslist.add(new BaseArea((JSONObject)areaArray.get(i)));
				}
				if(BaseDataBackend.mCache!=null){
					// Stored only after every element parsed; a JSONException mid-loop skips the
					// put and returns the items parsed so far.
					BaseDataBackend.mCache.put(KEY_AREALIST+String.valueOf(upperID), areaArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return reslist;
	}

	/**
	 * 获取顶级行政区列表，就是各省。
	 */
	public static List<BaseArea> getAreaList(){
		return BaseDataBackend.getAreaList(0);
	}
	
	/**
	 * Same cache-then-network flow as getAreaList, using its own key prefix and the
	 * GetProductClass request.
	 */
	public static List getProductClassList(int upperID){
		
		if(BaseDataBackend.mCache!=null){
			JSONArray cacheArray = BaseDataBackend.mCache.getAsJSONArray(KEY_PRODUCTCLASSLIST+String.valueOf(upperID));
			if(cacheArray!=null&&cacheArray.length()>0){
				List newList = new ArrayList();
				for(int i=0; i<cacheArray.length(); i++){
					try {
						newList.add(new ProductClass((JSONObject)cacheArray.get(i)));
					} catch (JSONException e) {}
				}
				if(newList.size()>0)
					return newList;
			}
		}
		List reslist = new ArrayList();
		JSONObject res;
		if(upperID==0)
			res = RalberioInterface.getJsonResult("GetProductClass");
		else{
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			paramList.add(new BasicNameValuePair("upperId", String.valueOf(upperID)));
			res = RalberioInterface.getJsonResult("GetProductClass",paramList);
		}
		if(res!=null){
			try {
				JSONArray classArray = res.getJSONArray("msg");
				for(int i=0; i<classArray.length(); i++){
					reslist.add(new ProductClass((JSONObject)classArray.get(i)));
				}
				if(BaseDataBackend.mCache!=null){
					BaseDataBackend.mCache.put(KEY_PRODUCTCLASSLIST+String.valueOf(upperID), classArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reslist;
	}

	
	public static VersionInfo getLatestVersion(String myVersion){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("version",myVersion));
		paramList.add(new BasicNameValuePair("vtype","5"));
		JSONObject res = RalberioInterface.getJsonResult("CheckVersion",paramList);
		try {
			// A null response makes getString throw; the broad catch turns that, a missing key or
			// any result other than 1 into a null return.
			String result = res.getString("result");
			if("1".equals(result)){
				return new VersionInfo(res.getJSONObject("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static VersionInfo getMyVersion(Context c){
		VersionInfo info;
		try {
			PackageManager pm=c.getPackageManager();
			PackageInfo pi=pm.getPackageInfo(c.getPackageName(), 0);
			info=new VersionInfo();
			// versionCode and versionName come from the installed package, not from the server.
			info.setVersion(pi.versionCode);
			info.setVersionName(pi.versionName);
			return info;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getAboutInfo(){
		if(mCache!=null){
			String aboutMsg = mCache.getAsString(KEY_ABOUTME);
			if(aboutMsg!=null&&!"".equals(aboutMsg))
				return aboutMsg;
		}
		JSONObject res = RalberioInterface.getJsonResult("AboutMe");
		try {
			String result = res.getString("result");
			if("1".equals(result)){
				String aboutMsg = res.getString("msg");
				// An empty about text is returned but not cached, so the next call asks the server
				// again.
				if(mCache!=null&&!"".equals(aboutMsg))
					BaseDataBackend.mCache.put(KEY_ABOUTME, aboutMsg);
				return aboutMsg;
			}
		} catch (Exception e) {}
		return "";
	}
	
	/**
	 * 发送用户的异常信息，用于集中收集并定位各类错误的原因
	 */
	public static boolean sendCrashMsg(String msg){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("crashMsg", msg));
		paramList.add(new BasicNameValuePair("sys", "android"));
		// The user code is attached only when logged in; otherwise the report is sent without uid.
		if(UserProfile.isLogged()){
			paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
		}
		JSONObject jsonResult = RalberioInterface.getJsonResult("SubmitCrashMsg",paramList);
		try {
			// Returns true only for result 1; a null response or missing key ends in the catch and
			// returns false.
			String result = jsonResult.getString("result");
			if("1".equals(result)){
				Log.v("Crash Msg", "send success.");
				return true;
			}else{
				Log.v("Crash Msg", "send failed.");
				return false;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
}
