/*
 * Clips ImageView's normal drawing to the largest circle centred in the view.
 */
package com.solrovio.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形 ImageView：按控件内切圆裁剪后绘制
 */
public class RoundImageView extends ImageView {

	/**
	 * Reused on every draw so onDraw doesn't allocate.
	 */
	private final Path mPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		mPath.reset();
		// A 100×60 view gives radius 30, so the left and right ends are cut off.
		mPath.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		// Restoring drops the clip, so drawing done after onDraw isn't clipped too.
		canvas.restoreToCount(save);
	}
}
