/*
 * Describes one report indicator that a user fills in. Id, name, alias and unit come from
 * loadFromJsonInd; the JSON constructor also reads the input type, the required flag and the value
 * range. The entered value is kept both as text and as a float, and resetValue clears both
 * together. Any absent key keeps its default.
 */
package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportIndicator extends BaseIdNamePair {
	private String alias = "";
	private String unit = "";
	private String itype = "";
	private boolean mustInput = false;
	// equal values mean no range check
	private Float maxValue = 0f;
	private Float minValue = 0f;
	// "" = not filled
	private String valueStr = "";
	private float value = 0;

	public ReportIndicator() {

	}
	/**
	 * Indicator of the report config (GetReportConfig, GetMyRepConfig, DailyChart)
	 * @param d
	 */
	public ReportIndicator(JSONObject d) {
		// The id, name, alias and unit keys are shared with the GetQuotas mapping, so the
		// constructor reuses loadFromJsonInd before reading its own keys.
		this.loadFromJsonInd(d);
		try {
			this.setItype(d.getString("input_type"));
		} catch (JSONException e) {}
		try {
			this.setMustInput(d.getBoolean("required"));
		} catch (JSONException e) {}
		try {
			// JSON doubles are narrowed to float here, so a limit with more digits than a float
			// holds is rounded.
			maxValue = (float) d.getDouble("max_value");
		} catch (JSONException e) {}
		try {
			minValue = (float) d.getDouble("min_value");
		} catch (JSONException e) {}
	}
	/**
	 * Maps the user's indicator of GetQuotas
	 * @param d
	 */
	public void loadFromJsonInd(JSONObject d) {
		try {
			this.setId(d.getInt("id"));
		} catch (JSONException e) {}
		try {
			this.setName(d.getString("name"));
		} catch (JSONException e) {}
		try {
			alias = d.getString("alias");
		} catch (JSONException e) {}
		try {
			unit = d.getString("unit");
		} catch (JSONException e) {}
	}
	public void resetValue() {
		// Both forms are cleared together, so an unfilled indicator always has an empty valueStr
		// and a value of 0.
		this.valueStr = "";
		this.value = 0;
	}
	public String getAlias() {
		return alias;
	}
	public String getUnit() {
		return unit;
	}
	public String getItype() {
		return itype;
	}
	public void setItype(String itype) {
		this.itype = itype;
	}
	public boolean isMustInput() {
		return mustInput;
	}
	public void setMustInput(boolean mustInput) {
		this.mustInput = mustInput;
	}
	public Float getMaxValue() {
		return maxValue;
	}
	public Float getMinValue() {
		return minValue;
	}
	public String getValueStr() {
		return valueStr;
	}
	public void setValueStr(String valueStr) {
		this.valueStr = valueStr;
	}
	public void setValue(float value) {
		this.value = value;
	}
}
