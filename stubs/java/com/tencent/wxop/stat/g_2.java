// Stand-in for the Tencent statistics (wxop stat) event config: the config an event is made with;
// s(String) sets the app key it is for.
package com.tencent.wxop.stat;

public class g_2 {
	private String appKey;

	public void s(String appKey) {
		this.appKey = appKey;
	}
}
