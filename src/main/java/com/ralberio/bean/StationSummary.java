package com.ralberio.bean;

import org.json.JSONObject;

// a GetStationList row: id, name, logo, region, mem_count as in the station detail
public class StationSummary extends StationDetail {

	public StationSummary(JSONObject json) {
		super(json);
	}
}
