/*
 * Converts between bundles and JSON or maps. fromMap and fromJson send every value through put,
 * which keeps ints, longs and booleans, turns floats and doubles into doubles, stores anything
 * else as its string form, and drops nulls. toJson wraps each bundle value with JSONObject.wrap.
 */
package com.tormelin.frameutil;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Bundles of plain values to and from JSON objects and maps.
 */
public class BundleUtils {

	public static Bundle fromMap(Map<String, ?> map) {
		Bundle bundle = new Bundle();
		if (map == null) {
			return bundle;
		}
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			put(bundle, entry.getKey(), entry.getValue());
		}
		return bundle;
	}

	/** An empty bundle for empty or malformed JSON. */
	public static Bundle fromJson(String json) {
		Bundle bundle = new Bundle();
		if (json == null || json.length() == 0) {
			return bundle;
		}
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Nested objects and arrays are stored as their JSON text, so a bundle built here
				// and passed to toJson holds them as strings.
				put(bundle, key, object.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}

	public static String toJson(Bundle bundle) {
		JSONObject object = new JSONObject();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				try {
					// JSONObject.wrap returns null for a value it cannot wrap, and put with a null
					// value removes the key, so such entries are left out.
					object.put(key, JSONObject.wrap(bundle.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return object.toString();
	}

	private static void put(Bundle bundle, String key, Object value) {
		if (value instanceof Integer) {
			bundle.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			bundle.putLong(key, (Long) value);
		} else if (value instanceof Double || value instanceof Float) {
			// A float widens to double, so 0.1f is stored as 0.10000000149011612.
			bundle.putDouble(key, ((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			bundle.putBoolean(key, (Boolean) value);
		} else if (value != null && value != JSONObject.NULL) {
			bundle.putString(key, String.valueOf(value));
		}
	}
}
