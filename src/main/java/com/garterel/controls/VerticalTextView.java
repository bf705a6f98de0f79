package com.garterel.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView turned a quarter for vertical script: its lines run from top to bottom and follow
 * one another from left to right. The text is laid out as usual with the width and height
 * swapped, then drawn transposed (turned 90 degrees and mirrored, which the mirrored fonts and
 * URLDrawable undo for the glyphs and images). Paddings keep the TextView sense: left and right
 * lie along the line, so they show at the top and bottom.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalTextView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout's width is the view's height: the specs are swapped in, the size swapped back
		// out.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawTurned(this, canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isTurnedTouch(this, event)) {
			return super.onTouchEvent(event);
		}
		MotionEvent turned = turn(this, event);
		boolean handled = super.onTouchEvent(turned);
		// Only the copy is recycled; the original event stays with the caller.
		turned.recycle();
		return handled;
	}

	/** TextView scrolls by its unturned sizes; the turned view is measured to show all of its text. */
	@Override
	public void scrollTo(int x, int y) {
	}

	/** A column of vertical text has no horizontal baseline to align. */
	@Override
	public int getBaseline() {
		return -1;
	}

	/**
	 * The layout's y where the text starts: the top padding and the share of the vertical gravity,
	 * taken across the view's width, on which the lines are stacked.
	 */
	static int textTop(TextView view, Layout layout) {
		int top = view.getExtendedPaddingTop();
		// Lines stack across the view's width. With width 300, paddings 10 and 10, a layout 200
		// high and centre gravity, top is 10 + 40 = 50.
		int box = view.getWidth() - top - view.getExtendedPaddingBottom();
		int gravity = view.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		if (gravity != Gravity.TOP && layout.getHeight() < box) {
			top += gravity == Gravity.BOTTOM ? box - layout.getHeight()
					: (box - layout.getHeight()) / 2;
		}
		return top;
	}

	/** Draws the view's layout (or its hint), with the cursor or selection of an editor, transposed. */
	static void drawTurned(TextView view, Canvas canvas) {
		Layout layout = view.getLayout();
		if (layout == null) {
			// Text set while the view is measured before it has a size (the article lists fill
			// themselves in onMeasure) drops the layout; TextView makes one when it draws without,
			// and so does this, measuring again at the size the view has.
			view.forceLayout();
			// Measuring exactly at the current size makes the new layout fit the turned view.
			view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
			layout = view.getLayout();
		}
		if (layout == null) {
			return;
		}
		TextPaint paint = view.getPaint();
		paint.setColor(view.getCurrentTextColor());
		paint.drawableState = view.getDrawableState();
		Path highlight = null;
		Paint highlightPaint = null;

		CharSequence hint = view.getHint();
		// The hint shows only over empty text, laid out at the width of the text's layout.
		if (view.getText().length() == 0 && hint != null) {
			paint.setColor(view.getCurrentHintTextColor());
			layout = new StaticLayout(hint, paint, layout.getWidth(),
					layout.getAlignment(), 1, 0, false);
		}
		// A cursor or selection is drawn only for a focused editor with a selection.
		if (view.isFocused() && view.onCheckIsTextEditor()
				&& view.getSelectionStart() >= 0) {
			int start = view.getSelectionStart();
			int end = view.getSelectionEnd();
			highlight = new Path();
			highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (start == end) {
				layout.getCursorPath(start, highlight, view.getText());
				highlightPaint.setColor(view.getCurrentTextColor());
				highlightPaint.setStyle(Paint.Style.STROKE);
				// The cursor is a 2 px line in the text colour.
				highlightPaint.setStrokeWidth(2);
			} else {
				layout.getSelectionPath(start, end, highlight);
				highlightPaint.setColor(view.getHighlightColor());
			}
		}

		canvas.save();
		// rotate and mirror: the layout's x runs down the view, its y to the right
		canvas.rotate(90);
		canvas.scale(1, -1);
		// Coming after rotate and scale, this shift is in layout terms: along the line past the
		// compound left padding, across it to textTop.
		canvas.translate(view.getCompoundPaddingLeft(), textTop(view, layout));
		layout.draw(canvas, highlight, highlightPaint, 0);
		canvas.restore();
	}

	/**
	 * Links and editors need touches where the text is: a tap (all but moves, which the view
	 * itself keeps checking against its own bounds) is handed on transposed.
	 */
	static boolean isTurnedTouch(TextView view, MotionEvent event) {
		return event.getActionMasked() != MotionEvent.ACTION_MOVE
				&& view.getLayout() != null
				&& (view.getMovementMethod() != null || view.onCheckIsTextEditor());
	}

	/** A copy of the event at the point of the layout it touches, in TextView's own terms. */
	static MotionEvent turn(TextView view, MotionEvent event) {
		MotionEvent turned = MotionEvent.obtain(event);
		// TextView finds the touched line from y less getTotalPaddingTop(); the shift makes that
		// land at textTop instead. Total padding 10 and textTop 50 give a shift of -40.
		int shift = view.getTotalPaddingTop() - textTop(view, view.getLayout());
		turned.setLocation(event.getY(), event.getX() + shift);
		return turned;
	}
}
