/*
 * An ImageView that clips everything it draws to a centred circle. It reuses one Path across draws
 * rather than allocating a new one each frame.
 */
package com.telnorix.xiehou.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形头像 */
public class RoundImageView extends ImageView {
	private final Path path = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// clip to the largest circle that fits
		float w = getWidth(), h = getHeight();
		path.reset();
		// A 120×80 view gets centre (60, 40) and radius 40, and its corners are not drawn. The
		// clip is set before super.onDraw so the image is drawn inside it.
		path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
