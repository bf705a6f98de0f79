/*
 * Adds no behavior to VerticalTextView: its three constructors only pass their arguments to the
 * matching superclass constructors.
 */
package com.garterel.controls;

import android.content.Context;
import android.util.AttributeSet;

public class HtmlVerticalTextView extends VerticalTextView {

	public HtmlVerticalTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public HtmlVerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlVerticalTextView(Context context) {
		super(context);
	}
}
