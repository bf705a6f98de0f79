/*
 * Checks that the LayoutTest activity puts exactly one view under the content frame, meaning its
 * layout was set.
 */
package com.garterel.activities;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutTestTest {
	@Test
	public void opensItsLayout() {
		LayoutTest a = Robolectric.buildActivity(LayoutTest.class).setup().get();
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
	}
}
