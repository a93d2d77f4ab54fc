// Replacement of the app's server (which can't be had), for runs and tests on this machine.
package com.ralberio.server;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Login, registration and user profile actions. */
public class AccountActions {
	private static final String[] INFO_KEYS = { "username", "nickname", "realname", "comname", "logoimg", "postcode",
			"qqcount", "address", "email", "phone", "usertypeid", "areaid", "areaid2", "areaid3", "reportareaid",
			"szCurrent", "is_vip", "is_moderator", "userflags" };
	private static final String[] PUBLIC_KEYS = { "userid", "nickname", "logoimg", "is_vip", "szCurrent", "is_moderator",
			"station_name", "usertype", "area_name" };
	private static final Random RANDOM = new Random();

	static void register(Map<String, Action> m, Store s) {
		m.put("login", r -> {
			String name = r.get("username");
			for (JSONObject u : s.list("users"))
				if ((name.equals(u.getString("username")) || name.equals(u.getString("phone")))
						&& r.get("password").equals(u.getString("password")))
					return Store.ok(new JSONObject().put("userkey", s.newToken(u.getInt("id")))
							.put("userSkey", UUID.randomUUID().toString().replace("-", "")));
			return Store.error("用户名或密码错误");
		});
		m.put("GetMyInfo", s.logged((r, u) -> Store.ok(info(s, u))));
		m.put("GetUser", r -> {
			JSONObject u = s.user(r.getInt("userid"));
			if (u == null) return Store.error("用户不存在");
			JSONObject all = info(s, u), pub = new JSONObject();
			for (String k : PUBLIC_KEYS) pub.put(k, all.get(k));
			return Store.ok(pub);
		});
		m.put("GetUserType", r -> {
			JSONArray types = new JSONArray();
			for (JSONObject t : s.list("usertypes")) types.put(new JSONObject().put("id", t.getInt("id")).put("name", t.getString("name")));
			return Store.ok(types);
		});
		m.put("SendMobileVcode", r -> {
			String phone = r.get("phone");
			if (!phone.matches(Store.PHONE)) return Store.error("手机号码非法");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			// the SMS outbox: what the user would read on the phone
			s.list("smscodes").add(0, new JSONObject().put("phone", phone).put("code", code).put("timestamp", s.stamp()));
			return Store.ok(code);
		});
		m.put("AppRegister", r -> {
			String phone = r.get("phone");
			List<Integer> area = s.areaChain(r.getInt("area_id"));
			JSONObject sms = s.list("smscodes").stream().filter(c -> phone.equals(c.optString("phone"))).findFirst().orElse(null);
			if (sms == null) return Store.error("请先获取手机验证码");
			if (!sms.getString("code").equals(r.get("vcode"))) return Store.error("验证码不正确"); // the latest code sent to the phone
			for (JSONObject u : s.list("users"))
				if (phone.equals(u.getString("phone")) || phone.equals(u.getString("username"))) return Store.error("该手机号已注册");
			if (s.find("usertypes", r.getInt("userClass")) == null) return Store.error("请选择用户类型");
			if (area.isEmpty()) return Store.error("请选择地区");
			if (r.get("pwd").isEmpty()) return Store.error("密码不能为空");
			JSONObject u = new JSONObject().put("id", s.nextId()).put("username", phone).put("password", r.get("pwd"))
					.put("phone", phone).put("nickname", "猪友" + phone.substring(7)).put("realname", "")
					.put("usertypeid", r.getInt("userClass")).put("reportareaid", r.getInt("area_id")).put("comname", "")
					.put("address", "").put("postcode", "").put("qqcount", "").put("email", "").put("logoimg", "")
					.put("szCurrent", 0).put("is_vip", false).put("is_moderator", false).put("userflags", new JSONArray());
			Store.putArea(u, area);
			for (JSONObject o : s.list("useroptions")) u.put(o.getString("name"), "");
			s.list("users").add(u);
			s.list("smscodes").removeIf(c -> phone.equals(c.optString("phone")));
			return Store.ok("success");
		});
	}

	/** The GetMyInfo record of a user: stored fields plus type, area, station and unread counts from the state. */
	static JSONObject info(Store s, JSONObject u) throws JSONException {
		JSONObject info = new JSONObject();
		for (String k : INFO_KEYS) info.put(k, u.get(k));
		int id = u.getInt("id"), area = Store.area(u::optInt);
		JSONObject type = s.find("usertypes", u.getInt("usertypeid")), station = StationActions.stationOf(s, u);
		int unread = 0;
		for (JSONObject msg : s.list("messages")) if (msg.getInt("touser") == id && msg.getBoolean("unread")) unread++;
		return info.put("userid", id).put("usertype", type == null ? "" : type.getString("name"))
				.put("district", s.areaPath(area)).put("area_name", s.areaName(area))
				.put("stns", station == null ? 0 : 1).put("station_id", station == null ? 0 : station.getInt("id"))
				.put("station_name", station == null ? "" : station.getString("name"))
				.put("stnleader", station != null && station.getInt("leader") == id).put("unread_msg", unread);
	}
}
