package com.ralberio.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportIndicator extends JsonObjBean {
	private int id = 0;
	private String name = "";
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
		this.loadFromJsonInd(d);
		try {
			this.setItype(d.getString("input_type"));
		} catch (JSONException e) {}
		try {
			this.setMustInput(d.getBoolean("required"));
		} catch (JSONException e) {}
		try {
			this.setMaxValue((float)d.getDouble("max_value"));
		} catch (JSONException e) {}
		try {
			this.setMinValue((float)d.getDouble("min_value"));
		} catch (JSONException e) {}
	}
	/**
	 * Maps the user's indicator of GetQuotas
	 * @param d
	 */
	public void loadFromJsonInd(JSONObject d) {
		this.setOriginJsonObj(d);
		try {
			this.setId(d.getInt("id"));
		} catch (JSONException e) {}
		try {
			this.setName(d.getString("name"));
		} catch (JSONException e) {}
		try {
			this.setAlias(d.getString("alias"));
		} catch (JSONException e) {}
		try {
			this.setUnit(d.getString("unit"));
		} catch (JSONException e) {}
	}
	public void resetValue() {
		this.valueStr = "";
		this.value = 0;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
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
	public void setMaxValue(Float maxValue) {
		this.maxValue = maxValue;
	}
	public Float getMinValue() {
		return minValue;
	}
	public void setMinValue(Float minValue) {
		this.minValue = minValue;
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
