package com.ralberio.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Replaces the app's server (which can't be had), for runs and tests on this machine: one POST endpoint on 127.0.0.1
 * that answers every action the app sends from the in-memory Store, always with HTTP 200 and a JSON object.
 */
public class RalberioServer {
	private final HttpServer http;
	private final Store store;
	private final Map<String, Action> actions = new HashMap<>();

	private RalberioServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
	}

	/** Starts on port (0 = a free one) with the state of stubs/server/seed.json. */
	public static RalberioServer start(int port) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		RalberioServer server = new RalberioServer(http, Store.load(Paths.get("stubs/server/seed.json")));
		AccountActions.register(server.actions, server.store);
		BaseActions.register(server.actions, server.store, server.url());
		NewsActions.register(server.actions, server.store);
		ReportActions.register(server.actions, server.store);
		StationActions.register(server.actions, server.store);
		ForumActions.register(server.actions, server.store);
		UserCenterActions.register(server.actions, server.store);
		http.createContext("/", server::serve);
		http.start();
		return server;
	}

	private void serve(HttpExchange ex) throws IOException {
		if ("GET".equals(ex.getRequestMethod())) {
			sendFile(ex);
			return;
		}
		JSONObject res;
		try {
			Req r = Req.parse(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
			Action action = actions.get(r.action);
			if (action == null) {
				res = Store.error("未知的请求：" + r.action);
			} else {
				synchronized (store) {
					res = action.handle(r);
				}
			}
		} catch (Exception e) {
			res = Store.error("请求处理失败：" + e);
		}
		byte[] out = res.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	// GET: a stored file of list "files" ({path, data base64}: uploaded avatars, version packages), else 404
	private void sendFile(HttpExchange ex) throws IOException {
		byte[] data = null;
		synchronized (store) {
			for (JSONObject f : store.list("files"))
				if (f.optString("path").equals(ex.getRequestURI().getPath())) data = Base64.getDecoder().decode(f.optString("data"));
		}
		ex.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (data != null) os.write(data);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/services/mobile/";
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
	}
}
