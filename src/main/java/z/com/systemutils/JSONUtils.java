/*
 * Converts JSON text into lists of maps. Any parse failure gives an empty list, or null for
 * getObjfromJson. toList and toMap do the one-level copy, and only getObjfromJson goes one step
 * deeper, turning arrays made entirely of objects into lists.
 */
package z.com.systemutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 文字转为列表和 map；只转一层，里面的值保持 org.json 的原样（JSONArray、JSONObject、JSONObject.NULL 等）
 */
public class JSONUtils {

	/**
	 * JSON 对象的 "rows" 数组转为列表；不能解析时为空列表
	 */
	public static ArrayList<HashMap<String, Object>> getListfromJsonRows(String json) {
		try {
			// Gives an empty list when the text is not an object or has no "rows" array.
			return toList(new JSONObject(json).getJSONArray("rows"));
		} catch (Exception e) {
			return new ArrayList<HashMap<String, Object>>();
		}
	}

	/**
	 * JSON 对象数组转为列表；不能解析时为空列表
	 */
	public static ArrayList<HashMap<String, Object>> getListfromJsonStr(String json) {
		try {
			return toList(new JSONArray(json));
		} catch (Exception e) {
			return new ArrayList<HashMap<String, Object>>();
		}
	}

	/**
	 * JSON 对象转为 map，其中由对象组成的数组转为列表；不能解析时为 null
	 */
	public static HashMap<String, Object> getObjfromJson(String json) {
		try {
			HashMap<String, Object> map = toMap(new JSONObject(json));
			for (String key : map.keySet()) {
				Object value = map.get(key);
				// Replacing the value of an existing key is not a structural change, so HashMap
				// allows it while the key set is being iterated.
				if (value instanceof JSONArray && isObjectArray((JSONArray) value)) {
					map.put(key, toList((JSONArray) value));
				}
			}
			return map;
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean isObjectArray(JSONArray array) {
		// An empty array passes, so it becomes an empty list; a single element that is not an
		// object keeps the whole array as a JSONArray.
		for (int i = 0; i < array.length(); i++) {
			if (!(array.opt(i) instanceof JSONObject)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 数组中的对象逐个转为 map，其他元素跳过
	 */
	private static ArrayList<HashMap<String, Object>> toList(JSONArray array) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			Object item = array.opt(i);
			if (item instanceof JSONObject) {
				list.add(toMap((JSONObject) item));
			}
		}
		return list;
	}

	private static HashMap<String, Object> toMap(JSONObject obj) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, obj.opt(key));
		}
		return map;
	}
}
