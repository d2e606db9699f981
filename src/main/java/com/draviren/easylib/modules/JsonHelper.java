/*
 * toMap walks a JSONObject's keys, and fromJson routes each value by type: nested objects go back
 * through toMap and arrays through toList. A tree of any depth therefore comes back as nested maps
 * and lists.
 */
package com.draviren.easylib.modules;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns org.json trees into plain collections: objects become HashMaps, arrays ArrayLists and
 * JSONObject.NULL null; other values are kept as parsed.
 */
public class JsonHelper {
	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, fromJson(object.get(key)));
		}
		return map;
	}

	private static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(fromJson(array.get(i)));
		}
		return list;
	}

	private static Object fromJson(Object value) throws JSONException {
		if (value instanceof JSONObject)
			return toMap((JSONObject) value);
		if (value instanceof JSONArray)
			return toList((JSONArray) value);
		// JSONObject.NULL is a sentinel matched by identity; strings, numbers and booleans are
		// returned as the same objects.
		return value == JSONObject.NULL ? null : value;
	}
}
