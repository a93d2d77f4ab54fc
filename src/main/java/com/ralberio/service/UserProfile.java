/*
 * Holds the signed-in user's session as static, process-wide state and runs the account calls that
 * fill it. login sends credentials through RalberioInterface and stores the two keys it gets back.
 * getMyInfo then passes userCode as the uid parameter to load the profile fields, and
 * loginAndGetUserInfo runs the two in that order. The daily report flow loads indicators into
 * indlist and sets reported, and submitDailyReportData records a successful submit. logout resets
 * almost every field to its empty default, and registered Handlers are told of user changes from a
 * background thread.
 */
package com.ralberio.service;

import android.os.Handler;
import android.util.Log;

import com.ralberio.bean.BaseArea;
import com.ralberio.bean.ReportIndicator;
import com.ralberio.bean.UserType;
import com.ralberio.data.ReportDataBackend;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// ----------------------------
// 用户个人信息和操作维护
//
// ----------------------------
public class UserProfile {
	
	public static boolean msgSenderRun=true;

	
	/**
	 * logout assigns a new list here instead of clearing this one, so a reference taken earlier
	 * from getUnreadMsgList keeps its old contents.
	 */
	private static List unreadMsgList=new ArrayList();
	
	private static List msgList=new ArrayList();
	
	/**
	 * Returns the shared list itself, so changes a caller makes are seen by every other reader.
	 */
	public static List getUnreadMsgList() {
		return unreadMsgList;
	}

	public static void setUnreadMsgList(List unreadMsgList) {
		UserProfile.unreadMsgList = unreadMsgList;
	}

	public static List getMsgList() {
		return msgList;
	}

	public static void setMsgList(List msgList) {
		UserProfile.msgList = msgList;
	}

	/**
	 * Starts at 0 and is changed only through its setter; logout leaves it as it is.
	 */
	private static int userNowBoardID=0;
	// 用户是否已登录
	private static boolean logged=false;
	// 用户类型缓存
    private static List<UserType> utlist=new ArrayList<UserType>();
    /**
     * A CopyOnWriteArrayList, so the background loop in sendMsgToHandlers walks a snapshot while
     * other threads add or remove handlers, with no ConcurrentModificationException.
     */
    private static List<Handler> userChangeHandlers=new CopyOnWriteArrayList<Handler>();
    private static boolean msgSenderRunning=false;
	
	public static BaseArea getArea2() {
		return area2;
	}

	public static void setArea2(BaseArea area2) {
		UserProfile.area2 = area2;
	}

	public static BaseArea getArea3() {
		return area3;
	}

	public static void setArea3(BaseArea area3) {
		UserProfile.area3 = area3;
	}

	public static String getAreaname() {
		return areaname;
	}

	public static void setAreaname(String areaname) {
		UserProfile.areaname = areaname;
	}
	/**
	 * Set only by getMyInfo from is_moderator, and reset to false by logout.
	 */
	public static boolean isModerator() {
		return moderator;
	}

	/**
	 * Filled from stnleader in getMyInfo, and cleared by logout.
	 */
	public static boolean isStnLeader() {
		return stnLeader;
	}
	
	public static void setStnLeader(boolean stnLeader) {
		UserProfile.stnLeader = stnLeader;
	}

	public static boolean isVIP() {
		return VIP;
	}
	
	public static String getPostcode() {
		return postcode;
	}

	public static void setPostcode(String postcode){
		UserProfile.postcode = postcode;
	}

	public static String getQq() {
		return qq;
	}

	public static void setQq(String qq) {
		UserProfile.qq = qq;
	}

	public static String getAddress() {
		return address;
	}

	public static void setAddress(String address) {
		UserProfile.address = address;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		UserProfile.email = email;
	}

	public static String getPhone() {
		return phone;
	}

	public static void setPhone(String phone) {
		UserProfile.phone = phone;
	}

	public static String getRealname() {
		return realname;
	}

	public static void setRealname(String realname) {
		UserProfile.realname = realname;
	}

	public static int getStations() {
		return stations;
	}

	public static void setStations(int stations) {
		UserProfile.stations = stations;
	}

