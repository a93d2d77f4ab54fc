// Replacement of the app's server (which can't be had), for runs and tests on this machine.
package com.ralberio.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Station actions. */
public class StationActions {
	private static final String[] BUY_TYPES = { "供应", "求购", "合作" };
	// what each share input choice asks for, and the client's texts when a value is missing
	private static final Map<String, String[]> SHARE_INPUTS = Map.of("a", new String[] { "value", "quantity", "weight" },
			"b", new String[] { "value", "quantity" }, "c", new String[] { "value", "weight", "date" });
	private static final Map<String, String> MISSING = Map.of("value", "价格不能空", "quantity", "数量不能空", "weight",
			"体重不能空", "date", "请选择日期");

	static void register(Map<String, Action> m, Store s) {
		m.put("GetStationList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject st : s.list("stations"))
				if (in(st, "areaid", r.getInt("region")) && in(st, "areaid2", r.getInt("city")) && in(st, "areaid3", r.getInt("district")))
					list.put(summary(s, st));
			return new JSONObject().put("stlist", list);
		});
		m.put("GetStationInfo", r -> {
			boolean own = r.get("station").isEmpty();
			JSONObject st = own ? stationOf(s, s.userOf(r)) : s.find("stations", r.getInt("station"));
			if (st == null) return own ? refuse(s.userOf(r)) : Store.error("基站不存在");
			JSONObject info = summary(s, st).put("notice", st.getString("notice")).put("leader", member(s, st.getInt("leader")));
			if (own || "1".equals(r.get("members"))) {
				JSONArray members = new JSONArray(), ids = st.getJSONArray("members");
				for (int i = 0; i < ids.length(); i++) members.put(member(s, ids.getInt(i)));
				info.put("members", members);
			}
			return new JSONObject().put("stinfo", info);
		});
		m.put("JoinStation", s.logged((r, u) -> {
			JSONObject st = s.find("stations", r.getInt("station")), mine = stationOf(s, u);
			if (st == null) return Store.error("基站不存在");
			if (mine != null) return Store.error("您已加入基站：" + mine.getString("name"));
			st.getJSONArray("members").put(u.getInt("id"));
			return Store.ok("已加入" + st.getString("name"));
		}));
		m.put("QuitStation", r -> {
			JSONObject u = s.userOf(r), st = stationOf(s, u);
			if (st == null) return refuse(u);
			JSONArray ids = st.getJSONArray("members");
			for (int i = ids.length() - 1; i >= 0; i--) if (ids.getInt(i) == u.getInt("id")) ids.remove(i);
			return Store.ok("已退出" + st.getString("name"));
		});
		m.put("StLeaderIdentity", r -> {
			JSONArray items = new JSONArray();
			for (JSONObject o : s.list("leaderidentities")) items.put(new JSONArray().put(o.getString("value")).put(o.getString("name")));
			return Store.ok(items);
		});
		m.put("BuildStation", s.logged((r, u) -> {
			if (r.get("name").trim().isEmpty()) return Store.error("请填写基站名称");
			if (!s.list("leaderidentities").stream().anyMatch(o -> o.optString("value").equals(r.get("identity"))))
				return Store.error("请选择站长身份");
			if (r.get("description").trim().isEmpty()) return Store.error("请填写申请说明");
			JSONObject apply = s.item(u).put("name", r.get("name").trim()).put("identity", r.get("identity"))
					.put("description", r.get("description").trim());
			for (String k : Store.AREA_KEYS) apply.put(k, r.getInt(k));
			s.list("stationapplies").add(0, apply);
			return Store.ok("申请已提交，请等待审核");
		}));
		m.put("StationSMSS", r -> feed(s, r, "sms", "sms"));
		m.put("SubmitStSms", r -> {
			JSONObject u = s.userOf(r), st = stationOf(s, u);
			if (st == null) return refuse(u);
			if (r.get("content").trim().isEmpty()) return Store.error("请填写短信内容");
			s.list("sms").add(0, s.item(u).put("station", st.getInt("id")).put("content", r.get("content").trim()));
			return Store.ok("发送成功");
		});
		m.put("StationSMSComment", r -> comments(s, r, "sms", own(s, r, "sms", "sms")));
		m.put("SubmitStSMSComment", r -> s.addComment(r, "sms", own(s, r, "sms", "sms")));
		m.put("StationShares", r -> feed(s, r, "shares", "share"));
		m.put("StShareChoices", s.logged((r, u) -> Store.ok(new JSONArray(s.list("sharechoices")))));
		m.put("SubmitStShare", r -> {
			JSONObject u = s.userOf(r), st = stationOf(s, u), config = shareConfig(s, r.get("share_type")), choice = null;
			if (st == null) return refuse(u);
			if (config == null) return Store.error("请选择分享类型");
			String type = config.getString("share_type"), suffix = "2".equals(type) ? "2" : "";
			JSONObject data = new JSONObject();
			if ("1".equals(type) || "2".equals(type)) {
				JSONArray choices = config.getJSONArray("input_choices");
				for (int i = 0; i < choices.length(); i++)
					if (choices.getJSONObject(i).getInt("id") == r.getInt("b_type" + type, -1)) choice = choices.getJSONObject(i);
				if (choice == null) return Store.error("请选择交易类型");
				data.put("b_name", choice.getString("name"));
				for (String k : SHARE_INPUTS.get(choice.getString("input_type"))) {
					String v = r.get(k + suffix).trim();
					if ("date".equals(k)) v = "1".equals(v) ? "今天" : "2".equals(v) ? "明天" : "";
					if (v.isEmpty()) return Store.error(MISSING.get(k));
					data.put(k, v);
				}
			} else if (r.get("content").trim().isEmpty()) return Store.error("分享内容不能空");
			s.list("shares").add(0, s.item(u).put("station", st.getInt("id")).put("share_type", type)
					.put("input_type", choice == null ? "" : choice.getString("input_type")).put("data", data)
					.put("content", r.get("content").trim()));
			return Store.ok("分享成功");
		});
		m.put("StationShareComment", r -> comments(s, r, "share", own(s, r, "shares", "share")));
		m.put("SubmitStShareComment", r -> s.addComment(r, "share", own(s, r, "shares", "share")));
		m.put("StationMarket", r -> feed(s, r, "markets", "market"));
		m.put("SubmitMarket", r -> {
			JSONObject u = s.userOf(r), st = stationOf(s, u);
			int buyType = r.getInt("buyType"), days = r.getInt("groupDays");
			if (st == null) return refuse(u);
			if (buyType < 1 || buyType > BUY_TYPES.length) return Store.error("请选择供求类型");
			if (r.get("title").trim().isEmpty()) return Store.error("请填写标题");
			if (r.get("content").trim().isEmpty()) return Store.error("请填写详细内容");
			if (days <= 0) return Store.error("请填写有效期");
			JSONObject post = s.item(u).put("station", st.getInt("id")).put("buy_type", BUY_TYPES[buyType - 1])
					.put("title", r.get("title").trim()).put("content", r.get("content").trim())
					.put("start_date", LocalDate.now().toString()).put("end_date", LocalDate.now().plusDays(days).toString());
			for (String k : new String[] { "productClass", "productClass2", "productClass3" }) post.put(k, r.getInt(k));
			s.list("markets").add(0, post);
			return Store.ok("发布成功");
		});
		m.put("MarketInfo", r -> {
			JSONObject post = s.find("markets", r.getInt("market"));
			if (post == null) return Store.error("供求信息不存在");
			JSONObject u = s.user(post.getInt("userid"));
			return view(s, post, "market").put("result", "1").put("linkman", u.getString("realname")).put("phone", u.getString("phone"))
					.put("email", u.getString("email")).put("district", s.areaPath(Store.area(u::optInt))).put("address", u.getString("address"));
		});
		m.put("MarketComment", r -> comments(s, r, "market", s.find("markets", r.getInt("market"))));
		m.put("SubmitMarketComment", r -> s.addComment(r, "market", s.find("markets", r.getInt("market"))));
	}

	private static boolean in(JSONObject station, String key, int area) throws JSONException {
		return area <= 0 || station.getInt(key) == area;
	}

	/** The station the user is a member of, or null (also for no user). */
	static JSONObject stationOf(Store s, JSONObject u) throws JSONException {
		if (u != null)
			for (JSONObject st : s.list("stations")) {
				JSONArray ids = st.getJSONArray("members");
				for (int i = 0; i < ids.length(); i++) if (ids.getInt(i) == u.getInt("id")) return st;
			}
		return null;
	}

	private static JSONObject refuse(JSONObject u) {
		return Store.error(u == null ? "请先登录" : "您还没有加入基站");
	}

	private static JSONObject summary(Store s, JSONObject st) throws JSONException {
		return new JSONObject().put("id", st.getInt("id")).put("name", st.getString("name")).put("logo", st.getString("logo"))
				.put("region", s.areaPath(Store.area(st::optInt))).put("mem_count", st.getJSONArray("members").length());
	}

	private static JSONObject member(Store s, int userid) throws JSONException {
		return s.author(new JSONObject().put("id", userid), userid, "nickname");
	}

	/** A stored item as lists show it: its fields plus author name, avatar, comment count (and a share's type name). */
	private static JSONObject view(Store s, JSONObject o, String commentType) throws JSONException {
		JSONObject v = new JSONObject(o.toString()), config = shareConfig(s, o.optString("share_type", null));
		if (config != null) v.put("share_type_name", config.getString("name"));
		return s.author(v, o.getInt("userid"), "nickname").put("szuser", o.getInt("userid"))
				.put("comment_count", s.comments(commentType, o.getInt("id")).size());
	}

	private static JSONObject shareConfig(Store s, String type) {
		for (JSONObject c : s.list("sharechoices")) if (c.optString("share_type").equals(type)) return c;
		return null;
	}

	/** One page of the items of list key that match, as lists show them. */
	static JSONObject views(Store s, Req r, String key, String commentType, Predicate<JSONObject> match) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject o : s.list(key)) if (match.test(o)) items.add(view(s, o, commentType));
		return Store.page(items, r, 10, "onepage");
	}

	/** One page of the items of the user's station in list key. */
	private static JSONObject feed(Store s, Req r, String key, String commentType) throws Exception {
		JSONObject u = s.userOf(r), st = stationOf(s, u);
		return st == null ? refuse(u) : views(s, r, key, commentType, o -> o.optInt("station") == st.optInt("id"));
	}

	/** The item of list key named by param if it belongs to the user's station, else null. */
	private static JSONObject own(Store s, Req r, String key, String param) throws JSONException {
		JSONObject st = stationOf(s, s.userOf(r)), o = s.find(key, r.getInt(param));
		return st != null && o != null && o.getInt("station") == st.getInt("id") ? o : null;
	}

	private static JSONObject comments(Store s, Req r, String type, JSONObject ref) throws Exception {
		return ref == null ? Store.error("内容不存在或无权查看") : Store.page(s.comments(type, ref.getInt("id")), r, 10, "onepage").put("result", "1");
	}
}
