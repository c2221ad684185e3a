/*
 * Clips the image to a path rebuilt on each draw. The path is either a circle centered in the view
 * with a diameter equal to the shorter side, or a rounded rectangle of the given radius over the
 * full bounds. circle defaults to true and radius to 0, so a view with neither attribute set is
 * drawn round.
 */
package com.quarafen.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quarafen.main.R;

/**
 * 圆形（circle）或圆角（radius）显示图片的 ImageView
 */
public class CircleImageView extends ImageView {
	private boolean circle;
	private float radius;
	/**
	 * The path and rectangle are reused across draws so that onDraw allocates nothing.
	 */
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		circle = a.getBoolean(R.styleable.CircleImageView_circle, true);
		radius = a.getDimension(R.styleable.CircleImageView_radius, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		bounds.set(0, 0, getWidth(), getHeight());
		if (circle) {
			// Example: a 200×100 view gives a circle of radius 50 centered at (100, 50).
			clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		} else {
			clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		}
		// save and restore confine the clip to this image, so later drawing on the same canvas is
		// not cut.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
