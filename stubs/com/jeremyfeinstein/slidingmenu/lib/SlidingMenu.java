// Stand-in for the SlidingMenu library's SlidingMenu, written for this project: a
// layout that holds the menu behind the activity's content and slides the content to
// the right to show it, by call or by drag. Only a left menu under the content is made.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	// Width of the left edge a closed menu is dragged open from in margin mode.
	private static final int MARGIN_DP = 48;
	private static final int DURATION = 250;

	private View mMenu;
	private View mContent;
	private int mBehindOffset;
	private float mFadeDegree;
	private boolean mFadeEnabled;
	private boolean mMarginOnly;
	private boolean mMenuShowing;
	private ValueAnimator mAnimator;
	private final int mTouchSlop;
	// The gesture followed: where it began, whether on the content beside an open
	// menu, whether it may drag and whether it does.
	private float mDownX, mDownY;
	private boolean mDownOnContent, mMayDrag, mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The menu always lies on the left. */
	public void setMode(int mode) {
	}

	/**
	 * A mode other than margin, even one that in the library stops a drag from opening the menu,
	 * lets a drag start anywhere here.
	 */
	public void setTouchModeAbove(int mode) {
		mMarginOnly = mode == TOUCHMODE_MARGIN;
	}

	/** The part of the content that stays in sight while the menu shows. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** Dims the menu by the fade degree as the content covers it. */
	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	/** Moves the activity's content view into this layout and puts this in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity
				.findViewById(android.R.id.content);
		mContent = contentParent.getChildAt(0);
		contentParent.removeView(mContent);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = menu;
		menu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		// Under the content.
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		slideTo(true);
	}

	public void showContent() {
		slideTo(false);
	}

	private float openX() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void moveContent(float x) {
		mContent.setTranslationX(x);
		if (mFadeEnabled && openX() > 0)
			mMenu.setAlpha(1 - mFadeDegree * (1 - x / openX()));
	}

	private void slideTo(boolean open) {
		mMenuShowing = open;
		if (mAnimator != null)
			mAnimator.cancel();
		mMenu.setVisibility(VISIBLE);
		mAnimator = ValueAnimator.ofFloat(mContent.getTranslationX(),
				open ? openX() : 0);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveContent((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mMenuShowing)
					mMenu.setVisibility(INVISIBLE);
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMenu != null)
			mMenu.getLayoutParams().width = MeasureSpec
					.getSize(widthMeasureSpec) - mBehindOffset;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mContent != null && mMenu != null)
			moveContent(mMenuShowing ? openX() : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mContent == null || mMenu == null)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mDownOnContent = mMenuShowing
					&& mDownX >= mContent.getTranslationX();
			float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
			mMayDrag = mMenuShowing || !mMarginOnly || mDownX < margin;
			// The content beside an open menu takes no touches: they close the menu.
			return mDownOnContent;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mMayDrag && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mContent == null || mMenu == null)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mMayDrag;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mDragging && mMayDrag && Math.abs(dx) > mTouchSlop)
				mDragging = true;
			if (mDragging) {
				if (mAnimator != null)
					mAnimator.cancel();
				mMenu.setVisibility(VISIBLE);
				float start = mMenuShowing ? openX() : 0;
				moveContent(Math.max(0, Math.min(openX(), start + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging)
				slideTo(mContent.getTranslationX() > openX() / 2);
			else if (mDownOnContent)
				slideTo(false);
			mDragging = false;
			return true;
		}
		return true;
	}
}
