package com.garterel.activities;

import static com.garterel.activities.ModuleActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.ViewGroup;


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
		until(() -> group.getChildCount() == 1);
		assertSame(activity.gestureImageView, group.getChildAt(0));
		assertEquals(320, activity.gestureImageView.getDrawable().getIntrinsicWidth());
		assertEquals(180, activity.gestureImageView.getDrawable().getIntrinsicHeight());
	}
}
