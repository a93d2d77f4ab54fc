/*
 * Describes one form option parsed from JSON: whether it is required, its name, title, current
 * value and a list of choices. The constructor fills each field on its own and ignores missing
 * keys. The two selection methods then look up the current value among the parsed choices.
 */
package com.ralberio.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicOption extends JsonObjBean {
	private boolean required = false;
	private String title = "";
	private String name = "";
	private String value = "";
	private List<SpinnerItem> choices = new ArrayList<SpinnerItem>();
	
	public DynamicOption(JSONObject d) {
		this.setOriginJsonObj(d);
		try {
			this.setRequired(d.getBoolean("required"));
		} catch (JSONException e) {}
		try {
			this.setName(d.getString("name"));
		} catch (JSONException e) {}
		try {
			this.setTitle(d.getString("title"));
		} catch (JSONException e) {}
		try {
			this.setValue(d.getString("value"));
		} catch (JSONException e) {}
		// Each choice is a two-element JSON array turned into a SpinnerItem. For a required
		// option, choices whose first element is empty are dropped, so later indices count only
		// the kept choices.
		try {
			JSONArray clist = d.getJSONArray("choices");
			for (int i = 0; i < clist.length(); i++) {
				JSONArray c = (JSONArray)clist.get(i);
				if (this.isRequired()) {
					if ("".equals(String.valueOf(c.get(0)))) continue;
				}
				this.choices.add(new SpinnerItem(String.valueOf(c.get(0)), String.valueOf(c.get(1))));
			}
		} catch (JSONException e) {}
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Returns the text of the first choice whose value equals the current value, or an empty
	 * string when the value is empty or matches nothing.
	 */
	public String getSelectedText() {
		if (!"".equals(this.getValue())) {
			for (int i = 0; i < choices.size(); i++) {
				SpinnerItem ss =choices.get(i);
				if (this.getValue().equals(ss.value))
					return ss.text;
			}
			return "";
		}
		return "";
	}
	/**
	 * Uses the same linear search but returns the position; an empty or unmatched value yields 0,
	 * which is the same result as a match on the first choice.
	 */
	public int getSelectedIndex() {
		if (!"".equals(this.getValue())) {
			for (int i = 0; i < choices.size(); i++) {
				SpinnerItem ss =choices.get(i);
				if (this.getValue().equals(ss.value))
					return i;
			}
			return 0;
		}
		return 0;
	}
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public List<SpinnerItem> getChoices() {
		return choices;
	}
	public void setChoices(List<SpinnerItem> choices) {
		this.choices = choices;
	}
	

}
