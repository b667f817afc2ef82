/*
 * Session-environment event that writes the inherited bp's as() value, a caller-supplied config
 * object and an ncts flag. It then passes the JSON to a helper d_2 built from the context, with a
 * null thread argument where c_2 passes its thread.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.b.l_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class i_2 extends d_2 {
	private JSONObject bK = null;
	private com.tencent.wxop.stat.b.d_2 bJ;
	
	public i_2(Context context, int id, JSONObject config, com.tencent.wxop.stat.g_2 statConfig) {
		super(context, id, statConfig);
		this.bJ = new com.tencent.wxop.stat.b.d_2(context);
		this.bK = config;
	}
	@Override
	public final e_2 ac() {
		return e_2.SESSION_ENV;
	}
	@Override
	public final boolean b(JSONObject jsonObject) throws JSONException {
		if (null != this.bp) {
		  jsonObject.put("ut", this.bp.as());
		}
		// A null config simply omits cfg.
		if (null != this.bK) {
		  jsonObject.put("cfg", this.bK);
		}	
		// ncts is written as 1 only when l_2.P is true for the context; otherwise the key is
		// absent.
		if (l_2.P(this.bv)) {
			jsonObject.put("ncts", 1);
		}
		
		this.bJ.a(jsonObject, null);
		return true;
	}
}
