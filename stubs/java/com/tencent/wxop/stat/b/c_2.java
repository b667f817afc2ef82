// Stand-in for the Tencent statistics (wxop stat) user of an event: as() is its user type, written
// as "ut" by the session event.
package com.tencent.wxop.stat.b;

public class c_2 {
	private final int type;

	public c_2(int type) {
		this.type = type;
	}

	public int as() {
		return type;
	}
}
