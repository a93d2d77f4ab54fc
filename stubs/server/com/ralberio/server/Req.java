// Replacement of the app's server (which can't be had), for runs and tests on this machine.
package com.ralberio.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** One parsed request: form params (last value wins, signature dropped), multipart parts as raw bytes, the action. */
public class Req {
	public final String action;
	private final Map<String, String> params = new HashMap<>();
	private final Map<String, byte[]> parts = new HashMap<>();

	private Req(String contentType, byte[] body) {
		String type = contentType == null ? "" : contentType;
		if (type.toLowerCase().startsWith("multipart/form-data")) parseMultipart(type, body);
		else for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		params.remove("signature");
		action = get("action");
	}

	public static Req parse(String contentType, byte[] body) {
		return new Req(contentType, body);
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	// Parts are split on the boundary; each keeps its raw bytes, text parts also become params.
	private void parseMultipart(String type, byte[] body) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int nameAt = head.indexOf("name=\"");
			String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			parts.put(name, data);
			params.put(name, new String(data, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] find, int from) {
		outer:
		for (int i = from; i <= data.length - find.length; i++) {
			for (int j = 0; j < find.length; j++) if (data[i + j] != find[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** The param's value, "" when absent. */
	public String get(String name) {
		return get(name, "");
	}

	/** The param's value, def when absent or empty. */
	public String get(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** The param as an int, def when absent or not a number. */
	public int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public int getInt(String name) {
		return getInt(name, 0);
	}

	/** Raw bytes of a multipart part, null when absent. */
	public byte[] bytes(String name) {
		return parts.get(name);
	}
}
