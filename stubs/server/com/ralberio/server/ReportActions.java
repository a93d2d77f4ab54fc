// Replacement of the app's server (which can't be had), for runs and tests on this machine.
package com.ralberio.server;

import java.time.LocalDate;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Price report actions. */
public class ReportActions {
	/** Days that the trend chart and the report history cover, today included. */
	private static final int DAYS = 7;

	static void register(Map<String, Action> m, Store s) {
		m.put("GetReportConfig", r -> {
			JSONArray types = new JSONArray();
			for (JSONObject t : s.list("usertypes"))
				types.put(new JSONObject().put("id", t.getInt("id")).put("name", t.getString("name"))
						.put("required", indicators(s, t, "required", new JSONArray())).put("optional", indicators(s, t, "optional", new JSONArray())));
			return Store.ok(types);
		});
		// the indicators still due today; none once the user has reported today
		m.put("DailyChart", s.logged((r, u) -> Store.ok(new JSONObject().put("reportDate", LocalDate.now().toString())
				.put("indicators", report(s, u, LocalDate.now()) != null ? new JSONArray() : typeIndicators(s, u)))));
		m.put("GetQuotas", s.logged((r, u) -> Store.ok(typeIndicators(s, u))));
		m.put("GetMyRepConfig", s.logged((r, u) -> Store.ok(typeIndicators(s, u))));
		m.put("SubmitChart", s.logged((r, u) -> {
			if (report(s, u, LocalDate.now()) != null) return Store.error("今日已报价");
			JSONObject data = new JSONObject(r.get("data")), sent = new JSONObject(), values = new JSONObject();
			JSONArray rdata = data.getJSONArray("rdata");
			for (int i = 0; i < rdata.length(); i++) sent.put(rdata.getJSONObject(i).getString("id"), rdata.getJSONObject(i).getString("value"));
			JSONArray inds = typeIndicators(s, u);
			for (int i = 0; i < inds.length(); i++) {
				JSONObject ind = inds.getJSONObject(i);
				String id = ind.getString("id"), v = sent.optString(id).trim();
				double min = ind.getDouble("min_value"), max = ind.getDouble("max_value");
				if (v.isEmpty() ? ind.getBoolean("required") : min < max && (Double.parseDouble(v) < min || Double.parseDouble(v) > max))
					return Store.error("请正确填写报价指标");
				if (!v.isEmpty()) values.put(id, v);
			}
			int area = s.areaChain(data.optInt("areaid")).isEmpty() ? u.getInt("reportareaid") : data.optInt("areaid");
			s.list("reports").add(0, new JSONObject().put("userid", u.getInt("id")).put("areaid", area).put("daysago", 0)
					.put("date", LocalDate.now().toString()).put("values", values));
			return Store.ok("success");
		}));
		// averages of today, yesterday and the same day last year, national and in the user's province; today's per province
		m.put("GetPrice", s.logged((r, u) -> {
			String ind = r.get("indicatorid");
			String[] keys = { "todayprice", "yesterdayprice", "lastyearprice" };
			int[] daysAgo = { 0, 1, 365 };
			JSONObject price = new JSONObject();
			for (int i = 0; i < keys.length; i++) {
				LocalDate day = LocalDate.now().minusDays(daysAgo[i]);
				price.putOpt(keys[i], average(s, ind, day, 0)).putOpt("lc_" + keys[i], average(s, ind, day, u.getInt("areaid")));
			}
			JSONArray areas = new JSONArray();
			for (JSONObject a : s.list("areas")) {
				Double p = a.getInt("upper") == 0 ? average(s, ind, LocalDate.now(), a.getInt("value")) : null;
				if (p != null) areas.put(new JSONObject().put("areaname", a.getString("name")).put("areaid", a.getInt("value")).put("price", p));
			}
			return Store.ok(price.put("apricelist", areas));
		}));
		// daily national and local averages of the recent days, oldest first; the app places both lists' points by
		// position under one row of dates, so a day is in both lists only when both averages exist
		m.put("GetChart", s.logged((r, u) -> {
			String ind = r.get("indicatorid");
			JSONArray national = new JSONArray(), local = new JSONArray();
			for (int i = DAYS - 1; i >= 0; i--) {
				LocalDate day = LocalDate.now().minusDays(i);
				Double all = average(s, ind, day, 0), area = average(s, ind, day, r.getInt("areaid", u.getInt("areaid")));
				if (all == null || area == null) continue;
				point(national, day, all);
				point(local, day, area);
			}
			JSONObject def = s.find("indicators", r.getInt("indicatorid"));
			return Store.ok(new JSONObject().put("datalist", national).put("localdatalist", local)
					.put("ratiolist", def == null ? new JSONArray() : def.getJSONArray("ratios")));
		}));
		// the user's own value per recent day, newest first; "" for a day not reported
		m.put("GetReportHistory", s.logged((r, u) -> {
			JSONArray days = new JSONArray();
			for (int i = 0; i < DAYS; i++) {
				JSONObject rep = report(s, u, LocalDate.now().minusDays(i));
				days.put(new JSONObject().put("date", LocalDate.now().minusDays(i).toString())
						.put("value", rep == null ? "" : rep.getJSONObject("values").optString(r.get("ind_id"))));
			}
			return Store.ok(days);
		}));
		// "1" reported today; else "4" not VIP (may apply), "5" VIP
		m.put("CheckDataPower", s.logged((r, u) -> Store.ok("")
				.put("needapply", report(s, u, LocalDate.now()) != null ? "1" : u.getBoolean("is_vip") ? "5" : "4")));
	}

	/** The user's report of the given day, or null. */
	static JSONObject report(Store s, JSONObject u, LocalDate day) throws JSONException {
		for (JSONObject rep : s.list("reports"))
			if (rep.getInt("userid") == u.getInt("id") && rep.getString("date").equals(day.toString())) return rep;
		return null;
	}

	/** The indicators of the user's type: required ones first, each with "required". */
	private static JSONArray typeIndicators(Store s, JSONObject u) throws JSONException {
		JSONObject type = s.find("usertypes", u.getInt("usertypeid"));
		JSONArray inds = new JSONArray();
		return type == null ? inds : indicators(s, type, "optional", indicators(s, type, "required", inds));
	}

	/** Adds the indicators listed under key ("required"/"optional") of the user type to to. */
	private static JSONArray indicators(Store s, JSONObject type, String key, JSONArray to) throws JSONException {
		JSONArray ids = type.getJSONArray(key);
		for (int i = 0; i < ids.length(); i++)
			to.put(new JSONObject(s.find("indicators", ids.getInt(i)).toString()).put("required", "required".equals(key)));
		return to;
	}

	/** Average of the day's reported values of the indicator, in area (0 = all), to 2 decimals; null when none. */
	private static Double average(Store s, String ind, LocalDate day, int area) throws JSONException {
		double sum = 0;
		int n = 0;
		for (JSONObject rep : s.list("reports")) {
			String v = rep.getJSONObject("values").optString(ind);
			if (!v.isEmpty() && rep.getString("date").equals(day.toString()) && (area == 0 || s.areaChain(rep.getInt("areaid")).contains(area))) {
				sum += Double.parseDouble(v);
				n++;
			}
		}
		return n == 0 ? null : Math.round(sum / n * 100) / 100.0;
	}

	private static void point(JSONArray series, LocalDate day, double value) throws JSONException {
		series.put(new JSONObject().put("date", day.toString().substring(5)).put("value", value));
	}
}
