/*
 * Article model filled by one of three loaders matching three JSON shapes: loadFromListJson for
 * list entries, loadFromPicListJson for picture-list entries, and loadFromDetailJson for a full
 * article. Each loader records the source object as origin JSON and reads every key in its own try
 * block. A missing or wrongly typed key silently keeps the current value. Calling the detail
 * loader after a list loader merges both results, since neither loader clears fields the other
 * set.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsArticle extends JsonObjBean {
	private int id = 0;
	private String title = "";
	private String author = "";
	private String summary = "";
	private String content = "";
	private int authorID = 0;
	private int clickCount = 0;
	private int commentCount = 0;
	private String summaryPicUrl = "";
	private String sourceSite = "";
	private String publishDate = "";
	private String articleUrl = "";
	private String timestamp = "";
	private String errorMsg = "";
	
	
	
	public NewsArticle() {
		
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getSourceSite() {
		return sourceSite;
	}
	public void setSourceSite(String sourceSite) {
		this.sourceSite = sourceSite;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public String getArticleUrl() {
		return articleUrl;
	}
	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}	

	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * Maps the JSON objects to the POJO object from the list api
	 * @param d
	 */
	public void loadFromListJson(JSONObject d) {
		this.setOriginJsonObj(d);
		try {
			this.setTitle(d.getString("title"));
		} catch (JSONException e) {}
		try {
			this.setSummary(d.getString("summary"));
		} catch (JSONException e) {}
		try {
			this.setClickCount(d.getInt("clickcount"));
		} catch (JSONException e) {}
	
		try {
			this.setId(d.getInt("id"));
		} catch (JSONException e) {}
		try {
			// List entries carry their thumbnail under "spic".
			this.setSummaryPicUrl(d.getString("spic"));
		} catch (JSONException e) {}
		
		try {
			this.setTimestamp(d.getString("timestamp"));
		} catch (JSONException e) {}
		
	}
	/**
	 * Maps the JSON objects to the POJO object from the pic-list api
	 * @param d
	 */
	public void loadFromPicListJson(JSONObject d) {
		// Runs the list mapping first, then replaces the thumbnail with "pic" when present; if
		// "pic" is absent, the "spic" value from the list mapping stays.
		this.loadFromListJson(d);
		try {
			this.setSummaryPicUrl(d.getString("pic"));
		} catch (JSONException e) {}
		
	}
	
	/**
	 * Maps the JSON objects to the POJO object from the detail api
	 */
	public void loadFromDetailJson(JSONObject d){
		// Unlike the list loader, this one reads neither the id nor the summary.
		this.setOriginJsonObj(d);
		try {
			this.setTitle(d.getString("title"));
		} catch (JSONException e) {}
		try {
			this.setContent(d.getString("content"));
		} catch (JSONException e) {}
		
		try {
			this.setAuthor(d.getString("author"));
		} catch (JSONException e) {}
		try {
			this.setAuthorID(d.getInt("userid"));
		} catch (JSONException e) {}
		try {
			this.setPublishDate(d.getString("pubdate"));
		} catch (JSONException e) {}
		try {
			// Key spelling differs from the list loader: "comment_count" here, and "clickCount"
			// below versus "clickcount" there.
			this.setCommentCount(d.getInt("comment_count"));
		} catch (JSONException e) {}
		try {
			this.setSourceSite(d.getString("sourceSite"));
		} catch (JSONException e) {}
		try {
			this.setClickCount(d.getInt("clickCount"));
		} catch (JSONException e) {}
		
		try {
			this.setArticleUrl(d.getString("absolute_url"));
		} catch (JSONException e) {}
		
		try {
			this.setTimestamp(d.getString("timestamp"));
		} catch (JSONException e) {}
		
	}
	/**
	 * Falls back to the author when the source site is empty. An article with no "sourceSite" key
	 * but with an author therefore shows the author; if both are empty, the result is empty.
	 */
	public String getSource() {
		String source = this.getSourceSite();
		if ("".equals(source)) {
			source = this.getAuthor();
		}
		return source;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getAuthorID() {
		return authorID;
	}
	public void setAuthorID(int authorID) {
		this.authorID = authorID;
	}
	public int getClickCount() {
		return clickCount;
	}
	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}
	public String getSummaryPicUrl() {
		return summaryPicUrl;
	}
	public void setSummaryPicUrl(String summaryPicUrl) {
		this.summaryPicUrl = summaryPicUrl;
	}
	public String getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	
	
}
