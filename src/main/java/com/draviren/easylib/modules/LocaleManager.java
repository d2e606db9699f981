package com.draviren.easylib.modules;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the current language's text table, loaded from a localizable file: a UTF-8 JSON object of
 * key to text.
 */
public class LocaleManager {
	private static LocaleManager instance;
	private HashMap<String, String> table = new HashMap<String, String>();

	public static synchronized LocaleManager getInstance() {
		if (instance == null)
			instance = new LocaleManager();
		return instance;
	}

	/**
	 * Replaces the table with the file's. An empty path, an unreadable file or bad JSON is logged
	 * and the old table kept.
	 */
	public void configure(String filePath) {
		try (InputStream in = new FileInputStream(filePath)) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				data.write(buffer, 0, count);
			}
			JSONObject json = new JSONObject(data.toString("UTF-8"));
			HashMap<String, String> loaded = new HashMap<String, String>();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				loaded.put(key, json.getString(key));
			}
			table = loaded;
			Log.i("LocaleManager", "LocaleManager:: loaded " + loaded.size() + " entries from " + filePath);
		} catch (Exception e) {
			Log.e("LocaleManager", "LocaleManager:: could not load '" + filePath + "': " + e);
		}
	}
}
