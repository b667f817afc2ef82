// Stand-in for the Tencent statistics (wxop stat) environment writer: a(JSONObject, Thread) writes
// the app version (av), Android version (ov) and device model (md), and, when a thread is given,
// its name (tn) and id (ti).
package com.tencent.wxop.stat.b;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class d_2 {
	private final Context context;

	public d_2(Context context) {
		this.context = context;
	}

	public void a(JSONObject jsonObject, Thread thread) throws JSONException {
		try {
			r_2.a(jsonObject, "av", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		r_2.a(jsonObject, "ov", Build.VERSION.RELEASE);
		r_2.a(jsonObject, "md", Build.MODEL);
		if (thread != null) {
			r_2.a(jsonObject, "tn", thread.getName());
			jsonObject.put("ti", thread.getId());
		}
	}
}
