/*
 * Fetches news articles, products, meetings and market data through
 * RalberioInterface.getJsonResult and turns the JSON replies into beans or status strings. Each
 * method builds, extends or forwards a NameValuePair list, sends it with an action name, and
 * parses the returned JSONObject. List methods fill a ResData with parsed items plus the paging
 * fields timestamp_start, timestamp_stop and hasmore. Detail methods return one bean or null, and
 * the comment submits return "1" on success and "" otherwise. Parse errors are swallowed, so
 * callers get partial or empty results rather than exceptions.
 */
package com.ralberio.data;

import com.ralberio.bean.MarketDetail;
import com.ralberio.bean.MeetingDetail;
import com.ralberio.bean.MeetingSummary;
import com.ralberio.bean.NewsArticle;
import com.ralberio.bean.NewsComment;
import com.ralberio.bean.ProductDetail;
import com.ralberio.bean.ProductSummary;
import com.ralberio.bean.ResData;
import com.ralberio.service.RalberioInterface;
import com.ralberio.service.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDataBackend {
	
	/**
	 * contentType picks the reply layout. "text" and "colarc" read items from the top-level
	 * onepage array with loadFromListJson, along with the paging fields. "pic" reads msg.pics with
	 * loadFromPicListJson and sets no paging fields. Any other value, or a null reply, yields an
	 * empty list.
	 */
	public static ResData getNewsList(List<NameValuePair> paramList, String contentType) {
		
		ResData resd = new ResData();
		List<NewsArticle> res = new ArrayList<NewsArticle>();
		JSONObject resobj = RalberioInterface.getJsonResult("GetAppNews", paramList);
		if (resobj != null) {
			JSONArray ilist = null;
			if ("text".equals(contentType) || "colarc".equals(contentType)) {
				try {
					// If onepage is missing, the exception also skips the timestamp and hasmore
					// reads, so the ResData keeps its defaults.
					ilist = resobj.getJSONArray("onepage");
					if(resobj.has("timestamp_start")) {
						resd.startTime = resobj.getString("timestamp_start");
					}
					if(resobj.has("timestamp_stop")) { 
						resd.endTime = resobj.getString("timestamp_stop");
					}
					if(resobj.has("hasmore")) {
						resd.hasMore = resobj.getInt("hasmore");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (ilist != null) {
					// An item that throws JSONException is skipped, so one bad entry does not drop
					// the rest of the page.
					for (int i=0; i<ilist.length(); i++) {
						NewsArticle aNews = new NewsArticle();
						try {
							aNews.loadFromListJson((JSONObject)ilist.get(i));
							res.add(aNews);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} else if ("pic".equals(contentType)) {
				try {
					ilist = resobj.getJSONObject("msg").getJSONArray("pics");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (ilist != null) {
					for (int i=0; i<ilist.length(); i++) {
						NewsArticle aNews = new NewsArticle();
						try {
							aNews.loadFromPicListJson((JSONObject)ilist.get(i));
							res.add(aNews);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// reslist is replaced by this local list on every path, and is empty when nothing parsed.
		resd.reslist = res;
		return resd;
	}
	
	/**
	 * The uid is sent only for a logged-in user. A result of "1" loads the msg object into the
	 * article, and any other result returns null. If parsing throws, for example on a missing
	 * result or a bad msg object, the article is returned carrying the reply's msg string as its
	 * error message. A half-loaded article can come back this way. When msg cannot be read either,
	 * as with a null reply, null is returned.
	 */
	public static NewsArticle getNewsDetail(String infoid) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		
		if (UserProfile.isLogged()) {
			paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
		}
		paramList.add(new BasicNameValuePair("infoid", infoid));
		JSONObject resobj = RalberioInterface.getJsonResult("GetInfo", paramList);
		
		NewsArticle article = new NewsArticle();
		try {
			String result = resobj.getString("result");
			if ("1".equals(result)) {
				article.loadFromDetailJson(resobj.getJSONObject("msg"));
			} else {
				article = null;
			}
		} catch (Exception e) {
			try {
				article.setErrorMsg(resobj.getString("msg"));
			} catch (Exception e1) {
				article = null;
			}
		}
		
		return article;
	}
	
	/**
	 * The arc pair is appended to the caller's own list, so a list reused across calls accumulates
	 * repeated arc pairs. No result field is checked here; the reply only needs an onepage array.
	 * Start and stop timestamps are copied only when at least one comment parsed, while hasmore is
	 * read regardless. Any exception, including a null reply, ends parsing silently and returns
	 * what was collected up to that point.
	 */
	public static ResData getNewsCommentList(List<NameValuePair> paramList, String infoId) {
		
		ResData resd = new ResData();
		paramList.add(new BasicNameValuePair("arc", infoId));
		JSONObject res = RalberioInterface.getJsonResult("ArticleComments", paramList);
		
		try {
			JSONArray nlist = res.getJSONArray("onepage");
			for (int i=0; i<nlist.length(); i++) {
				resd.reslist.add(new NewsComment((JSONObject)nlist.get(i)));
			}
			if (resd.reslist.size()>0) {
				if(res.has("timestamp_start")) {
					resd.startTime = res.getString("timestamp_start");
				}
				if(res.has("timestamp_stop")) { 
					resd.endTime = res.getString("timestamp_stop");
				}
			}
			if (res.has("hasmore")) {
				resd.hasMore = res.getInt("hasmore");
			}
		} catch (Exception e) {
		}
		
		return resd;
	}
	
	
	/**
	 * Success is judged by msg equal to "success", whereas the product and market submits check
	 * result equal to "1". All three report success as "1", and anything else, including an
	 * unreadable reply, as "".
	 */
	public static String submitNewsComment(String userCode, String infoId, String content) {
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("infoid", infoId));
		paramList.add(new BasicNameValuePair("content", content));
		JSONObject jsonResult = RalberioInterface.getJsonResult("CommentInfo", paramList);
		try {
			String msg = jsonResult.getString("msg");
			if("success".equals(msg)) {
				return "1";
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Uses the same parsing as the text branch of getNewsList, building a ProductSummary from each
	 * onepage entry.
	 */
	public static ResData getProductList(List<NameValuePair> paramList) {
		
		ResData resd = new ResData();
		List<ProductSummary> res = new ArrayList<ProductSummary>();
		JSONObject resobj = RalberioInterface.getJsonResult("GetProducts", paramList);
		
		if (resobj != null) {			
			JSONArray ilist = null;			
			try {
				ilist = resobj.getJSONArray("onepage");
				if(resobj.has("timestamp_start")) {
					resd.startTime = resobj.getString("timestamp_start");
				}
				if(resobj.has("timestamp_stop")) { 
					resd.endTime = resobj.getString("timestamp_stop");
				}
				if(resobj.has("hasmore")) {
					resd.hasMore = resobj.getInt("hasmore");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (ilist != null) {
				for (int i=0; i<ilist.length(); i++) {
					try {
						res.add(new ProductSummary((JSONObject)ilist.get(i)));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}			
		}
		resd.reslist = res;
		return resd;
	}
	
	/**
	 * The whole reply, not just msg, is passed to ProductDetail. Null comes back when result is
	 * not "1", when the reply is null, or when the constructor throws.
	 */
	public static ProductDetail getProductDetail(String prdId) {
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		
		if (UserProfile.isLogged()) {
			paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
		}
		paramList.add(new BasicNameValuePair("product", prdId));
		JSONObject resobj = RalberioInterface.getJsonResult("GetProductInfo", paramList);
		
		ProductDetail detail = null;
		try {
			String result = resobj.getString("result");
			detail = ("1".equals(result))? new ProductDetail(resobj) : null;		
		} catch (Exception e) {
		}
		return detail;
	}
	
	/**
	 * Items and paging fields are read only when result is "1"; otherwise the ResData comes back
	 * with its defaults. Comments are parsed as NewsComment, the same bean used for articles and
	 * markets. The product pair is appended to the caller's list.
	 */
	public static ResData getProductCommentList(List<NameValuePair> paramList, String prdId) {
		
		ResData resd = new ResData();
		
		paramList.add(new BasicNameValuePair("product", prdId));
		JSONObject res = RalberioInterface.getJsonResult("GetProductComments", paramList);
		
		try {
			String result = res.getString("result");
			if ("1".equals(result)) {
				JSONArray nlist = res.getJSONArray("onepage");
				for (int i=0; i<nlist.length(); i++) {
					resd.reslist.add(new NewsComment((JSONObject)nlist.get(i)));
				}
				if (resd.reslist.size()>0) {
					if(res.has("timestamp_start")) {
						resd.startTime = res.getString("timestamp_start");
					}
					if(res.has("timestamp_stop")) { 
						resd.endTime = res.getString("timestamp_stop");
					}
				}
				if (res.has("hasmore")) {
					resd.hasMore = res.getInt("hasmore");
				}
			}		
		} catch (Exception e) {
		}
		return resd;
	}
	
	/**
	 * Returns "1" only when the reply's result is "1", and "" for any other result or a null
	 * reply.
	 */
	public static String submitProductComment(String userCode, String prdId, String content) {
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("product", prdId));
		paramList.add(new BasicNameValuePair("content", content));
		
		JSONObject jsonResult = RalberioInterface.getJsonResult("SubmitProductComment", paramList);
		try {
			String result = jsonResult.getString("result");
			if("1".equals(result)) {
				return "1";
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Mirrors getProductList, with MeetingSummary items from the GetMeetings reply.
	 */
	public static ResData getMeetingList(List<NameValuePair> paramList) {
		
		ResData resd = new ResData();
		List<MeetingSummary> res = new ArrayList<MeetingSummary>();
		JSONObject resobj = RalberioInterface.getJsonResult("GetMeetings", paramList);
		
		if (resobj != null) {			
			JSONArray ilist = null;			
			try {
				ilist = resobj.getJSONArray("onepage");
				if(resobj.has("timestamp_start")) {
					resd.startTime = resobj.getString("timestamp_start");
				}
				if(resobj.has("timestamp_stop")) { 
					resd.endTime = resobj.getString("timestamp_stop");
				}
				if(resobj.has("hasmore")) {
					resd.hasMore = resobj.getInt("hasmore");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (ilist != null) {
				for (int i=0; i<ilist.length(); i++) {
					try {
						res.add(new MeetingSummary((JSONObject)ilist.get(i)));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}			
		}
		resd.reslist = res;
		return resd;
	}
	
	/**
	 * Works like getProductDetail: the full reply goes to MeetingDetail, and null comes back for a
	 * non-"1" result, a null reply or a constructor failure.
	 */
	public static MeetingDetail getMeetingDetail(String meetingId) {
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		
		if (UserProfile.isLogged()) {
			paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
		}
		paramList.add(new BasicNameValuePair("meeting", meetingId));
		JSONObject resobj = RalberioInterface.getJsonResult("GetMeetingInfo", paramList);
		
		MeetingDetail detail = null;
		try {
			String result = resobj.getString("result");
			detail = ("1".equals(result))? new MeetingDetail(resobj) : null;		
		} catch (Exception e) {
		}
		return detail;
	}
	
	/**
	 * Returns "1" on success and the reply's error string for any other result. It returns "" when
	 * the reply is null or lacks result or error. Callers must therefore treat every value other
	 * than "1" as failure.
	 */
	public static String joinMeeting(String userCode, String meetingId) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("meeting", meetingId));
		JSONObject res = RalberioInterface.getJsonResult("JoinMeeting", paramList);

		String errMsg = "";
		try {
			String result = res.getString("result");
			if("1".equals(result)) {
				errMsg = "1";
			} else {
				errMsg = res.getString("error");
			}
		} catch (Exception e) {
		}
		return errMsg;
	}
	
	/**
	 * Works like getProductDetail, sending the id as market and building MarketDetail from the
	 * full reply.
	 */
	public static MarketDetail getMarketInfoDetail(String marketId) {
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		
		if (UserProfile.isLogged()) {
			paramList.add(new BasicNameValuePair("uid", UserProfile.getUserCode()));
		}
		paramList.add(new BasicNameValuePair("market", marketId));
		JSONObject resobj = RalberioInterface.getJsonResult("MarketInfo", paramList);
		
		MarketDetail detail = null;
		try {
			String result = resobj.getString("result");
			detail = ("1".equals(result))? new MarketDetail(resobj) : null;		
		} catch (Exception e) {
		}
		
		return detail;
	}
	
	/**
	 * Parses the same way as getProductCommentList: items only when result is "1", and the market
	 * pair is appended to the caller's list.
	 */
	public static ResData getMarketCommentList(List<NameValuePair> paramList, String marketId) {
		
		ResData resd = new ResData();
		
		paramList.add(new BasicNameValuePair("market", marketId));
		JSONObject res = RalberioInterface.getJsonResult("MarketComment", paramList);
		
		try {
			String result = res.getString("result");
			if ("1".equals(result)) {
				JSONArray nlist = res.getJSONArray("onepage");
				for (int i=0; i<nlist.length(); i++) {
					resd.reslist.add(new NewsComment((JSONObject)nlist.get(i)));
				}
				if (resd.reslist.size()>0) {
					if(res.has("timestamp_start")) {
						resd.startTime = res.getString("timestamp_start");
					}
					if(res.has("timestamp_stop")) { 
						resd.endTime = res.getString("timestamp_stop");
					}
				}
				if (res.has("hasmore")) {
					resd.hasMore = res.getInt("hasmore");
				}
			}
		} catch (Exception e) {
		}
		return resd;
	}
	
	/**
	 * isPublic is forwarded unchanged as the ispublic string. Success is result equal to "1", as
	 * in submitProductComment.
	 */
	public static String submitMarketComment(String userCode, String marketId, String content, String isPublic) {
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("market", marketId));
		paramList.add(new BasicNameValuePair("content", content));
		paramList.add(new BasicNameValuePair("ispublic", isPublic));
		
		JSONObject jsonResult = RalberioInterface.getJsonResult("SubmitMarketComment", paramList);
		try {
			String result = jsonResult.getString("result");
			if("1".equals(result)) {
				return "1";
			}
		} catch (Exception e) {
		}
		return "";
	}
}
