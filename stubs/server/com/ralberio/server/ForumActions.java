// Replacement of the app's server (which can't be had), for runs and tests on this machine.
package com.ralberio.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Forum actions. */
public class ForumActions {
	private static final long WEEK = 7 * 24 * 3600;

	static void register(Map<String, Action> m, Store s) {
		m.put("GetForumTree", r -> new JSONObject().put("forum_tree", new JSONArray(s.list("forums"))));
		m.put("GetTopicPage", r -> topicPage(s, r));
		m.put("SubmitTopic", s.logged((r, u) -> {
			JSONObject board = subBoard(s, r.getInt("forum"));
			String title = r.get("title").trim(), content = r.get("content").trim();
			if (board == null) return Store.error("请选择板块");
			if (title.isEmpty()) return Store.error("标题不能为空");
			if (content.isEmpty()) return Store.error("内容不能为空");
			s.list("topics").add(0, s.item(u).put("forum", board.getInt("v")).put("name", title).put("content", content)
					.put("goodcount", 0).put("essence", false).put("sticky", false).put("is_view", false));
			return Store.ok("发帖成功");
		}));
		m.put("GetTopicDetail", r -> {
			JSONObject t = s.find("topics", r.getInt("topicid"));
			if (t == null) return Store.error("帖子不存在");
			List<JSONObject> posts = posts(s, t.getInt("id"));
			return s.author(new JSONObject(), t.getInt("userid"), "author").put("userid", t.getInt("userid")).put("pubdate", t.getString("created")).put("content", html(t.getString("content")))
					.put("comments", posts.size()).put("goods", t.getInt("goodcount")).put("timestamp", t.getLong("timestamp"))
					.put("posts", new JSONArray(posts));
		});
		m.put("GetPostPage", r -> Store.page(posts(s, r.getInt("topicid")), r, 10, "pagelist"));
		m.put("SubmitPost", s.logged((r, u) -> {
			JSONObject t = s.find("topics", r.getInt("topicid"));
			if (t == null) return Store.error("帖子不存在");
			if (r.get("post_content").trim().isEmpty()) return Store.error("回帖内容不能为空");
			s.list("posts").add(0, s.item(u).put("topicid", t.getInt("id")).put("content", html(r.get("post_content").trim())));
			return Store.ok("回帖成功");
		}));
	}

	/**
	 * A page of topic cards of one list_type, optionally of one board. Each card's timestamp is the list's cursor:
	 * its creation time, the last reply's time for "updated", and likes before time for "weekhot".
	 */
	private static JSONObject topicPage(Store s, Req r) throws JSONException {
		String type = r.get("list_type", "default");
		JSONObject me = s.userOf(r);
		if (me == null && (type.equals("mytopic") || type.equals("joined"))) return Store.error("请先登录");
		long newest = 0;
		for (JSONObject t : s.list("topics")) newest = Math.max(newest, t.getLong("timestamp"));
		List<JSONObject> cards = new ArrayList<>();
		for (JSONObject t : s.list("topics")) {
			if (r.getInt("forum") > 0 && t.getInt("forum") != r.getInt("forum")) continue;
			List<JSONObject> posts = posts(s, t.getInt("id"));
			long cursor = t.getLong("timestamp");
			boolean in;
			switch (type) {
			case "sticky": in = t.getBoolean("sticky"); break;
			case "essence": in = t.getBoolean("essence"); break;
			case "weekhot": // liked topics of the forum's last week, most liked first
				in = t.getInt("goodcount") > 0 && cursor > newest - WEEK;
				cursor += t.getInt("goodcount") * 10000000000L;
				break;
			case "updated":
				in = !posts.isEmpty();
				if (in) cursor = posts.get(0).getLong("timestamp");
				break;
			case "mytopic": in = t.getInt("userid") == me.getInt("id"); break;
			case "joined":
				in = false;
				for (JSONObject p : posts) in |= p.getInt("userid") == me.getInt("id");
				break;
			case "user_topic": in = t.getInt("userid") == r.getInt("user_id"); break;
			default: in = !t.getBoolean("sticky"); // sticky topics come in their own rows
			}
			if (!in) continue;
			String content = t.getString("content");
			cards.add(s.author(new JSONObject(), t.getInt("userid"), "user").put("id", t.getInt("id")).put("userid", t.getInt("userid"))
					.put("detailurl", "/forum/topic/" + t.getInt("id") + ".html")
					.put("region", s.areaName(Store.area(s.user(t.getInt("userid"))::optInt))).put("name", t.getString("name"))
					.put("content", content.length() > 100 ? content.substring(0, 100) + "…" : content).put("created", t.getString("created"))
					.put("goodcount", t.getInt("goodcount")).put("reply_count", posts.size()).put("is_view", t.getBoolean("is_view"))
					.put("timestamp", cursor));
		}
		cards.sort((a, b) -> Long.compare(b.optLong("timestamp"), a.optLong("timestamp")));
		return Store.page(cards, r, 10, "pagelist");
	}

	/** The replies of a topic, newest first, as ForumPost reads them. */
	private static List<JSONObject> posts(Store s, int topicId) throws JSONException {
		List<JSONObject> res = new ArrayList<>();
		for (JSONObject p : s.list("posts")) {
			if (p.getInt("topicid") != topicId) continue;
			res.add(s.author(new JSONObject(), p.getInt("userid"), "author").put("id", p.getInt("id")).put("userid", p.getInt("userid"))
					.put("pubdate", p.getString("created")).put("content", p.getString("content")).put("timestamp", p.getLong("timestamp")));
		}
		return res;
	}

	/** The sub-board (the only kind that holds topics) with the given id, or null. */
	private static JSONObject subBoard(Store s, int id) throws JSONException {
		for (JSONObject b : s.list("forums")) {
			JSONArray subs = b.getJSONArray("s");
			for (int i = 0; i < subs.length(); i++) if (subs.getJSONObject(i).getInt("v") == id) return subs.getJSONObject(i);
		}
		return null;
	}

	/** Plain text typed by a user as HTML. */
	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
	}
}
