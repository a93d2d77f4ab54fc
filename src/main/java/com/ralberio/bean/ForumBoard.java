/*
 * Node in a tree of forum boards parsed recursively from JSON: "v" gives the id, "n" the name,
 * "url" the link, and each object in the "s" array becomes a child board.
 */
package com.ralberio.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumBoard {
	private String name = "";
	private int id = 0;
	private String url = "";
	private ArrayList<ForumBoard> subBoards = new ArrayList<ForumBoard>();
	/**
	 * Stays true when "s" is missing or empty, so only boards with at least one child are
	 * non-leaf.
	 */
	private boolean leafBoard = true;
	
	public ForumBoard(JSONObject d) {
		try {
			this.setId(d.getInt("v"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			this.setName(d.getString("n"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			this.setUrl(d.getString("url"));
		} catch (JSONException e1) {
		}
		try {
			JSONArray slist = d.getJSONArray("s");
			if (slist.length() > 0) {
				leafBoard = false;
				for (int i = 0; i < slist.length(); i++) {
					// The recursion builds the whole subtree in one constructor call.
					ForumBoard ft = new ForumBoard((JSONObject)slist.get(i));
					subBoards.add(ft);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	public ArrayList<ForumBoard> getSubBoards() {
		return subBoards;
	}
	public boolean isLeafBoard() {
		return leafBoard;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}


}
