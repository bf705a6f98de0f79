/*
 * Full-screen zoomable viewer for one image whose address arrives as the "URL" extra. onCreate
 * builds a GestureImageView with up to three-times zoom and asks AsyncImageLoader for the
 * drawable; a non-null return is shown at once, otherwise the callback sets the drawable and adds
 * the view when the loader delivers it.
 */
package com.garterel.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.garterel.model.utilty.AsyncImageLoader;
import com.polites.android.GestureImageView;

public class ShowImageActivity extends Activity {
	String mImageUri = null;

	GestureImageView gestureImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.testlayout);
		final ViewGroup viewGroup = (ViewGroup) findViewById(R.id.show_ac_linearlayout);

		gestureImageView = new GestureImageView(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		gestureImageView.setLayoutParams(lp);
		gestureImageView.setMaxScale(3f);
		gestureImageView.setStrict(false);

		Intent intent = getIntent();
		mImageUri = intent.getExtras().getString("URL");

		if (mImageUri == null)
			finish();

		// The view joins the layout only once a drawable is available, on whichever path supplies
		// it.
		AsyncImageLoader loader = new AsyncImageLoader();
		Drawable cachedImage = loader.loadDrawable(mImageUri,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						gestureImageView.setImageDrawable(imageDrawable);
						viewGroup.addView(gestureImageView);
					}
				});

		if (cachedImage != null) {
			viewGroup.addView(gestureImageView);
			gestureImageView.setImageDrawable(cachedImage);
		}
	}
}
