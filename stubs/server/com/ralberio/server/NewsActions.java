// Replacement of the app's server (which can't be had), for runs and tests on this machine.
package com.ralberio.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** News, product and meeting actions, and ApplyVIP. */
public class NewsActions {
	private static final int PAGE = 5;
	private static final String[] NEWS_ROW = { "id", "title", "summary", "clickcount", "spic", "timestamp" };

	static void register(Map<String, Action> m, Store s) {
		m.put("GetAppNews", r -> {
			String type = r.get("ntype");
			if ("pic".equals(type)) {
				JSONArray pics = new JSONArray();
				for (JSONObject n : s.list("news"))
					if (!n.getString("pic").isEmpty()) pics.put(pick(n, NEWS_ROW).put("pic", n.getString("pic")));
				return Store.ok(new JSONObject().put("pics", pics));
			}
			List<String> cols = Arrays.asList(r.get("colcode").split(","));
			if ("toutiao".equals(type)) return rows(s, "news", n -> n.optBoolean("toutiao"), r, NEWS_ROW);
			if ("colarc".equals(type)) return rows(s, "news", n -> cols.contains(n.optString("col")), r, NEWS_ROW);
			return Store.error("未知的新闻类型");
		});
		m.put("GetInfo", r -> {
			JSONObject n = s.find("news", r.getInt("infoid")), u = s.userOf(r);
			if (n == null) return Store.error("文章不存在");
			String access = n.getString("access");
			boolean vip = u != null && u.getBoolean("is_vip");
			if (!access.isEmpty() && u == null) return Store.ok("needlogin");
			if ("needvip".equals(access) && !vip || "needreportorpay".equals(access) && !vip && !reported(s, u)) return Store.ok(access);
			n.put("clickcount", n.getInt("clickcount") + 1);
			return Store.ok(pick(n, "id", "title", "content", "author", "userid", "pubdate", "sourceSite", "timestamp")
					.put("clickCount", n.getInt("clickcount")).put("comment_count", s.comments("arc", n.getInt("id")).size())
					.put("absolute_url", "http://www.portal.example/news/" + n.getInt("id") + ".html"));
		});
		m.put("ArticleComments", r -> Store.page(s.comments("arc", r.getInt("arc")), r, 10, "onepage"));
		m.put("CommentInfo", r -> s.addComment(r, "arc", s.find("news", r.getInt("infoid"))));
		m.put("ApplyVIP", s.logged((r, u) -> {
			if (u.getBoolean("is_vip")) return Store.error("您已经是VIP用户");
			if (u.optBoolean("vip_applied")) return Store.error("您已提交过申请，请等待审核");
			u.put("vip_applied", true);
			return Store.ok("申请已提交");
		}));
		m.put("GetProducts", r -> rows(s, "products", p -> true, r, "id", "title", "comname", "pic", "timestamp"));
		m.put("GetProductInfo", r -> {
			JSONObject p = s.find("products", r.getInt("product"));
			if (p == null) return Store.error("产品不存在");
			return pick(p, "id", "title", "comname", "pic", "content", "timestamp").put("result", "1")
					.put("contact", p.getString("contact") + " " + p.getString("phone"))
					.put("comment_count", s.comments("product", p.getInt("id")).size());
		});
		m.put("GetProductComments", r -> Store.page(s.comments("product", r.getInt("product")), r, 10, "onepage").put("result", "1"));
		m.put("SubmitProductComment", r -> s.addComment(r, "product", s.find("products", r.getInt("product"))));
		m.put("GetMeetings", r -> rows(s, "meetings", x -> true, r, "id", "title", "theme", "sponsor", "start_date", "city", "timestamp"));
		m.put("GetMeetingInfo", r -> {
			JSONObject x = s.find("meetings", r.getInt("meeting"));
			if (x == null) return Store.error("会议不存在");
			return pick(x, "id", "title", "theme", "sponsor", "start_date", "end_date", "city", "address", "content", "timestamp").put("result", "1");
		});
		m.put("JoinMeeting", s.logged((r, u) -> {
			JSONObject x = s.find("meetings", r.getInt("meeting"));
			if (x == null) return Store.error("会议不存在");
			JSONArray ids = x.getJSONArray("applicants");
			for (int i = 0; i < ids.length(); i++) if (ids.getInt(i) == u.getInt("id")) return Store.error("您已报名该会议");
			ids.put(u.getInt("id"));
			return Store.ok("报名成功");
		}));
	}

	/** Whether the user has sent any price report: with VIP, what opens the "needreportorpay" articles. */
	private static boolean reported(Store s, JSONObject user) throws JSONException {
		for (JSONObject rep : s.list("reports")) if (rep.getInt("userid") == user.getInt("id")) return true;
		return false;
	}

	/** A copy of the given keys of o. */
	private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
		JSONObject copy = new JSONObject();
		for (String k : keys) copy.put(k, o.get(k));
		return copy;
	}

	/** One page of the list's items that match, each cut to the row keys. */
	private static JSONObject rows(Store s, String key, Predicate<JSONObject> match, Req r, String... keys) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject o : s.list(key)) if (match.test(o)) items.add(pick(o, keys));
		return Store.page(items, r, PAGE, "onepage");
	}
}
