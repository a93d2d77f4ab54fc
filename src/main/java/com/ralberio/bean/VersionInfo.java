/*
 * Carries a version number, its name, an apk address and a description. The JSON constructor fills
 * all four. The no-argument constructor, used with setVersion and setVersionName, builds a record
 * without JSON and leaves url and desc empty.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {
	private int version = 0;
	private String versionName = "";
	private String url = "";
	private String desc = "";

	public VersionInfo() {

	}
	/**
	 * The newer version of CheckVersion msg
	 * @param res
	 */
	public VersionInfo(JSONObject res) {
		try {
			// UpgradeManager compares this integer against the installed version's; a missing key
			// leaves 0.
			version = res.getInt("version");
		} catch (JSONException je) {}
		try {
			versionName = res.getString("versionName");
		} catch (JSONException je) {}
		try {
			url = res.getString("url");
		} catch (JSONException je) {}
		try {
			desc = res.getString("desc");
		} catch (JSONException je) {}
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	// apk download url
	public String getUrl() {
		return url;
	}
	// what the update brings
	public String getDesc() {
		return desc;
	}
}
