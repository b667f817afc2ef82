// Stand-in for the Tencent statistics (wxop stat) base event: holds the context (bv), the event id and
// config the event is made with, and the user (bp) when one is known; each event gives its type
// (ac()) and writes its own fields into a JSON object (b(JSONObject)).
package com.tencent.wxop.stat.a;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class d_2 {
	protected Context bv;
	/** 事件 id */
	protected int bq;
	protected com.tencent.wxop.stat.g_2 br;
	/** 用户(未知时为 null) */
	protected com.tencent.wxop.stat.b.c_2 bp = null;

	public d_2(Context context, int id, com.tencent.wxop.stat.g_2 statConfig) {
		this.bv = context;
		this.bq = id;
		this.br = statConfig;
	}

	public abstract e_2 ac();

	public abstract boolean b(JSONObject jsonObject) throws JSONException;
}
