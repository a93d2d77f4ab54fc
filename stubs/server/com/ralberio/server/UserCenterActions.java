package com.ralberio.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** User center actions of protocol.md section 1 not in AccountActions (profile, avatar, messages, my lists, feedback). */
public class UserCenterActions {
	private static final String[] PROFILE_KEYS = { "nickname", "realname", "phone", "email", "address", "postcode",
			"comname", "qqcount" };

	static void register(Map<String, Action> m, Store s) {
		m.put("UserDynamicValues", r -> {
			JSONObject u = s.userOf(r);
			if (u == null) return Store.error("请先登录");
			JSONArray options = new JSONArray();
			for (JSONObject o : s.list("useroptions")) options.put(new JSONObject(o.toString()).put("value", u.optString(o.getString("name"))));
			return Store.ok(options);
		});
		m.put("UpdateUserProfile", r -> {
			JSONObject u = s.userOf(r);
			if (u == null) return Store.error("请先登录");
			if (r.get("nickname").trim().isEmpty()) return Store.error("昵称不能为空");
			String phone = r.get("phone").trim();
			if (!phone.isEmpty() && !phone.matches("1[3-9]\\d{9}")) return Store.error("手机号码非法");
			for (JSONObject o : s.list("users"))
				if (!phone.isEmpty() && o != u && phone.equals(o.getString("phone"))) return Store.error("该手机号已被其他用户使用");
			List<Integer> area = s.areaChain(r.getInt("areaid3") > 0 ? r.getInt("areaid3") : r.getInt("areaid2") > 0 ? r.getInt("areaid2") : r.getInt("areaid"));
			if (area.isEmpty()) return Store.error("请选择地区");
			for (JSONObject o : s.list("useroptions")) {
				String v = r.get(o.getString("name"));
				if (!choiceOf(o, v)) return Store.error(o.getString("title") + "的选项无效");
			}
			for (String k : PROFILE_KEYS) u.put(k, r.get(k).trim());
			for (int i = 0; i < 3; i++) u.put(i == 0 ? "areaid" : "areaid" + (i + 1), i < area.size() ? area.get(i) : 0);
			for (JSONObject o : s.list("useroptions")) u.put(o.getString("name"), r.get(o.getString("name")));
			return Store.ok("资料已保存");
		});
		m.put("UploadAvatar", r -> {
			JSONObject u = s.userOf(r);
			byte[] img = r.bytes("avatar");
			if (u == null) return Store.error("请先登录");
			if (img == null || img.length == 0) return Store.error("请选择头像图片");
			String path = "/uploads/avatar/u" + u.getInt("id") + "-" + s.nextId() + ".jpg";
			s.list("files").add(new JSONObject().put("path", path).put("data", Base64.getEncoder().encodeToString(img)));
			u.put("logoimg", path);
			return Store.ok(new JSONObject().put("logoimg", path));
		});
		m.put("SubmitSuggest", r -> {
			JSONObject u = s.userOf(r);
			String mobile = r.get("mobile").trim();
			if (r.get("content").trim().isEmpty()) return Store.error("请填写留言内容");
			if (!mobile.isEmpty() && !mobile.matches("1[3-9]\\d{9}")) return Store.error("手机号码非法");
			s.list("suggestions").add(0, new JSONObject().put("id", s.nextId()).put("userid", u == null ? 0 : u.getInt("id"))
					.put("content", r.get("content").trim()).put("mobile", mobile).put("created", Store.now()).put("timestamp", s.stamp()));
			return Store.ok("留言成功");
		});
		m.put("GetMyMarketList", r -> mine(s, r, "markets", "market"));
		m.put("GetMySharesList", r -> mine(s, r, "shares", "share"));
		m.put("GetMyMsg", r -> {
			JSONObject u = s.userOf(r);
			if (u == null) return Store.error("请先登录");
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject o : s.list("messages"))
				if (o.getInt("touser") == u.getInt("id") && (!"true".equals(r.get("unread")) || o.getBoolean("unread"))) items.add(o);
			return Store.page(items, r, 10, "msg");
		});
	}

	/** One page of the user's own items of list key, as the station lists show them. */
	private static JSONObject mine(Store s, Req r, String key, String commentType) throws JSONException {
		JSONObject u = s.userOf(r);
		if (u == null) return Store.error("请先登录");
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject o : s.list(key)) if (o.getInt("userid") == u.getInt("id")) items.add(StationActions.view(s, o, commentType));
		return Store.page(items, r, 10, "onepage");
	}

	/** Whether v is one of the option's choice values ("" only when the option is not required). */
	private static boolean choiceOf(JSONObject option, String v) throws JSONException {
		if (v.isEmpty()) return !option.getBoolean("required");
		JSONArray choices = option.getJSONArray("choices");
		for (int i = 0; i < choices.length(); i++) if (v.equals(String.valueOf(choices.getJSONArray(i).get(0)))) return true;
		return false;
	}
}
