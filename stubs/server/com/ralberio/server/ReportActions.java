package com.ralberio.server;

import java.util.Map;

/** Price report actions (protocol.md section 5). */
public class ReportActions {
	static void register(Map<String, Action> m, Store s) {
	}
}
