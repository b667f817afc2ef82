/*
 * Network-detector event built with id 0 and one shared static config, whose s method the static
 * block calls once at class load. Serialization adds only actky, the value c_2.d returns for bv.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.b.r_2;

import org.json.JSONObject;

public final class f_2 extends d_2 {
	public static final com.tencent.wxop.stat.g_2 bw = new com.tencent.wxop.stat.g_2();
	public f_2(Context context) {
		super(context, 0, bw);
	}
	@Override
	public final e_2 ac() {
		return e_2.NETWORK_DETECTOR;
	}
	@Override
	public final boolean b(JSONObject jsonObject) {
		r_2.a(jsonObject,  "actky", com.tencent.wxop.stat.c_2.d(bv));
		return true;
	}
	static{
		bw.s("YOUR_APP_KEY");
	}

}
