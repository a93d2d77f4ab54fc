// Replacement of the app's server (which can't be had), for runs and tests on this machine.
package com.ralberio.server;

import java.net.URI;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Areas, product classes, version, about text and crash reports. */
public class BaseActions {
	/** self: the server's own address, against which a version package held as a path is answered as a full address. */
	static void register(Map<String, Action> m, Store s, String self) {
		m.put("GetProvinceCity", r -> Store.ok(children(s, "areas", r.getInt("upperId"))));
		m.put("GetProductClass", r -> Store.ok(children(s, "productclasses", r.getInt("upperId"))));
		m.put("CheckVersion", r -> {
			int mine = r.getInt("version", -1);
			for (JSONObject v : s.list("versions")) if (mine < 0 && v.getString("versionName").equals(r.get("version"))) mine = v.getInt("version");
			JSONObject newest = null;
			for (JSONObject v : s.list("versions"))
				if (v.getInt("version") > mine && (newest == null || v.getInt("version") > newest.getInt("version"))) newest = v;
			return newest == null ? Store.error("已是最新版本")
					: Store.ok(new JSONObject(newest.toString()).put("url", URI.create(self).resolve(newest.getString("url")).toString()));
		});
		m.put("AboutMe", r -> Store.ok(s.text("aboutme")));
		m.put("SubmitCrashMsg", r -> {
			if (r.get("crashMsg").isEmpty()) return Store.error("错误信息为空");
			s.list("crashes").add(0, s.item(s.userOf(r)).put("crashMsg", r.get("crashMsg")).put("sys", r.get("sys")));
			return Store.ok("提交成功");
		});
	}

	/** The {name, value} items of a flat tree list whose "upper" is upper. */
	private static JSONArray children(Store s, String key, int upper) throws Exception {
		JSONArray items = new JSONArray();
		for (JSONObject o : s.list(key))
			if (o.getInt("upper") == upper) items.put(new JSONObject().put("name", o.getString("name")).put("value", o.getInt("value")));
		return items;
	}
}
