/*
 * Extends the product row with contact, body content and comment count, all read from the same
 * top-level JSON object. The superclass constructor runs first and fills the shared fields, then
 * these three keys are read, each keeping its default when absent.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetProductInfo: the fields sit at the top level of the response
 */
public class ProductDetail extends ProductSummary {
	private String contact = "";
	private String content = "";
	private int commentCount = 0;

	public ProductDetail(JSONObject d) {
		super(d);
		try {
			contact = d.getString("contact");
		} catch (JSONException e) {}
		try {
			content = d.getString("content");
		} catch (JSONException e) {}
		try {
			commentCount = d.getInt("comment_count");
		} catch (JSONException e) {}
	}
	public String getContact() {
		return contact;
	}
	public String getContent() {
		return content;
	}
	public int getCommentCount() {
		return commentCount;
	}
}
