/*
 * Draws a loaded image, or a placeholder until one is set, rotated -90 degrees and mirrored.
 */
package com.garterel.model.utilty;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class URLDrawable extends BitmapDrawable {

	protected Drawable drawable;

	@SuppressWarnings("deprecation")
	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			canvas.rotate(-90);
			// Scales so the image width becomes URLImageParser.IMAGE_WIDTH, so a 600-pixel-wide
			// image with IMAGE_WIDTH 300 gives s = 0.5. The negative x scale mirrors it.
			float s = (float) URLImageParser.IMAGE_WIDTH
					/ drawable.getIntrinsicWidth();
			canvas.scale(-s, s);
			drawable.draw(canvas);
		} else {
			// image not loaded yet: draw the placeholder
			canvas.rotate(-90);
			canvas.scale(-1, 1);
			URLImageParser.loadingDrawable.draw(canvas);
		}
	}

	public Drawable getDrawable() {
		return drawable;
	}
}