	/**
	 * Holds the userflags strings from getMyInfo. Both getMyInfo and logout replace the list, so a
	 * list already held by a caller is not updated by a later load.
	 */
	public static List<String> getAddtionUt() {
		return addtionUt;
	}
	
	public static boolean isHasStation() {
		return hasStation;
	}

	public static int getUnReadMsgs() {
		return unReadMsgs;
	}

	public static void setUnReadMsgs(int unReadMsgs) {
		UserProfile.unReadMsgs = unReadMsgs;
	}

	public static int getSzCurrent() {
		return szCurrent;
	}

	public static void setSzCurrent(int szCurrent) {
		UserProfile.szCurrent = szCurrent;
	}

	/**
	 * The userkey returned by login; every later request sends it as the uid parameter.
	 */
	public static String getUserCode() {
		return userCode;
	}

	public static void setUserCode(String userCode) {
		UserProfile.userCode = userCode;
	}

	/**
	 * True only after getMyInfo has parsed every field. A parse failure or logout sets it back to
	 * false.
	 */
	public static boolean isHasUserInfo() {
		return hasUserInfo;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String username) {
		UserProfile.username = username;
	}

	public static String getNickname() {
		return nickname;
	}

	public static void setNickname(String nickname) {
		UserProfile.nickname = nickname;
	}

	public static int getUserid() {
		return userid;
	}

	public static void setUserid(int userid) {
		UserProfile.userid = userid;
	}

	public static UserType getUserType() {
		return userType;
	}

	public static void setUserType(UserType userType) {
		UserProfile.userType = userType;
	}

	public static String getComname() {
		return comname;
	}

	public static void setComname(String comname) {
		UserProfile.comname = comname;
	}

	public static String getDistrict() {
		return district;
	}

	public static void setDistrict(String district) {
		UserProfile.district = district;
	}

	public static BaseArea getArea() {
		return area;
	}

	public static void setArea(BaseArea myarea) {
		UserProfile.area = myarea;
	}

	public static BaseArea getReportArea() {
		return reportArea;
	}

	public static void setReportArea(BaseArea reportArea) {
		UserProfile.reportArea = reportArea;
	}

	public static String getUserImgUrl() {
		return userImgUrl;
	}

	public static void setUserImgUrl(String userImgUrl) {
		UserProfile.userImgUrl = userImgUrl;
	}

	/**
	 * Both the report status load and logout may replace this list, so read it again after each
	 * load instead of keeping the old reference.
	 */
	public static List<ReportIndicator> getIndlist() {
		return indlist;
	}

	public static boolean isReported() {
		return reported;
	}

	public static void setReported(boolean reported) {
		UserProfile.reported = reported;
	}

	public static int getUserNowBoardID() {
		return userNowBoardID;
	}

	public static void setUserNowBoardID(int userNowBoardID) {
		UserProfile.userNowBoardID = userNowBoardID;
	}

	public static boolean isLogged() {
		return logged;
	}

	public static void setLogged(boolean logged) {
		UserProfile.logged = logged;
	}

	public static List<UserType> getUtlist() {
		return utlist;
	}


	//用户登录
	public static boolean login(String username,String password){
		// Starts true and turns false only on a blank key or on any exception while parsing.
		boolean res=true;
			List <NameValuePair> paramList   = new ArrayList<NameValuePair>(); 
			paramList.add(new BasicNameValuePair("username", username));
			paramList.add(new BasicNameValuePair("password", password));
			paramList.add(new BasicNameValuePair("osType", "1"));
			
			JSONObject jsonResult = RalberioInterface.getJsonResult("login",paramList);
			try {
				// A null response fails here with an exception, as does a missing msg object; the
				// catch below turns either into a false result.
				JSONObject uobj = jsonResult.getJSONObject("msg");
				// Both keys are stored before the check, so after a failed attempt they hold
				// whatever was received. logged is only ever set true here, so a failure leaves it
				// as it was.
				userCode=uobj.getString("userkey");
				userKey=uobj.getString("userSkey");
				// trim makes a whitespace-only key count as blank.
				if(userCode.trim().length()==0 || userKey.trim().length()==0){
					res=false;
				}else{
					logged=true;
				}
			} catch (Exception e) {
				// 登录失败返回false
				res=false;
				e.printStackTrace();
			}
			return res;
	}
	
