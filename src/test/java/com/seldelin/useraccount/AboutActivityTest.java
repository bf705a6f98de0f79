/*
 * Follows the about button from the main screen into AboutActivity, building it from the very
 * intent the main screen started. It then checks the app-name and version texts and that the back
 * button finishes the screen.
 */
package com.seldelin.useraccount;

import static com.seldelin.useraccount.Accounts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garterel.activities.MainActivity;
import com.garterel.activities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void opensFromTheMainScreensButton() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.show_about_btn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

		// Robolectric only records the started intent, so the test builds the activity from it
		// itself.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals(main.getString(R.string.app_name), text(about, R.id.verticalTextView1));
		assertEquals("1.0", text(about, R.id.textView1));
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}
}
