package com.ralberio.server;

import org.json.JSONObject;

/** Answers one server action. */
public interface Action {
	JSONObject handle(Req r) throws Exception;
}
