// Replacement of the app's server (which can't be had), for runs and tests on this machine.
package com.ralberio.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** User center actions not in AccountActions (profile, avatar, messages, my lists, feedback). */
public class UserCenterActions {
	private static final String[] PROFILE_KEYS = { "nickname", "realname", "phone", "email", "address", "postcode",
			"comname", "qqcount" };

	static void register(Map<String, Action> m, Store s) {
		m.put("UserDynamicValues", s.logged((r, u) -> {
			JSONArray options = new JSONArray();
			for (JSONObject o : s.list("useroptions")) options.put(new JSONObject(o.toString()).put("value", u.optString(o.getString("name"))));
			return Store.ok(options);
		}));
		m.put("UpdateUserProfile", s.logged((r, u) -> {
			if (r.get("nickname").trim().isEmpty()) return Store.error("昵称不能为空");
			String phone = r.get("phone").trim();
			if (!phone.isEmpty() && !phone.matches(Store.PHONE)) return Store.error("手机号码非法");
			for (JSONObject o : s.list("users"))
				if (!phone.isEmpty() && o != u && phone.equals(o.getString("phone"))) return Store.error("该手机号已被其他用户使用");
			List<Integer> area = s.areaChain(Store.area(r::getInt));
			if (area.isEmpty()) return Store.error("请选择地区");
			for (JSONObject o : s.list("useroptions")) {
				String v = r.get(o.getString("name"));
				if (!choiceOf(o, v)) return Store.error(o.getString("title") + "的选项无效");
			}
			for (String k : PROFILE_KEYS) u.put(k, r.get(k).trim());
			Store.putArea(u, area);
			for (JSONObject o : s.list("useroptions")) u.put(o.getString("name"), r.get(o.getString("name")));
			return Store.ok("资料已保存");
		}));
		m.put("UploadAvatar", s.logged((r, u) -> {
			byte[] img = r.bytes("avatar");
			if (img == null || img.length == 0) return Store.error("请选择头像图片");
			String path = "/uploads/avatar/u" + u.getInt("id") + "-" + s.nextId() + ".jpg";
			s.list("files").add(new JSONObject().put("path", path).put("data", Base64.getEncoder().encodeToString(img)));
			u.put("logoimg", path);
			return Store.ok(new JSONObject().put("logoimg", path));
		}));
		m.put("SubmitSuggest", r -> {
			JSONObject u = s.userOf(r);
			String mobile = r.get("mobile").trim();
			if (r.get("content").trim().isEmpty()) return Store.error("请填写留言内容");
			if (!mobile.isEmpty() && !mobile.matches(Store.PHONE)) return Store.error("手机号码非法");
			s.list("suggestions").add(0, s.item(u).put("content", r.get("content").trim()).put("mobile", mobile));
			return Store.ok("留言成功");
		});
		m.put("GetMyMarketList", s.logged((r, u) -> StationActions.views(s, r, "markets", "market", o -> o.optInt("userid") == u.optInt("id"))));
		m.put("GetMySharesList", s.logged((r, u) -> StationActions.views(s, r, "shares", "share", o -> o.optInt("userid") == u.optInt("id"))));
		m.put("GetMyMsg", s.logged((r, u) -> {
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject o : s.list("messages"))
				if (o.getInt("touser") == u.getInt("id") && (!"true".equals(r.get("unread")) || o.getBoolean("unread"))) items.add(o);
			return Store.page(items, r, 10, "msg");
		}));
	}

	/** Whether v is one of the option's choice values ("" only when the option is not required). */
	private static boolean choiceOf(JSONObject option, String v) throws JSONException {
		if (v.isEmpty()) return !option.getBoolean("required");
		JSONArray choices = option.getJSONArray("choices");
		for (int i = 0; i < choices.length(); i++) if (v.equals(String.valueOf(choices.getJSONArray(i).get(0)))) return true;
		return false;
	}
}
