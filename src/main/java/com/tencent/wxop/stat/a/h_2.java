/*
 * Page-view event holding pid, rf and an optional duration, written to the JSON as pi, rf and du.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.b.r_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class h_2 extends d_2 {
	Long bI = null;
    String aS;
	String aR;
	
    /**
     * rf is stored in aS and pid in aR; b maps them back to the rf and pi keys.
     */
    public h_2(Context context, String rf, String pid, int eventId, Long duration, com.tencent.wxop.stat.g_2 statConfig) {
        super(context, eventId, statConfig);
        this.aS = rf;
        this.aR = pid;
		this.bI = duration;
    }
	
	@Override
	public final e_2 ac() {
		return e_2.PAGE_VIEW;
	}
    
	@Override
    public final boolean b(JSONObject jsonObject) throws JSONException {
		r_2.a(jsonObject, "pi", this.aR);
		r_2.a(jsonObject, "rf", this.aS);
		// du is left out entirely when no duration was given, rather than written as null.
		if(null != this.bI) {
			jsonObject.put("du", this.bI);
		}
		return true;
	}
}
