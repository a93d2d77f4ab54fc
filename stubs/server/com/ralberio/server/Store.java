// Replacement of the app's server (which can't be had), for runs and tests on this machine.
package com.ralberio.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToIntFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's whole state, in memory, loaded from seed.json. Each top-level array of the seed is a live list
 * (time-ordered lists newest first); other top-level values are read with text(). Reports get "date" from "daysago".
 */
public class Store {
	static final String[] AREA_KEYS = { "areaid", "areaid2", "areaid3" };
	static final String PHONE = "1[3-9]\\d{9}";
	private final JSONObject seed;
	private final Map<String, List<JSONObject>> lists = new HashMap<>();
	private final Map<String, Integer> tokens = new HashMap<>();
	private int lastId;
	private long lastStamp;

	public Store(JSONObject seed) throws JSONException {
		this.seed = seed;
		for (Iterator<String> keys = seed.keys(); keys.hasNext();) {
			String key = keys.next();
			if (!(seed.get(key) instanceof JSONArray)) continue;
			JSONArray a = seed.getJSONArray(key);
			List<JSONObject> l = new ArrayList<>();
			for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
			lists.put(key, l);
		}
		for (JSONObject rep : list("reports"))
			rep.put("date", LocalDate.now().minusDays(rep.getInt("daysago")).toString());
		lastId = maxId(seed);
	}

