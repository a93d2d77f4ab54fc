package com.ralberio.server;

import java.util.Map;

/** User center actions of protocol.md section 1 not in AccountActions (profile, avatar, VIP, messages, my lists, feedback). */
public class UserCenterActions {
	static void register(Map<String, Action> m, Store s) {
	}
}