	//登出
	public static boolean logout(){
        // Copied before username is cleared, so the name of the last user survives logout.
        lastReportUserName=username;
        userKey="";
        userCode="";
        username="";
        realname="";
        nickname="";
        userid=0;
        szCurrent=0;
        unReadMsgs=0;
        userType=null;
        comname="";
        district="";
        area=null;
        reportArea=null;
        userImgUrl="";
        hasUserInfo=false;
        reported=false;
        hasStation=false;
        stations=0;
        stnLeader=false;
        lastReportDate="";
        // New lists are assigned instead of clearing the old ones, so lists that callers already
        // hold keep their contents.
        indlist=new ArrayList<ReportIndicator>();
        addtionUt=new ArrayList<String>();
        VIP=false;
        postcode="";
        qq="";
        address="";
        email="";
        phone="";
        stnName="";
        stnId=0;
        moderator=false;
        unreadMsgList=new ArrayList();
        msgList=new ArrayList();
        logged=false;
        return true;		
	}
	
	/**
	 * Returns false without any request when no user is logged in. Success needs the result field
	 * to equal the string "1".
	 */
	public static boolean getMyInfo(){
		boolean res=false;
		if(UserProfile.isLogged()){
			List <NameValuePair> paramList   = new ArrayList<NameValuePair>(); 
			paramList.add(new BasicNameValuePair("uid", UserProfile.userCode));
			JSONObject rres=RalberioInterface.getJsonResult("GetMyInfo",paramList);
			try {
				String result=rres.getString("result");
				// Any other result leaves res false and hasUserInfo as it was.
				if("1".equals(result)){
					JSONObject msgobj=rres.getJSONObject("msg");
                    UserProfile.setUsername(msgobj.getString("username"));
                    UserProfile.setNickname(msgobj.getString("nickname"));
                    UserProfile.realname=msgobj.getString("realname");
                    UserProfile.setUserid(msgobj.getInt("userid"));
                    UserProfile.setUserType( new UserType(msgobj.getInt("usertypeid"),msgobj.getString("usertype")) );
                    UserProfile.setComname(msgobj.getString("comname"));
                    UserProfile.setDistrict(msgobj.getString("district"));
                    // Each area is built from its id with an empty name; the display name is kept
                    // on its own in areaname.
                    UserProfile.setArea( new BaseArea(msgobj.getInt("areaid"),"") );
                    UserProfile.setArea2( new BaseArea(msgobj.getInt("areaid2"),"") );
                    UserProfile.setArea3( new BaseArea(msgobj.getInt("areaid3"),"") );
                    UserProfile.setAreaname(msgobj.getString("area_name"));
                    UserProfile.setReportArea( new BaseArea(msgobj.getInt("reportareaid"),"") );
                    UserProfile.setUserImgUrl(msgobj.getString("logoimg"));
                    UserProfile.setSzCurrent(msgobj.getInt("szCurrent"));
                    UserProfile.stations=msgobj.getInt("stns");
                    UserProfile.stnLeader=msgobj.getBoolean("stnleader");
                    UserProfile.setUnReadMsgs(msgobj.getInt("unread_msg"));
                    // Each flag is cast to String. A non-string element throws, the catch handles
                    // it, and fields already set above keep their new values.
                    JSONArray userFlags=msgobj.getJSONArray("userflags");
                    UserProfile.addtionUt=new ArrayList<String>();
                    for(int i=0;i<userFlags.length();i++){
                    	UserProfile.addtionUt.add((String)userFlags.get(i));
                    }
                    UserProfile.VIP=msgobj.getBoolean("is_vip");
                    UserProfile.postcode=msgobj.getString("postcode");
                    UserProfile.qq=msgobj.getString("qqcount");
                    UserProfile.address=msgobj.getString("address");
                    UserProfile.email=msgobj.getString("email");
                    UserProfile.phone=msgobj.getString("phone");
                    UserProfile.stnName=msgobj.getString("station_name");
                    UserProfile.stnId=msgobj.getInt("station_id");
                    UserProfile.moderator=msgobj.getBoolean("is_moderator");
                    // Set only after every field has parsed, so a failure partway through leaves
                    // some fields updated while hasUserInfo is false.
                    UserProfile.hasUserInfo=true;
                    res=true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserProfile.hasUserInfo=false;
				res=false;
			}
		}
		return res;
	}
	// 登录和获取用户信息
	public static boolean loginAndGetUserInfo(String username,String password){
		boolean res=false;
		// The profile is fetched only after a successful login. A login failure returns false
		// without calling getMyInfo.
		if(login(username,password)){
			res=getMyInfo();
		}
		return res;
	}
	
	private static String userKey="";
	private static String userCode="";
	private static String username="";
	private static String realname="";
	private static String nickname="";
	private static int userid=0;
	private static UserType userType=null;
	private static String comname="";
	private static String district="";
	private static BaseArea area=null;
	private static BaseArea area2=null;
	private static BaseArea area3=null;
	private static String areaname="";
	private static BaseArea reportArea=null;
	private static String userImgUrl="";
	//是否已获取用户信息
	private static boolean hasUserInfo=false;
	//用户是否报表提交状态
	private static boolean reported=false;
	/**
	 * Written by logout and by a successful submit. logout does not clear it, unlike the other
	 * fields.
	 */
	private static String lastReportUserName="";
	private static int szCurrent=0;
	private static int unReadMsgs=0;
	private static int stations=0;
	private static boolean stnLeader=false;
	//最后报表日期
	private static String lastReportDate="";
	/**
	 * Holds the indicators still to report for the current day. It is empty once that day's report
	 * is done.
	 */
	private static List<ReportIndicator> indlist=new ArrayList<ReportIndicator>();
	private static boolean hasStation=false;
	private static List<String> addtionUt=new ArrayList<String>();
	private static boolean VIP=false;
	private static String postcode="";
	private static String qq="";
	private static String address="";
	private static String email="";
	private static String phone="";
	private static String stnName="";
	private static int stnId=0;
	private static boolean moderator=false;
	
	// 如果用户已经登录，获取当前用户是否提交了当天的日常报表
	// ,如果没有则返回用户的报表指标
	public static void getReportIndicatorAndStatus(){
		// Does nothing when not logged in, so reported and indlist keep their earlier values.
		if(UserProfile.logged){
			List <NameValuePair> paramList   = new ArrayList<NameValuePair>(); 
			paramList.add(new BasicNameValuePair("signature", ""));
			paramList.add(new BasicNameValuePair("uid", UserProfile.userCode));
			JSONObject rres=RalberioInterface.getJsonResult("DailyChart",paramList);
			try {
				JSONObject uobj = rres.getJSONObject("msg");
				String nowRepDate=uobj.getString("reportDate");
				JSONArray ilist=uobj.getJSONArray("indicators");
				// A non-empty list is replaced and an empty one is reused, so indicators are
				// always appended to an empty list.
				if(indlist.size()>0) indlist=new ArrayList<ReportIndicator>();
				for(int i=0;i<ilist.length();i++){
					JSONObject ind=ilist.getJSONObject(i);
					indlist.add(new ReportIndicator(ind));
				}
				// With 3 indicators returned, reported becomes false. With 0, the report counts as
				// done and lastReportDate takes the server's reportDate.
				if(indlist.size()>0){
					reported=false;
			    }else{
			    	reported=true;
			    	lastReportDate=nowRepDate;
			    }
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a null response, counts as reported. indlist keeps
				// whatever indicators were appended before the error.
				reported=true;
			}
		}
	}
	
	/**
	 * The id is compared as a decimal string, so "3" matches type id 3 but "03" does not.
	 * Short-circuit evaluation reads userType only when hasUserInfo is true, and getMyInfo sets
	 * both together.
	 */
	public static boolean canSubmitReportData(String noLoginRepUserTypeId){
        return (UserProfile.isLogged() && UserProfile.hasUserInfo
        		&& (noLoginRepUserTypeId.equals(String.valueOf(UserProfile.userType.getId()))));
	}
	public static boolean submitDailyReportData(String repData){
		boolean submitRe=true;
		// The backend call receives userCode as the user's identity.
		if(ReportDataBackend.submitDailyReportData(repData,userCode)){
			reported=true;
            lastReportUserName=username;
            // lastReportDate takes the submitted data string itself, not a date from the server.
            lastReportDate=repData;
		}else{
            // A failed submit marks the report as not done, so the user can submit again.
            reported=false;
            submitRe=false;
		}			
		return submitRe;
	}
	
	/**
	 * Duplicates are allowed, so a handler added twice gets two messages per notification.
	 * Removing it takes away one copy at a time.
	 */
	public static void addUserStatusHandler(Handler h){
		userChangeHandlers.add(h);
	}

	public static void removeUserStatusHandler(Handler h){
		userChangeHandlers.remove(h);
	}
	
	public static void sendMsgToHandlers(){
        // Each call starts its own thread. sendEmptyMessage only posts to the queue, so each
        // handler runs on its own looper thread.
        new Thread(new Runnable(){
			public void run() {
                Log.v("UserProfile","sending message to "+String.valueOf(userChangeHandlers.size())+" handlers");
                for(Handler h:userChangeHandlers){
                	// Every handler receives message code 1; null entries are skipped.
                	if(h!=null) h.sendEmptyMessage(1);
                }
			}
		}).start();
	}
	
	/**
	 * Fetches GetReportConfig with no uid, so it does not need a login.
	 */
	public static void reLoadUserTypes(){
        if(utlist.size()>0) utlist=new ArrayList<UserType>();
        JSONObject rres=RalberioInterface.getJsonResult("GetReportConfig");
		try {
			JSONArray rlist=rres.getJSONArray("msg");
			for(int i=0;i<rlist.length();i++){
				JSONObject rr=(JSONObject) rlist.get(i);
				UserType ut=new UserType(rr);
				// A type is kept only if it has at least one indicator. For example, 0 required
				// and 2 optional is kept, while 0 and 0 is dropped.
				if(ut.getRequiredInds().size()+ut.getOptionInds().size()>0) utlist.add(ut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches only while the cache is empty. If the server returns no type with indicators, each
	 * call fetches again.
	 */
	public static void loadUserTypes(){
		if(utlist.size()==0) reLoadUserTypes();
	}

	// 上传用户头像
	// 参数：uid
    // 文件：avatar
	public static boolean uploadUserAvatar(FileInputStream fStream){
		// The stream is handed to the upload request and is not closed in this method, so the
		// caller keeps ownership of it.
		boolean res=false;
		if(UserProfile.isLogged()){
			List <NameValuePair> paramList   = new ArrayList<NameValuePair>(); 
			paramList.add(new BasicNameValuePair("uid", UserProfile.userCode));
			List<NameFileInputStreamPair> files=new ArrayList<NameFileInputStreamPair>();
			files.add(new NameFileInputStreamPair("avatar",fStream));
			JSONObject rres=RalberioInterface.getJsonResultMime("UploadAvatar",paramList,files);
			try {
				// The presence of a msg object is the only sign of success; its contents are not
				// read.
				JSONObject msg=rres.getJSONObject("msg");
				res=true;
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		return res;
	}
	
	
	// 检测用户是否有权限修改报表业务（需要用户已登录）
	// 返回needapply字段，未登录或出错时返回空串
	public static String checkUserRepPower(){
		String result="";
		if(UserProfile.isLogged()){
			List <NameValuePair> paramList   = new ArrayList<NameValuePair>(); 
			paramList.add(new BasicNameValuePair("uid", UserProfile.userCode));
			JSONObject rres=RalberioInterface.getJsonResult("CheckDataPower",paramList);
			try {
				result=rres.getString("needapply");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		return result;
	}
	
	/**
	 * Filled from station_name by getMyInfo and cleared by logout.
	 */
	public static String getStnName() {
		return stnName;
	}

	public static int getStnId() {
		return stnId;
	}

	/**
	 * Replaces the station id that getMyInfo loaded from station_id; logout sets it to 0.
	 */
	public static void setStnId(int stnId) {
		UserProfile.stnId = stnId;
	}



}
