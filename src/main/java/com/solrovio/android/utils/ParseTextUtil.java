/*
 * Only stores the Context it is given; it has no methods yet.
 */
package com.solrovio.android.utils;

import android.content.Context;

/**
 * 文本解析工具（调用方目前只创建实例）
 */
public class ParseTextUtil {

	private Context mContext;

	public ParseTextUtil(Context context) {
		mContext = context;
	}
}
