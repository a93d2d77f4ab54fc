/*
 * Plain result holder: time range strings, a raw result list and map, and an int hasMore flag.
 */
package com.ralberio.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResData {
	public String startTime = "";
	public String endTime = "";
	public List reslist = new ArrayList();
	public int hasMore = 0;
	public Map resmap = new HashMap();
}
