/*
 * Holds a forum topic filled in two stages: the JSON constructor reads the summary fields of a
 * topic listing, and loadFromDetail later merges fields from a detail response and appends its
 * posts. Each field is read in its own try block, so a missing or mistyped key prints a stack
 * trace and leaves that field at its default or earlier value, while the rest still load. The two
 * sources use different keys for overlapping fields, such as "reply_count" versus "comments" for
 * the reply count and "goodcount" versus "goods".
 */
package com.ralberio.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumTopic extends JsonObjBean{
	/**
	 * Fields start at 0, false or empty, so a topic whose JSON lacks keys still yields those
	 * values.
	 */
	private int id = 0;
	private int userID = 0;
	private String user = "";
	private String title = "";
	private String content = "";
	private String createDate = "";
	private String detailUrl = "";
	private String userImgUrl = "";
	private String userRegion = "";
	private String timestamp = "";
	
	private int goodCount = 0;
	private int replyCount = 0;
	private boolean isView = false;
	
	/**
	 * Filled only by loadFromDetail or setPostList; the JSON constructor leaves it empty.
	 */
	private List<ForumPost> postList = new ArrayList<ForumPost>();
	
	public ForumTopic() {
		
	}
	/**
	 * The title comes from the "name" key and the avatar URL from "avatar".
	 */
	public ForumTopic(JSONObject d) {
		this.setOriginJsonObj(d);
		try {
			this.setId(d.getInt("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			this.setUserID(d.getInt("userid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			this.setUser(d.getString("user"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setTitle(d.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setContent(d.getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setCreateDate(d.getString("created"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setDetailUrl(d.getString("detailurl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setUserImgUrl(d.getString("avatar"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setUserRegion(d.getString("region"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setGoodCount(d.getInt("goodcount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setReplyCount(d.getInt("reply_count"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setIsView(d.getBoolean("is_view"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			this.setTimestamp(d.getString("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public List<ForumPost> getPostList() {
		return postList;
	}
	public void setPostList(List<ForumPost> postList) {
		this.postList = postList;
	}
	public int getUserID() {
		return userID;
	}
	public void setUserID(int userID) {
		this.userID = userID;
	}
	/**
	 * Overwrites author, user id, date, content and both counts from detail keys. Id, title,
	 * detail URL, avatar and region are left as they were. The stored origin JSON is replaced with
	 * this detail object.
	 */
	public void loadFromDetail(JSONObject d) {
		this.setOriginJsonObj(d);
		try {
			this.setUser(d.getString("author"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setUserID(d.getInt("userid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setCreateDate(d.getString("pubdate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setContent(d.getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setReplyCount(d.getInt("comments"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.setGoodCount(d.getInt("goods"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Posts are appended without clearing, so calling this twice on one topic keeps both sets.
		// A missing "posts" array leaves the list unchanged, and each element is parsed by
		// ForumPost.loadFromDetailJson.
		try {
			JSONArray posts = d.getJSONArray("posts");
			for (int i = 0; i < posts.length(); i++) {
				JSONObject p = (JSONObject)posts.get(i);
				ForumPost fp = new ForumPost();
				fp.loadFromDetailJson(p);
				postList.add(fp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			this.setTimestamp(d.getString("timestamp"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getDetailUrl() {
		return detailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	public String getUserImgUrl() {
		return userImgUrl;
	}
	public void setUserImgUrl(String userImgUrl) {
		this.userImgUrl = userImgUrl;
	}
	public String getUserRegion() {
		return userRegion;
	}
	public void setUserRegion(String userRegion) {
		this.userRegion = userRegion;
	}
	public int getGoodCount() {
		return goodCount;
	}
	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public boolean isView() {
		return isView;
	}
	public void setIsView(boolean isView) {
		this.isView = isView;
	}
	
	
}
