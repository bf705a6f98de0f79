/*
 * Draws the view's drawable as a disc filling the largest circle inside the padding, scaled to
 * cover it the way a centre crop does, with an optional ring on its rim. onDraw turns the drawable
 * into a bitmap through toBitmap only when getDrawable returns a different object, and keeps that
 * bitmap in a BitmapShader on mBitmapPaint. On every draw it then recomputes the shader's matrix
 * for the current size. The border width and colour are read once, in the constructor.
 */
package com.garterel.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garterel.activities.R;

/**
 * An ImageView that shows its image cropped to the largest centred circle, ringed by a border of
 * border_width in border_color.
 */
public class CircleImageView extends ImageView {
	int mBorderWidth = 0;
	int mBorderColor = Color.BLACK;

	Drawable mShaderDrawable;
	Bitmap mBitmap;
	final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(
				R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color,
				Color.BLACK);
		a.recycle();
		// Only the style is set here; the colour and stroke width are set from the fields on each
		// draw.
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context) {
		this(context, null, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The circle fits the shorter content side: content of 200 by 120 gives a radius of 60.
		float radius = Math.min(width, height) / 2f;
		if (drawable == null || radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;

		// The cache is keyed on the drawable object itself, so a new bitmap and shader are built
		// only when getDrawable returns a different object.
		if (drawable != mShaderDrawable) {
			mShaderDrawable = drawable;
			// The size is used only by drawables without an intrinsic size.
			mBitmap = toBitmap(drawable, (int) (radius * 2));
			mBitmapPaint.setShader(mBitmap == null ? null : new BitmapShader(
					mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		if (mBitmap != null) {
			// centre crop: the bitmap's shorter side fills the circle
			float scale = Math.max(2 * radius / mBitmap.getWidth(), 2 * radius
					/ mBitmap.getHeight());
			// With a 400 by 200 bitmap and radius 60, the scale is max(0.3, 0.6) = 0.6, giving 240
			// by 120, and the translation centres that on (cx, cy), so the 120 side exactly spans
			// the diameter.
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(cx - mBitmap.getWidth() * scale / 2, cy
					- mBitmap.getHeight() * scale / 2);
			mBitmapPaint.getShader().setLocalMatrix(matrix);
			// The image stops a full border width short of the rim, which is where the ring's
			// stroke begins.
			canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
		}
		if (mBorderWidth > 0) {
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path: with radius 60 and border 4 the ring covers 56 to
			// 60, meeting the image's edge at 56.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/** The drawable's bitmap, or the drawable drawn at its own size (else the given size). */
	static Bitmap toBitmap(Drawable drawable, int size) {
		// A BitmapDrawable's own bitmap is reused directly, with no drawing.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable that reports no intrinsic size, such as a ColorDrawable returning -1, is
		// drawn at the given size instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The bounds are saved and restored, so drawing into the bitmap leaves the drawable placed
		// where it was.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		return bitmap;
	}
}
