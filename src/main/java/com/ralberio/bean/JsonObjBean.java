package com.ralberio.bean;

import org.json.JSONObject;

/**
 * Base for beans that keep the JSON object they were read from. It stays null until a loader sets
 * it.
 */
public class JsonObjBean {
	private JSONObject originJsonObj = null;

	/**
	 * @return the originJsonObj
	 */
	public JSONObject getOriginJsonObj() {
		return originJsonObj;
	}

	/**
	 * @param originJsonObj the originJsonObj to set
	 */
	public void setOriginJsonObj(JSONObject originJsonObj) {
		this.originJsonObj = originJsonObj;
	}
}
