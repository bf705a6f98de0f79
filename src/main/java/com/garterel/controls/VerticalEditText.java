package com.garterel.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText turned a quarter like VerticalTextView, whose measuring, drawing and touch
 * handling it shares: lines run from top to bottom and follow one another from left to right.
 */
public class VerticalEditText extends EditText {

	public VerticalEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalEditText(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs are swapped so the text is measured as if turned, then the size is swapped
		// back into the view's sense.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		VerticalTextView.drawTurned(this, canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!VerticalTextView.isTurnedTouch(this, event)) {
			return super.onTouchEvent(event);
		}
		MotionEvent turned = VerticalTextView.turn(this, event);
		boolean handled = super.onTouchEvent(turned);
		// Only the copy is recycled; the original event stays with the caller.
		turned.recycle();
		return handled;
	}

	/**
	 * Scrolling is dropped as in VerticalTextView, since TextView would scroll by its unturned
	 * sizes.
	 */
	@Override
	public void scrollTo(int x, int y) {
	}

	@Override
	public int getBaseline() {
		return -1;
	}
}
