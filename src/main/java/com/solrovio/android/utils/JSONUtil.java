/*
 * Converts between org.json values and plain Java collections. getMap and jsonToListMap share the
 * recursive toMap, toList and toValue, which turn nested objects into HashMaps, arrays into
 * ArrayLists and JSON null into Java null. getMap2 instead flattens every value to text. Every
 * reader returns null for null input or for text that doesn't parse as the expected top-level
 * type.
 */
package com.solrovio.android.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 与 Map / List 之间的转换
 */
public class JSONUtil {

	/**
	 * 把 Map、List（可嵌套）转成 JSON 字符串
	 */
	public static String getJson(Object obj) {
		// JSONObject.wrap turns a Map into a JSONObject and a collection into a JSONArray,
		// wrapping their values too; a value it can't wrap makes it return null, which
		// String.valueOf turns into the text "null".
		return String.valueOf(JSONObject.wrap(obj));
	}

	/**
	 * JSON 对象文本转 Map；数组转 List，其中的对象转 Map。不是 JSON 对象时返回 null
	 */
	public static Map<String, Object> getMap(String json) {
		if (json == null) {
			return null;
		}
		try {
			// Numbers, strings and booleans stay the objects org.json produced, so a number may
			// come back as Integer, Long or Double.
			return toMap(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * JSON 对象文本转 Map，值都取字符串。不是 JSON 对象时返回 null
	 */
	public static Map<String, String> getMap2(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = object.get(key);
				// Nested values become their JSON text: {"a":1,"b":null,"c":{"d":2}} gives a="1",
				// b=null and c="{\"d\":2}".
				map.put(key, value == JSONObject.NULL ? null : String.valueOf(value));
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * JSON 数组文本转 List&lt;Map&gt;。不是 JSON 数组时返回 null
	 */
	public static List<Map<String, Object>> jsonToListMap(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(json);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
				Object item = array.get(i);
				// Array elements that aren't objects are dropped: [1,{"a":2}] yields a list with
				// one map.
				if (item instanceof JSONObject) {
					list.add(toMap((JSONObject) item));
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Key order from the JSON is not kept, because the result is a HashMap.
	 */
	private static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static List<Object> toList(JSONArray array) throws JSONException {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			list.add(toValue(array.get(i)));
		}
		return list;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		}
		// JSONObject.NULL is a sentinel object, not Java null, so it is compared by identity and
		// replaced.
		if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}
}
