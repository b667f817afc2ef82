// Stand-in for the Tencent statistics (wxop stat) event types: the type each event's ac() gives.
package com.tencent.wxop.stat.a;

public enum e_2 {
	ERROR, NETWORK_DETECTOR, NETWORK_MONITOR, PAGE_VIEW, SESSION_ENV
}
