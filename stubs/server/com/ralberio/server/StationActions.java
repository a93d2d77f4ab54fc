package com.ralberio.server;

import java.util.Map;

/** Station actions (protocol.md section 7). */
public class StationActions {
	static void register(Map<String, Action> m, Store s) {
	}
}
