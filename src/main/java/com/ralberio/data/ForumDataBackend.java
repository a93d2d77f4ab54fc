/*
 * Wraps the forum requests of RalberioInterface: the board tree, paged topic and post lists, topic
 * detail, and posting replies and new topics. The board tree is kept in a static list after the
 * first non-empty load and reused by later calls. Paged lists come back in a ResData carrying the
 * items plus the start and stop timestamps and the hasmore flag from the response. The submit
 * methods return the string 1 on success, otherwise the server's error text or a fixed fallback
 * message.
 */
package com.ralberio.data;

import com.ralberio.bean.ForumBoard;
import com.ralberio.bean.ForumPost;
import com.ralberio.bean.ForumTopic;
import com.ralberio.bean.ResData;
import com.ralberio.service.RalberioInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * For forum-related data communications.
 * </p>
 *
 */
public class ForumDataBackend {

	/**
	 * Static across the process; once it holds boards, getForumTree returns it without a request.
	 */
	public static List<ForumBoard> topicBoardTreeList=null;
	
	public static List<ForumBoard> getForumTree(){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		return getForumTree(paramList);
	}
	
	public static List<ForumBoard> getForumTree(List<NameValuePair> paramList){
		List<ForumBoard> res=null;
		// When the stored tree is used, paramList is ignored, so different parameters still get
		// the same tree.
		if(topicBoardTreeList!=null&&topicBoardTreeList.size()>0){
			res=topicBoardTreeList;
		}else{
			res = new ArrayList<ForumBoard>();
			JSONObject jsonResult = RalberioInterface.getJsonResult("GetForumTree", paramList);
			try {
				JSONArray restree = jsonResult.getJSONArray("forum_tree");
				if(restree!=null){
					for(int i=0; i<restree.length(); i++){
						JSONObject aBoard = (JSONObject)restree.get(i);
						res.add(new ForumBoard(aBoard));
					}
				}
				// Assigned even when the parsed list is empty, but an empty list fails the size
				// check above, so the next call requests again.
				topicBoardTreeList=res;
			} catch (Exception e) {}
		}
		return res;
	}

	public static ResData getForumTopicList(List<NameValuePair> paramList){
		ResData resd = new ResData();
		List<ForumTopic> res = new ArrayList<ForumTopic>();
		JSONObject resobj = RalberioInterface.getJsonResult("GetTopicPage", paramList);
		if(resobj!=null){
			try{
				JSONArray pageList=resobj.getJSONArray("pagelist");
				for(int i=0; i<pageList.length(); i++){
					JSONObject jobj = (JSONObject)pageList.get(i);
					res.add(new ForumTopic(jobj));
				}
				// Each extra field is read only if present, leaving the ResData default otherwise;
				// if pagelist is missing none of them is read.
				if(resobj.has("timestamp_start"))
				resd.startTime = resobj.getString("timestamp_start");
				if(resobj.has("timestamp_stop"))
				resd.endTime = resobj.getString("timestamp_stop");
				if(resobj.has("hasmore"))
				resd.hasMore = resobj.getInt("hasmore");
			}catch(JSONException j){
				j.printStackTrace();
			}
		}
		resd.reslist = res;
		return resd;
	}
	
	public static ForumTopic getForumTopicDetail(List<NameValuePair> paramList){
		JSONObject resobj = RalberioInterface.getJsonResult("GetTopicDetail", paramList);
		ForumTopic topic = null;
		if(resobj!=null){
			// A topic is returned for any non-null response; null comes back only when the request
			// yields nothing.
			topic=new ForumTopic();
			topic.loadFromDetail(resobj);
		}
		return topic;
	}
	
	public static String submitPost(String userCode, String topicId, String content){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("topicid", topicId));
		paramList.add(new BasicNameValuePair("post_content", content));
		JSONObject res = RalberioInterface.getJsonResult("SubmitPost", paramList);
		String errormsg="回帖失败";
		try {
			// Success is res equal to 1, not the result key other requests use; on success the
			// returned string is 1 instead of a message.
			int errorCode = res.getInt("res");
			if(1==errorCode){
				errormsg="1";
			}else{
				try{
					errormsg=res.getString("error");
				}catch(Exception e){}
			}
		} catch (Exception e) {}
		return errormsg;
	}
	
	/**
	 * 提交新的主题。
	 * <p>
	 * @param userCode  用户编号
	 * @param title  标题
	 * @param content  内容
	 * @param boardId  讨论板编号，参见讨论板树形定义。
	 * @return "1"或错误信息（服务器返回）
	 */
	public static String submitTopic(String userCode, String title, String content, String boardId){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("uid", userCode));
		paramList.add(new BasicNameValuePair("topic_type", "topic"));
		paramList.add(new BasicNameValuePair("title", title));
		paramList.add(new BasicNameValuePair("content", content));
		paramList.add(new BasicNameValuePair("forum", boardId));
		
		JSONObject res = RalberioInterface.getJsonResult("SubmitTopic", paramList);
		String errormsg="发帖失败";
		try {
			int errorCode = res.getInt("res");
			if(1==errorCode){
				errormsg="1";
			}else{
				try{
					errormsg=res.getString("error");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (Exception e) {}
		return errormsg;
	}
	
	
	
	public static ResData getForumPostList(List<NameValuePair> paramList, String topicId){
		ResData resd = new ResData();
		List<ForumPost> res = new ArrayList<ForumPost>();
		// Adds topicid to the caller's own list, so a list reused across calls accumulates topicid
		// entries.
		paramList.add(new BasicNameValuePair("topicid", topicId));
		JSONObject resobj = RalberioInterface.getJsonResult("GetPostPage", paramList);
		if(resobj!=null){
			try {
				JSONArray pageList = resobj.getJSONArray("pagelist");
				for(int i=0; i<pageList.length(); i++){
					JSONObject jobj = (JSONObject)pageList.get(i);
					ForumPost fp = new ForumPost();
					fp.loadFromDetailJson(jobj);
					res.add(fp);
				}
				if(resobj.has("timestamp_start"))
				resd.startTime = resobj.getString("timestamp_start");
				if(resobj.has("timestamp_stop"))
				resd.endTime = resobj.getString("timestamp_stop");
				if(resobj.has("hasmore"))
				resd.hasMore = resobj.getInt("hasmore");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		resd.reslist = res;
		return resd;
	}
}
