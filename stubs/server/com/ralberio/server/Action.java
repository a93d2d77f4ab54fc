// Replacement of the app's server (which can't be had), for runs and tests on this machine.
package com.ralberio.server;

import org.json.JSONObject;

/** Answers one server action. */
public interface Action {
	JSONObject handle(Req r) throws Exception;

	/** What a logged-in user's action does. */
	interface OfUser {
		JSONObject handle(Req r, JSONObject user) throws Exception;
	}
}
