/*
 * Vertical text view that moves every touch event to y = 0 before normal dispatch, keeping only
 * the x position.
 */
package com.garterel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class AlternativeVerticalTextView extends VerticalTextView {

	public AlternativeVerticalTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AlternativeVerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlternativeVerticalTextView(Context context) {
		super(context);
	}
	
	@Override  
	 public boolean dispatchTouchEvent(MotionEvent me) {  
		Log.d("", "");
	  // setLocation changes the event in place, so a touch at (40, 300) reaches the superclass as
	  // (40, 0).
	  me.setLocation(me.getX(), 0);  
	  return super.dispatchTouchEvent(me); 
	 }  

}
