/*
 * Checks the image screen and its asynchronous loader. Started with a URL extra, the activity must
 * end up with its gesture image view as the layout's only child, showing a 320 by 180 drawable. A
 * loader call whose last argument is true must call back with the downloaded drawable.
 */
package com.garterel.activities;

import static com.garterel.activities.ModuleActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;


import com.garterel.model.utilty.AsyncImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

	@Test
	public void showsTheImageOfTheUrlInTheGestureImageView() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
				.putExtra("URL", "http://cms.example/images/show-test.png");
		final ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
		final ViewGroup group = (ViewGroup) activity.findViewById(R.id.show_ac_linearlayout);
		// The child appears only after the download finishes, so the count is polled with until
		// rather than read once after setup.
		until(() -> group.getChildCount() == 1);
		assertSame(activity.gestureImageView, group.getChildAt(0));
		assertEquals(320, activity.gestureImageView.getDrawable().getIntrinsicWidth());
		assertEquals(180, activity.gestureImageView.getDrawable().getIntrinsicHeight());
	}

	@Test
	public void aRefreshingLoadCallsBackWithTheImageOfItsUrl() throws Exception {
		// A one-element array lets the lambda, which can capture only effectively final locals,
		// hand the drawable back to the test thread.
		final Drawable[] loaded = new Drawable[1];
		new AsyncImageLoader().loadDrawable("http://cms.example/images/refresh-test.png",
				(drawable, url) -> loaded[0] = drawable, true);
		until(() -> loaded[0] != null);
		assertEquals(320, loaded[0].getIntrinsicWidth());
	}
}
