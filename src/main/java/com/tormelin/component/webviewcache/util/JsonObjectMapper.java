/*
 * Converts JSON trees into nested HashMaps and ArrayLists by walking them recursively, and wraps a
 * map back into a JSONObject.
 */
package com.tormelin.component.webviewcache.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON from a page into plain maps and lists, and back.
 */
public class JsonObjectMapper {

    /**
     * Each value passes through toValue, so nested objects and arrays become nested maps and
     * lists.
     */
    public static HashMap<String, Object> toMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    /**
     * Example: {"a":[1,null]} becomes {a=[1, null]}, a map holding a list.
     */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSONObject.NULL becomes a Java null, so callers never see the JSON sentinel object.
        return value == JSONObject.NULL ? null : value;
    }

    public static JSONObject toJson(Map<String, ?> map) {
        return new JSONObject(map);
    }
}
