/*
 * get returns one shared instance per cache directory, kept in a static map, so all callers go
 * through the same synchronized object. Every put variant ends in write, which stores a deadline
 * line followed by the value. getAsString reads that back and deletes expired files, and
 * getAsJSONArray parses its result.
 */
package com.ralberio.tools;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * File cache in the app's cache dir: one file per key, holding the expiry time
 * (ms, 0 = never) on its first line and the value after it.
 */
public class ACache {
	private static final Map<String, ACache> instances = new HashMap<String, ACache>();
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Synchronized so that two threads asking at the same moment cannot create two instances for
	 * the same directory.
	 */
	public static synchronized ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		ACache cache = instances.get(dir.getAbsolutePath());
		if (cache == null) {
			cache = new ACache(dir);
			instances.put(dir.getAbsolutePath(), cache);
		}
		return cache;
	}

	public void put(String key, String value) {
		write(key, value, 0);
	}

	/** @param saveTime lifetime in seconds */
	public void put(String key, String value, int saveTime) {
		// saveTime is multiplied as a long, so e.g. 86400 seconds gives now + 86400000 ms without
		// int overflow.
		write(key, value, System.currentTimeMillis() + saveTime * 1000L);
	}

	public void put(String key, JSONArray value) {
		put(key, value.toString());
	}

	public void put(String key, JSONArray value, int saveTime) {
		put(key, value.toString(), saveTime);
	}

	/** @return the value, or null when it is missing, expired or unreadable */
	public synchronized String getAsString(String key) {
		try {
			File file = getFile(key);
			if (!file.exists())
				return null;
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
			String text = new String(bytes, "UTF-8");
			// For a file without a newline this is -1, substring then throws
			// IndexOutOfBoundsException, and the method returns null. E.g. "0\n[1,2]" gives
			// deadline 0, which never expires, and returns "[1,2]".
			int lineEnd = text.indexOf('\n');
			long deadline = Long.parseLong(text.substring(0, lineEnd));
			// An expired entry is deleted on read, so later calls see it as missing.
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				file.delete();
				return null;
			}
			return text.substring(lineEnd + 1);
		} catch (IOException | NumberFormatException | IndexOutOfBoundsException e) {
			return null;
		}
	}

	public JSONArray getAsJSONArray(String key) {
		String text = getAsString(key);
		if (text == null)
			return null;
		try {
			// Text that is not a JSON array gives null, just like a missing key.
			return new JSONArray(text);
		} catch (JSONException e) {
			return null;
		}
	}

	public synchronized boolean remove(String key) {
		try {
			// Returns false when no file existed for the key.
			return getFile(key).delete();
		} catch (IOException e) {
			return false;
		}
	}

	private synchronized void write(String key, String value, long deadline) {
		cacheDir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(getFile(key));
			try {
				out.write((deadline + "\n" + value).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private File getFile(String key) throws IOException {
		// The key is URL-encoded so that any characters form a single file name, e.g. "a/b c"
		// becomes "a%2Fb+c".
		return new File(cacheDir, URLEncoder.encode(key, "UTF-8"));
	}
}
