/*
 * Network-monitor event that writes a class-wide value a, a per-instance value aR and a settable
 * sp string into the event JSON.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.b.l_2;
import com.tencent.wxop.stat.b.r_2;

import org.json.JSONException;
import org.json.JSONObject;


public final class g_2 extends d_2 {
    private static String a = null;
    private String aR = null;
    private String aS = null;
	
	public g_2(Context context, int id, com.tencent.wxop.stat.g_2 statConfig) {
        super(context, id, statConfig);
        this.aR = com.tencent.wxop.stat.h_2.r(context).b();
        // a is static and is filled by the first construction whose l_2.C result is non-null;
        // later instances reuse it.
        if (a == null) {
            a = l_2.C(context);
        }
	}
	@Override
	public final e_2 ac() {
		return e_2.NETWORK_MONITOR;
	}
    public final void b(String sp) {
        aS = sp;
    }
	@Override
	public final boolean b(JSONObject jsonObject) throws JSONException {
        r_2.a(jsonObject, "op", a);
        r_2.a(jsonObject, "cn", this.aR);
        // With org.json, putting a null value removes the key, so sp is absent until b(String)
        // sets a non-null value.
        jsonObject.put("sp", aS);
        return true;
	}	
}
