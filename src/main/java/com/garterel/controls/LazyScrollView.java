/*
 * Extends ScrollView with one settable listener, which is called with no arguments after each
 * scroll position change, once the ScrollView's own handling has run.
 */
package com.garterel.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its own listener of each change of its scroll position.
 */
public class LazyScrollView extends ScrollView {
	ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context) {
		super(context);
	}

	public void setOnScrollChangedListener(
			ViewTreeObserver.OnScrollChangedListener listener) {
		onScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scroll changes are only handled by the ScrollView itself.
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged();
		}
	}
}
