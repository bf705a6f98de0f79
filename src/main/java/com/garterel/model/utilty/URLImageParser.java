package com.garterel.model.utilty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

/**
 * Gives Html the images of a vertical text view: each is a URLDrawable at once, showing the
 * loading placeholder until the picture has come from its URL in the background; then the text
 * view lays its text out again around it. URLDrawable draws its picture turned back upright and
 * IMAGE_WIDTH wide, so the bounds here are those of the turned picture: along the line its
 * height scaled to IMAGE_WIDTH, across the line IMAGE_WIDTH.
 */
public class URLImageParser implements Html.ImageGetter {
	/** Width in pixels at which every picture shows: 160dp. */
	public static int IMAGE_WIDTH = 160;
	public static Drawable loadingDrawable;

	TextView mTextView;

	public URLImageParser(TextView textView, Context context) {
		mTextView = textView;
		// The first instance fixes IMAGE_WIDTH and the placeholder for all later ones; at density
		// 2, IMAGE_WIDTH is 320.
		if (loadingDrawable == null) {
			IMAGE_WIDTH = (int) (160 * context.getResources()
					.getDisplayMetrics().density + 0.5f);
			loadingDrawable = new ColorDrawable(Color.LTGRAY);
			// The placeholder is 4:3, e.g. 320x240.
			loadingDrawable.setBounds(0, 0, IMAGE_WIDTH, IMAGE_WIDTH * 3 / 4);
		}
	}

	@Override
	public Drawable getDrawable(String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		Drawable loaded = new AsyncImageLoader().loadDrawable(source,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable != null) {
							setPicture(urlDrawable, imageDrawable);
							// lay the text out again with the picture's size
							mTextView.setText(mTextView.getText());
						}
					}
				});
		// A picture the loader returns at once is shown without a placeholder.
		if (loaded != null) {
			setPicture(urlDrawable, loaded);
		} else {
			// The placeholder's bounds are swapped, since it shows turned.
			urlDrawable.setBounds(0, 0, loadingDrawable.getBounds().height(),
					loadingDrawable.getBounds().width());
		}
		return urlDrawable;
	}

	static void setPicture(URLDrawable urlDrawable, Drawable picture) {
		// Sizes are at least 1 so the division below never divides by zero.
		int width = Math.max(1, picture.getIntrinsicWidth());
		int height = Math.max(1, picture.getIntrinsicHeight());
		picture.setBounds(0, 0, width, height);
		urlDrawable.drawable = picture;
		// A 400x300 picture at IMAGE_WIDTH 320 gets bounds 240 along the line and 320 across.
		urlDrawable.setBounds(0, 0, height * IMAGE_WIDTH / width, IMAGE_WIDTH);
	}
}
