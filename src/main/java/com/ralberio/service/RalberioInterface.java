/*
 * Sends commands to one web service endpoint as HTTP POST requests and returns the reply as a
 * string or as a parsed JSON object. A caller picks one of the SZCMD action names and passes it to
 * getJsonResult or getJsonResultMime. That goes to getActionResult or getActionResultMime, which
 * append the action and signature fields, then through the UTF-8 wrappers to getResponseString or
 * getResponseStringForMime, which make the network call. Everything is static, and each request
 * builds and shuts down its own client. Failures are printed or logged and become an empty string
 * or null rather than being thrown.
 */
package com.ralberio.service;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RalberioInterface {

	/**
	 * Default endpoint; when the JVM system property ralberio.server is set, its value replaces
	 * this one for every request.
	 */
	private static final String SOOZHUURL = "https://www.service-host.example/services/mobile/";

	/**
	 * Each value is sent unchanged as the action form field, so its spelling and case reach the
	 * server exactly as written here.
	 */
	public static final String SZCMD_MOLOGIN = "login";
	public static final String SZCMD_APPREGISTER = "AppRegister";
	public static final String SZCMD_SUGGEST = "SubmitSuggest";
	public static final String SZCMD_BUILDSTATION = "BuildStation";
	public static final String SZCMD_MYREPORTCONFIG = "GetMyRepConfig";
	public static final String SZCMD_GETREPORTCONFIG = "GetReportConfig";
	public static final String SZCMD_REPORTHISTORY = "GetReportHistory";
	public static final String SZCMD_MyINFO = "GetMyInfo";
	public static final String SZCMD_USERINFO = "GetUser";
	public static final String SZCMD_USERUPDATEPROFILE = "UpdateUserProfile";
	public static final String SZCMD_UPLOADAVATAR = "UploadAvatar";
	public static final String SZCMD_APPLYVIP = "ApplyVIP";
	public static final String SZCMD_CHECKDATAPOWER = "CheckDataPower";
	public static final String SZCMD_INDICATORLIST = "GetQuotas";
	public static final String SZCMD_PRICELIST = "GetPrice";
	public static final String SZCMD_DATADETAIL = "GetInfo";
	public static final String SZCMD_SENDMOBILEVCODE = "SendMobileVcode";
	public static final String SZCMD_GETSTATIONLIST = "GetStationList";
	public static final String SZCMD_GETSTATIONINFO = "GetStationInfo";
	public static final String SZCMD_JOINSTATION = "JoinStation";
	public static final String SZCMD_QUITSTATION = "QuitStation";
	public static final String SZCMD_STLEADERIDENTITY = "StLeaderIdentity";
	public static final String SZCMD_STSHARECHOICES = "StShareChoices";
	public static final String SZCMD_SUBMITSTSHARE = "SubmitStShare";
	public static final String SZCMD_STATIONSHARES = "StationShares";
	public static final String SZCMD_COMMENTINFO = "CommentInfo";
	public static final String SZCMD_SUBMITSTSHARECOMMENT = "SubmitStShareComment";
	public static final String SZCMD_STATIONSHARECOMMENT = "StationShareComment";
	public static final String SZCMD_STATIONSMSS = "StationSMSS";
	public static final String SZCMD_SUBMITSTSMS = "SubmitStSms";
	public static final String SZCMD_STATIONSMSCOMMENT = "StationSMSComment";
	public static final String SZCMD_SUBMITSTSMSCOMMENT = "SubmitStSMSComment";
	public static final String SZCMD_STATIONMARKET = "StationMarket";
	public static final String SZCMD_SUBMITMARKET = "SubmitMarket";
	public static final String SZCMD_MARKETCOMMENT = "MarketComment";
	public static final String SZCMD_MARKETINFO = "MarketInfo";
	public static final String SZCMD_USERDYNAMICVALUES = "UserDynamicValues";
	public static final String SZCMD_SUBMITMARKETCOMMENT = "SubmitMarketComment";
	public static final String SZCMD_APPNEWS = "GetAppNews";
	public static final String SZCMD_CHECKVER = "CheckVersion";
	public static final String SZCMD_ABOUTME = "AboutMe";
	public static final String SZCMD_MyMSG = "GetMyMsg";
	public static final String SZCMD_MYSHARESLIST = "GetMySharesList";
	public static final String SZCMD_SUBMITPOST = "SubmitPost";
	public static final String SZCMD_ARTICLECOMMENTS = "ArticleComments";
	public static final String SZCMD_MYMARKETLIST = "GetMyMarketList";
	public static final String SZCMD_SUBMITTOPIC = "SubmitTopic";
	public static final String SZCMD_GETFORUMTREE = "GetForumTree";
	public static final String SZCMD_GETPOSTPAGE = "GetPostPage";
	public static final String SZCMD_GETUSERTYPE = "GetUserType";
	public static final String SZCMD_GETTOPICPAGE = "GetTopicPage";
	public static final String SZCMD_GETTOPICDETAIL = "GetTopicDetail";
	public static final String SZCMD_EWCHART = "GetChart";
	public static final String SZCMD_DCHART = "DailyChart";
	public static final String SZCMD_SAVECHART = "SubmitChart";

	public static final String SZCMD_GETPRODUCTCLASS = "GetProductClass";
	public static final String SZCMD_GETPRODUCTS = "GetProducts";
	public static final String SZCMD_GETPRODUCTCOMMENTS = "GetProductComments";
	public static final String SZCMD_GETPRODUCTINFO = "GetProductInfo";
	public static final String SZCMD_SUBMITPRODUCTCOMMENT = "SubmitProductComment";
	public static final String SZCMD_GETMEETINGS = "GetMeetings";
	public static final String SZCMD_GETMEETINGINFO = "GetMeetingInfo";
	public static final String SZCMD_JOINMEETING = "JoinMeeting";

	public static final String SZCMD_GETAREADATA = "GetProvinceCity";
	public static final String SZCMD_SUBMITCRASHMSG = "SubmitCrashMsg";

	/**
	 * Posts paramList as a URL-encoded form body in the given encoding and returns the response
	 * body. When the status is anything but 200 or any exception occurs, it returns an empty
	 * string, so callers cannot tell a failure from an empty reply.
	 */
	public static String getResponseString(List<NameValuePair> paramList,
			String encoding) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(System.getProperty("ralberio.server", SOOZHUURL));
		String result = "";

		try {
			httppost.setEntity(new UrlEncodedFormEntity(paramList, encoding));
			HttpResponse httpResponse = httpClient.execute(httppost);
			// Only status 200 counts; a redirect or an error status leaves result empty and does
			// not read that response's body.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			Log.v("ralberioInterface", "server connect failed: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, releasing the client's connections; the client
			// is never reused, so each call opens new connections.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Works like getResponseString but sends a multipart/form-data body. Only IOException is
	 * caught here, so other exceptions, such as an unknown encoding name from Charset.forName,
	 * reach the caller.
	 */
	public static String getResponseStringForMime(
			List<NameValuePair> nameValuePairs, String encoding,
			List<NameFileInputStreamPair> upfiles) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(System.getProperty("ralberio.server", SOOZHUURL));
		String result = "";

		try {
			MultipartEntityBuilder meb = MultipartEntityBuilder.create();
			meb.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			// The same charset is also given to each text part below, so values with non-ASCII
			// characters are encoded and labelled consistently with the body.
			meb.setCharset(Charset.forName(encoding));

			for (int i = 0; i < nameValuePairs.size(); i++) {
				meb.addTextBody(nameValuePairs.get(i).getName(),
						nameValuePairs.get(i).getValue(), ContentType.create("text/plain", Charset.forName(encoding)));
			}

			// Streams are added as they are and are not closed here; the caller keeps ownership
			// and must close them. A stream is consumed by the upload, so a pair cannot be sent a
			// second time.
			for (int i = 0; i < upfiles.size(); i++) {
				meb.addBinaryBody(upfiles.get(i).getName(), upfiles.get(i)
						.getFileStream());
			}

			httpPost.setEntity(meb.build());

			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity());
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Fixes the encoding to UTF-8; the multipart wrapper below does the same.
	 */
	public static String getResponseStringUtf8(List<NameValuePair> paramList) {
		return getResponseString(paramList, "UTF-8");
	}

	public static String getResponseStringUtf8Mime(
			List<NameValuePair> paramList, List<NameFileInputStreamPair> upfiles) {
		return getResponseStringForMime(paramList, "UTF-8", upfiles);
	}

	/**
	 * Appends action and signature to the caller's own list, so the call changes that list, and
	 * passing the same list twice sends duplicate fields. For example, act "GetPrice" with a list
	 * holding id=5 posts id=5, action=GetPrice and signature, in that order.
	 */
	public static String getActionResult(String act,
			List<NameValuePair> paramList) {
		paramList.add(new BasicNameValuePair("action", act));
		// The same fixed signature value is sent on every request, whatever the other parameters
		// are.
		paramList.add(new BasicNameValuePair("signature", "abcd"));

		String res = RalberioInterface.getResponseStringUtf8(paramList);
		// Logs the full reply at verbose level, including an empty string when the request failed.
		Log.v("ralberioInterface", "action:" + act + ",result:" + res);
		return res;
	}

	/**
	 * Multipart counterpart of getActionResult; it mutates paramList the same way and passes
	 * upfiles through untouched.
	 */
	public static String getActionResultMime(String act,
			List<NameValuePair> paramList, List<NameFileInputStreamPair> upfiles) {
		paramList.add(new BasicNameValuePair("action", act));
		paramList.add(new BasicNameValuePair("signature", "abcd"));

		String res = RalberioInterface.getResponseStringUtf8Mime(paramList,
				upfiles);
		Log.v("ralberioInterface", "action:" + act + ",result:" + res);
		return res;
	}

	/**
	 * Passes a fresh list to getActionResult, so commands without parameters modify nothing the
	 * caller owns.
	 */
	public static String getActionResult(String act) {
		return getActionResult(act, new ArrayList<NameValuePair>());
	}

	/**
	 * Returns the reply only when its top-level JSON value is an object. An empty reply makes
	 * nextValue throw, and a top-level array or string fails the cast. Both cases are caught and
	 * yield null, so callers must check for null.
	 */
	public static JSONObject getJsonResult(String act,
			List<NameValuePair> paramList) {
		String res = getActionResult(act, paramList);
		JSONObject jobj = null;
		try {
			JSONTokener jsonParser = new JSONTokener(res);
			jobj = (JSONObject) jsonParser.nextValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jobj;
	}

	/**
	 * Follows the same rule as getJsonResult and returns null on any parse or cast failure; the
	 * files go through getActionResultMime.
	 */
	public static JSONObject getJsonResultMime(String act,
			List<NameValuePair> paramList, List<NameFileInputStreamPair> upfiles) {
		String res = getActionResultMime(act, paramList, upfiles);
		JSONObject jobj = null;
		try {
			JSONTokener jsonParser = new JSONTokener(res);
			jobj = (JSONObject) jsonParser.nextValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jobj;
	}

	/**
	 * Parameterless form of getJsonResult that passes a fresh list, so the caller's data is never
	 * mutated.
	 */
	public static JSONObject getJsonResult(String act) {
		return getJsonResult(act, new ArrayList<NameValuePair>());
	}
}
