// Stand-in for the gesture-image library's GestureImageView, written for this project:
// an ImageView that fits its image into the view, zooms it by pinch and double tap
// within its limits and moves a zoomed image by drag.
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	// Smallest zoom, relative to the fitted size, when not strict.
	private static final float LOOSE_MIN_SCALE = 0.5f;

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private float mMaxScale = 5f;
	private boolean mStrict = true;
	// Zoom relative to the fitted size, and where the image's top left corner lies.
	private float mScale = 1f;
	private float mTransX, mTransY;

	public GestureImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomTo(mScale * detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						mTransX -= distanceX;
						mTransY -= distanceY;
						applyMatrix();
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						zoomTo(mScale > 1f ? 1f : mMaxScale, e.getX(), e.getY());
						return true;
					}
				});
	}

	/** The largest zoom, as a multiple of the fitted size. */
	public void setMaxScale(float maxScale) {
		mMaxScale = maxScale;
		zoomTo(mScale, getWidth() / 2f, getHeight() / 2f);
	}

	/** Strict keeps the image at least at its fitted size; else it may shrink to half of it. */
	public void setStrict(boolean strict) {
		mStrict = strict;
		zoomTo(mScale, getWidth() / 2f, getHeight() / 2f);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mScale = 1f;
		recentre();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		recentre();
	}

	private void recentre() {
		mTransX = Float.NaN;
		mTransY = Float.NaN;
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress())
			mGestureDetector.onTouchEvent(event);
		return true;
	}

	// Zooms to the scale, kept within the limits, keeping the point (x, y) in place.
	private void zoomTo(float scale, float x, float y) {
		float min = mStrict ? 1f : LOOSE_MIN_SCALE;
		scale = Math.max(min, Math.min(mMaxScale, scale));
		float factor = scale / mScale;
		mTransX = x - (x - mTransX) * factor;
		mTransY = y - (y - mTransY) * factor;
		mScale = scale;
		applyMatrix();
	}

	private float fitScale() {
		Drawable d = getDrawable();
		return Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
	}

	// Centres an image smaller than the view; a larger one may not leave a gap at an edge.
	private static float bound(float trans, float size, float viewSize) {
		if (Float.isNaN(trans) || size <= viewSize)
			return (viewSize - size) / 2;
		return Math.max(viewSize - size, Math.min(0, trans));
	}

	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0)
			return;
		float scale = fitScale() * mScale;
		mTransX = bound(mTransX, d.getIntrinsicWidth() * scale, getWidth());
		mTransY = bound(mTransY, d.getIntrinsicHeight() * scale, getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(mTransX, mTransY);
		setImageMatrix(mMatrix);
	}
}
