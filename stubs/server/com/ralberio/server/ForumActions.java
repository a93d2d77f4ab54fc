package com.ralberio.server;

import java.util.Map;

/** Forum actions (protocol.md section 6). */
public class ForumActions {
	static void register(Map<String, Action> m, Store s) {
	}
}
