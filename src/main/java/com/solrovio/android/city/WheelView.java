/*
 * A bare View subclass adding no drawing or input handling; lacking the (Context, AttributeSet)
 * constructor, it can't be inflated from XML.
 */
package com.solrovio.android.city;

import android.content.Context;
import android.view.View;

/**
 * 滚轮控件: only the type that the wheel listeners name.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