	public static Store load(Path seedFile) throws Exception {
		return new Store(new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)));
	}

	private static int maxId(Object o) throws JSONException {
		int max = 0;
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			max = j.optInt("id");
			for (Iterator<String> keys = j.keys(); keys.hasNext();) max = Math.max(max, maxId(j.get(keys.next())));
		} else if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			for (int i = 0; i < a.length(); i++) max = Math.max(max, maxId(a.get(i)));
		}
		return max;
	}

	/** The live list of a seed key; a new empty one for keys the seed lacks (e.g. "crashes"). */
	public synchronized List<JSONObject> list(String key) {
		return lists.computeIfAbsent(key, k -> new ArrayList<>());
	}

	/** The item of list key whose "id" is id, or null. */
	public synchronized JSONObject find(String key, int id) {
		for (JSONObject o : list(key)) if (o.optInt("id") == id) return o;
		return null;
	}

	/** A top-level text value of the seed, e.g. "aboutme". */
	public synchronized String text(String key) {
		return seed.optString(key);
	}

	public JSONObject user(int id) {
		return find("users", id);
	}

	/** The user whose token is the request's uid, or null. */
	public synchronized JSONObject userOf(Req r) {
		Integer id = tokens.get(r.get("uid"));
		return id == null ? null : user(id);
	}

	/** An action for logged-in users only: the others get "请先登录". */
	public Action logged(Action.OfUser a) {
		return r -> {
			JSONObject u = userOf(r);
			return u == null ? error("请先登录") : a.handle(r, u);
		};
	}

	/** A new random token that stands for the user while the server runs. */
	public synchronized String newToken(int userid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userid);
		return token;
	}

	/** A fresh id, above every id in the seed. */
	public synchronized int nextId() {
		return ++lastId;
	}

	/** A fresh timestamp (seconds) for a new list item, strictly increasing. */
	public synchronized long stamp() {
		lastStamp = Math.max(System.currentTimeMillis() / 1000, lastStamp + 1);
		return lastStamp;
	}

	/** A new item that user u (null: nobody logged in) submits now: id, userid, created, timestamp. */
	public JSONObject item(JSONObject u) throws JSONException {
		return new JSONObject().put("id", nextId()).put("userid", u == null ? 0 : u.getInt("id")).put("created", now()).put("timestamp", stamp());
	}

	/** Puts the nickname (under nameKey) and avatar of user userid into o. */
	public JSONObject author(JSONObject o, int userid, String nameKey) throws JSONException {
		JSONObject u = user(userid);
		return o.put(nameKey, u.getString("nickname")).put("avatar", u.getString("logoimg"));
	}

	/** The comments of one item (type "arc", "product", "sms", "share", "market"), newest first, with the writer. */
	public List<JSONObject> comments(String type, int ref) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject c : list("comments"))
			if (type.equals(c.getString("type")) && c.getInt("ref") == ref)
				items.add(author(new JSONObject().put("id", c.getInt("id")).put("content", c.getString("content"))
						.put("created", c.getString("created")).put("timestamp", c.getLong("timestamp")), c.getInt("userid"), "nickname"));
		return items;
	}

	/** Stores the logged-in user's comment on ref, an item of the given type (null: missing or not the user's to see). */
	public JSONObject addComment(Req r, String type, JSONObject ref) throws JSONException {
		JSONObject u = userOf(r);
		if (u == null) return error("请先登录");
		if (ref == null) return error("内容不存在或无权评论");
		if (r.get("content").trim().isEmpty()) return error("请填写评论内容");
		list("comments").add(0, item(u).put("type", type).put("ref", ref.getInt("id")).put("content", r.get("content").trim()));
		return ok("success");
	}

	/** The most specific area of the levels that get gives for AREA_KEYS (0: none). */
	public static int area(ToIntFunction<String> get) {
		int area = 0;
		for (String k : AREA_KEYS) if (get.applyAsInt(k) > 0) area = get.applyAsInt(k);
		return area;
	}

	/** Sets the area levels of o to the chain, 0 below it. */
	public static void putArea(JSONObject o, List<Integer> chain) throws JSONException {
		for (int i = 0; i < AREA_KEYS.length; i++) o.put(AREA_KEYS[i], i < chain.size() ? chain.get(i) : 0);
	}

	/** The area's name ("" if unknown). */
	public String areaName(int value) {
		for (JSONObject a : list("areas")) if (a.optInt("value") == value) return a.optString("name");
		return "";
	}

	/** Area ids from province down to the given area, e.g. [410000, 410100, 410105]. */
	public synchronized List<Integer> areaChain(int value) {
		List<Integer> chain = new ArrayList<>();
		for (int v = value; v != 0;) {
			JSONObject found = null;
			for (JSONObject a : list("areas")) if (a.optInt("value") == v) found = a;
			if (found == null) break;
			chain.add(0, v);
			v = found.optInt("upper");
		}
		return chain;
	}

	/** Full area text, e.g. "河南省 郑州市 金水区". */
	public String areaPath(int value) {
		StringBuilder sb = new StringBuilder();
		for (int v : areaChain(value)) sb.append(sb.length() > 0 ? " " : "").append(areaName(v));
		return sb.toString();
	}

	/** Current time as list items show it, e.g. "2025-06-10 09:30". */
	public static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** A success answer, whichever of result, res or msg the client checks: {"result":"1","res":1,"msg":msg}. */
	public static JSONObject ok(Object msg) throws JSONException {
		return new JSONObject().put("result", "1").put("res", 1).put("msg", msg);
	}

	/** A failure answer, whichever of result, res, msg or error the client checks. */
	public static JSONObject error(String text) {
		try {
			return new JSONObject().put("result", "0").put("res", 0).put("msg", text).put("error", text);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * One page of items (newest first, each with a numeric "timestamp") under arrayKey. selecttype=next: items older
	 * than timestamp; latest: items newer than it (hasmore=1 when more than a page are newer: the client then replaces
	 * its list); empty timestamp: from the newest. A "pagesize" param overrides size.
	 */
	public static JSONObject page(List<JSONObject> items, Req r, int size, String arrayKey) throws JSONException {
		String cursor = r.get("timestamp").trim();
		boolean latest = "latest".equals(r.get("selecttype"));
		size = r.getInt("pagesize", size);
		List<JSONObject> match = new ArrayList<>();
		for (JSONObject o : items) {
			long t = o.getLong("timestamp");
			if (cursor.isEmpty() || (latest ? t > Long.parseLong(cursor) : t < Long.parseLong(cursor))) match.add(o);
		}
		List<JSONObject> pageItems = match.subList(0, Math.min(size, match.size()));
		JSONObject res = new JSONObject().put(arrayKey, new JSONArray(pageItems)).put("hasmore", match.size() > size ? 1 : 0);
		res.put("timestamp_start", pageItems.isEmpty() ? cursor : pageItems.get(0).getString("timestamp"));
		res.put("timestamp_stop", pageItems.isEmpty() ? cursor : pageItems.get(pageItems.size() - 1).getString("timestamp"));
		return res;
	}
}
