/*
 * Keeps child views only for the items in sight, tracking the scroll with mLeftPosition and
 * mOffset. Drags (onScroll) and flings (a Scroller stepped by mFlingRunnable on each posted frame)
 * only change mOffset and request a layout. fill, run from onLayout, then adds items on the left,
 * lays out children from left to right, recycles those past either edge and clamps both ends. Data
 * changes set mDataChanged, so the next fill recycles every child and rebuilds them from the
 * adapter. Recycled views wait in mRecycled and are offered back as convertView.
 */
package com.garterel.controls;

import java.util.ArrayList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * An AdapterView that lays its items out from left to right and shows those in sight. A drag
 * scrolls it and a fling carries on; a tap on an item calls the OnItemClickListener with the
 * item's position. Views that leave the sight are handed back to the adapter as convertView.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	ListAdapter mAdapter;
	/** Adapter position of the leftmost child. */
	int mLeftPosition = 0;
	/** Left edge of the leftmost child (with its margin), from the left padding; never above 0. */
	int mOffset = 0;
	/**
	 * Set by the data observer and by setSelection; tells the next fill to drop every child.
	 */
	boolean mDataChanged = false;
	/**
	 * Becomes true at the first scroll of a gesture and is reset on each down; while it is true,
	 * onInterceptTouchEvent takes the events from the children.
	 */
	boolean mDragging = false;
	/**
	 * The Scroller's previous x, so each fling frame scrolls by the difference only.
	 */
	int mLastFlingX = 0;
	final ArrayList<View> mRecycled = new ArrayList<View>();
	final Scroller mScroller;
	final GestureDetector mGestureDetector;

	final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidation returns to the first item and stops any fling.
			mDataChanged = true;
			mLeftPosition = 0;
			mOffset = 0;
			mScroller.forceFinished(true);
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, mGestureListener);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context) {
		this(context, null, 0);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// The recycled views came from the old adapter, so they are dropped before the rebuild.
		mRecycled.clear();
		mDataObserver.onInvalidated();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the item at the position to the left edge. */
	@Override
	public void setSelection(int position) {
		// The position is not checked here; fill clamps it into 0 to count - 1.
		mLeftPosition = position;
		mOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	/** Moves the items by dx to the left (to the right for a negative dx). */
	void scrollItemsBy(int dx) {
		// A drag to the left gives a positive dx, which lowers mOffset and moves the items left.
		mOffset -= dx;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fill();
	}

	void fill() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// A rebuild recycles every child and clamps the position: with 5 items a position of 8
		// becomes 4.
		if (mDataChanged || count == 0) {
			while (getChildCount() > 0) {
				recycle(0);
			}
			mDataChanged = false;
			mLeftPosition = Math.max(0, Math.min(mLeftPosition, count - 1));
		}
		if (count == 0) {
			mLeftPosition = 0;
			mOffset = 0;
			return;
		}
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		int x = start + mOffset;

		// items come in on the left
		while (x > start && mLeftPosition > 0) {
			mLeftPosition--;
			x -= outerWidth(obtain(mLeftPosition, 0));
		}
		// Item 0 cannot reach the left edge, which is the left end, so the gap closes and any
		// fling stops.
		if (x > start) {
			x = start;
			mScroller.forceFinished(true);
		}
		int firstX = x;
		int index = 0;
		while (x < end && mLeftPosition + index < count) {
			View child = index < getChildCount() ? getChildAt(index)
					: obtain(mLeftPosition + index, index);
			measureItem(child);
			int width = outerWidth(child);
			// The check on mLeftPosition + 1 keeps at least the last item, even when it lies off
			// the left edge.
			if (x + width <= start && mLeftPosition + 1 < count) {
				// gone out on the left
				recycle(0);
				mLeftPosition++;
				x += width;
				firstX = x;
				continue;
			}
			Rect margins = margins(child);
			int childTop = getPaddingTop() + margins.top;
			child.layout(x + margins.left, childTop, x + margins.left
					+ child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			x += width;
			index++;
		}
		// gone out on the right
		while (getChildCount() > index) {
			recycle(getChildCount() - 1);
		}
		// This restores the rule that mOffset is never above 0.
		mOffset = firstX - start;
		// past the last item: move back so that it ends at the right edge
		if (mLeftPosition + index == count && x < end
				&& (mOffset < 0 || mLeftPosition > 0)) {
			mOffset += end - x;
			mScroller.forceFinished(true);
			fill();
		}
	}

	View obtain(int position, int index) {
		// The most recently recycled view is reused; one that is still attached is not passed as
		// convertView.
		View convertView = mRecycled.isEmpty() ? null : mRecycled
				.remove(mRecycled.size() - 1);
		if (convertView != null && convertView.getParent() != null) {
			convertView = null;
		}
		View child = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// Items without layout params wrap their width and fill the height.
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout attaches the child without asking for another layout during fill.
		addViewInLayout(child, index, params, true);
		measureItem(child);
		return child;
	}

	void recycle(int index) {
		View child = getChildAt(index);
		removeViewInLayout(child);
		mRecycled.add(child);
	}

	void measureItem(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		Rect margins = margins(child);
		// The height is fixed to the view's height less paddings and margins; the width is
		// unspecified, so each item takes its own width.
		int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(
				getHeight(), MeasureSpec.EXACTLY), getPaddingTop()
				+ getPaddingBottom() + margins.top + margins.bottom,
				params.height);
		int widthSpec = getChildMeasureSpec(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
				params.width);
		child.measure(widthSpec, heightSpec);
	}

	static Rect margins(View child) {
		if (child.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams params = (MarginLayoutParams) child
					.getLayoutParams();
			return new Rect(params.leftMargin, params.topMargin,
					params.rightMargin, params.bottomMargin);
		}
		return new Rect();
	}

	static int outerWidth(View child) {
		Rect margins = margins(child);
		return margins.left + child.getMeasuredWidth() + margins.right;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDragging = false;
		}
		// The gesture detector sees every event before the children do, and either one handling it
		// counts.
		boolean handled = mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) || handled;
	}

	/** Once a drag starts the items no longer get the touch; they are cancelled. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragging;
	}

	final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollItemsBy(mScroller.getCurrX() - mLastFlingX);
				mLastFlingX = mScroller.getCurrX();
				post(this);
			}
		}
	};

	final GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Any touch down stops a running fling.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			mDragging = true;
			scrollItemsBy((int) distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			mLastFlingX = 0;
			// The fling starts at 0 with the velocity negated: a leftward fling raises currX, so
			// scrollItemsBy gets a positive dx and moves the items left. The range is unbounded
			// because fill stops the Scroller at either end.
			mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE,
					Integer.MAX_VALUE, 0, 0);
			removeCallbacks(mFlingRunnable);
			post(mFlingRunnable);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect hit = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(hit);
				if (hit.contains((int) e.getX(), (int) e.getY())) {
					// Children are in adapter order, so child i shows position mLeftPosition + i.
					int position = mLeftPosition + i;
					performItemClick(child, position,
							mAdapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};
}
