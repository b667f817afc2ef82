// Stand-in for the Tencent statistics (wxop stat) JSON helper: a(JSONObject, key, value) puts the
// value only when it is not null or empty.
package com.tencent.wxop.stat.b;

import org.json.JSONException;
import org.json.JSONObject;

public class r_2 {
	public static void a(JSONObject jsonObject, String key, String value) {
		if (value == null || value.length() == 0) {
			return;
		}
		try {
			jsonObject.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
