/*
 * Button that sets every touch event's edge flags to -333 before normal handling. The event object
 * is changed in place, so later handlers of the same event see that value.
 */
package com.garterel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class DeleteButton extends Button {
	public DeleteButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DeleteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeleteButton(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.setEdgeFlags(-333);
		return super.onTouchEvent(event);
	}

}
