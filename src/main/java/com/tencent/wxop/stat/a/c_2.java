/*
 * Error event that keeps a throwable's full stack-trace text and an error level and writes both
 * into the event JSON. For level 2 or 3 it also passes the stored thread to a helper d_2.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.b.r_2;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public final class c_2 extends d_2 {

	private String  a;
    private Thread  bo		= null;
	private int	 	ay;
	private int	 	bn		= 100;

	/**
	 * Records level 2 and keeps the thread, which b hands to the helper when serializing.
	 */
	public c_2(Context context, int id, Throwable throwable, Thread thread) {		
		super(context, id, null);		
		a(2, throwable);
		this.bo = thread;
	}

	public c_2(Context context, int id, Throwable throwable, com.tencent.wxop.stat.g_2 statConfig) {		
		super(context, id, statConfig);		
		a(99, throwable);
	}
	
	/**
	 * A null throwable leaves the trace text null and the level at 0, so b writes ea as 0 and
	 * skips the thread details.
	 */
	private void a(int errorLevel, Throwable throwable) {
		if (null == throwable) {
			return ;
		}
		
		StringWriter s = new StringWriter();
		PrintWriter p = new PrintWriter(s);
		throwable.printStackTrace(p);
		
		this.a = s.toString();
	
		this.ay = errorLevel;
		
		p.close();
	}
    
	@Override
	public final e_2 ac() {
		return e_2.ERROR;
	}
    
	@Override
    public final boolean b(JSONObject jsonObject) throws JSONException {
		r_2.a(jsonObject, "er", this.a);
		jsonObject.put("ea", this.ay);
	    if(this.ay == 2 || this.ay == 3){
			new com.tencent.wxop.stat.b.d_2(this.bv).a(jsonObject, this.bo);
	    }
		return true;
	}
}
