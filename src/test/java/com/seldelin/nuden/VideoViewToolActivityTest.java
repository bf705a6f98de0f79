/*
 * Starts the player with a uri extra and checks that its video view holds that uri in the started
 * state. It also checks that the pager opens on the player fragment and that moving to the next
 * page finishes the activity.
 */
package com.seldelin.nuden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.VideoView;

import com.garterel.activities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** The player plays the video it is given; the dark page beside it closes it. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewToolActivityTest {

	@Test
	public void playsTheUriAndClosesOnTheDarkPage() {
		String uri = "http://v.videonews.example/uploadfile/video/6.mp4";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewToolActivity.class).putExtra("uri", uri);
		VideoViewToolActivity activity = Robolectric.buildActivity(VideoViewToolActivity.class, intent).setup().get();

		VideoView video = (VideoView) activity.findViewById(R.id.videoView_videoViewTool);
		assertEquals(uri, shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// the player is the page shown first, the dark page the next
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager_videoViewTool);
		// Checks the type of page the adapter gives for the current index, which must be the
		// player fragment.
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof VideoViewToolFragment);
		assertFalse(activity.isFinishing());
		// The page change alone must finish the activity, with no click or looper idling in
		// between.
		pager.setCurrentItem(1);
		assertTrue(activity.isFinishing());
	}
}
