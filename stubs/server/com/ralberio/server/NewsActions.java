package com.ralberio.server;

import java.util.Map;

/** News, product and meeting actions (protocol.md sections 2-4). */
public class NewsActions {
	static void register(Map<String, Action> m, Store s) {
	}
}
