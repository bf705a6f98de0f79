/*
 * Drives the video section screen and checks what it shows once its data has loaded
 * asynchronously. This covers tab labels, home-page sections of four items each, a category tab's
 * own list, a gold-show sub-tab, and the auto-advancing featured carousel. Each test gets a fresh
 * activity from open and then polls with waitFor, which idles the main looper so posted results
 * get applied. Taps are checked through the next started intent, whose uri extra holds the video
 * address handed to the player.
 */
package com.seldelin.nuden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garterel.activities.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video section against stubs/server.py and its data.json. */
@RunWith(RobolectricTestRunner.class)
public class VideoNewsActivityTest {

	/**
	 * Rebuilt before each test, so no test sees tabs or pages that another test switched.
	 */
	private Activity activity;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(VideoNewsActivity.class).setup().get();
	}

	/** Idles the main looper until the condition holds, for up to ten seconds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// 200 rounds with a 50 ms sleep give the ten seconds; idling comes before each check so
		// callbacks already posted are applied first.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException notYet) {
				// a view or adapter not there yet
			}
			Thread.sleep(50);
		}
		// One last check after the loop. An exception thrown here now fails the test instead of
		// being swallowed, and a false result fails with the timed-out message.
		assertTrue("timed out", condition.call());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits until the list or grid shows count items and returns it. */
	private AdapterView<?> list(final int id, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AdapterView<?> v = (AdapterView<?>) activity.findViewById(id);
				// While the adapter is still null this throws, and waitFor treats that as not
				// ready yet.
				return v.getAdapter().getCount() == count;
			}
		});
		return (AdapterView<?>) activity.findViewById(id);
	}

	/** The title the row of that position shows. */
	private static String row(AdapterView<?> list, int position, int titleId) {
		// Builds the row from the adapter with no recycled view, so it works even for rows the
		// list hasn't laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(titleId)).getText().toString();
	}

	@Test
	public void tabsTakeTheCategoryNames() throws Exception {
		// Only the Town label is waited on, and the others are read at once, so the test expects
		// all the labels to be set together.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.button_videoNewsTown).equals("Town life");
			}
		});
		assertEquals("Home", text(R.id.button_videoNewsHomePage));
		assertEquals("Gold show|News|Questions|Stars|Happy days|Mother and child|Town life",
				text(R.id.button_videoNewsGoldShow) + "|" + text(R.id.button_videoNewsNews) + "|"
				+ text(R.id.button_videoNewsProblems) + "|" + text(R.id.button_videoNewsStars) + "|"
				+ text(R.id.button_videoNewsHappyMark) + "|" + text(R.id.button_videoNewsMother) + "|"
				+ text(R.id.button_videoNewsTown));
	}

	@Test
	public void homePageFillsItsSectionsAndTheCarouselAndATapPlaysOne() throws Exception {
		// list waits for the grid to hold four items before the section titles are read, so the
		// data has arrived by then.
		AdapterView<?> gold = list(R.id.goldShowGridView_HomePage, 4);
		assertEquals("Gold\nshow", text(R.id.textView_goldShowHomePage));
		assertEquals("Newly added", text(R.id.textView_newAddedHomePage));
		assertEquals("Questions", text(R.id.textView_proHomePage));
		assertEquals("Mother and child", text(R.id.textView_motherHomePage));
		assertEquals("Gold show: opening night", row(gold, 0, R.id.textView_ItemVideoNewsGoldShow));
		assertEquals("Throat singing trio", row(list(R.id.newAddedGridView_HomePage, 4), 0, R.id.textView_ItemVideoNewsGoldShow));
		AdapterView<?> questions = list(R.id.proListView_HomePage, 4);
		assertEquals("Why do herders move in spring?", row(questions, 0, R.id.textView_ItemOneColumn));
		// A null view at position 0 is enough here, because the tap is read from the started
		// intent, not from the row.
		questions.performItemClick(null, 0, 0);
		assertEquals("http://video.example/uploadfile/video/5.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra("uri"));
		// Each remaining home section is also expected to reach four items.
		for (int id : new int[] { R.id.newsGridView_HomePage, R.id.starsGridView_HomePage, R.id.happyGridView_HomePage,
				R.id.motherListView_HomePage, R.id.townGridView_HomePage }) {
			list(id, 4);
		}

		// the carousel: a page and a dot for each of the four featured videos
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.adv_pager)).getAdapter().getCount());
		assertEquals(4, ((LinearLayout) activity.findViewById(R.id.circles)).getChildCount());
	}

	@Test
	public void aCategoryTabListsItsVideosAndATapPlaysOne() throws Exception {
		activity.findViewById(R.id.button_videoNewsProblems).performClick();
		AdapterView<?> problems = list(R.id.listView_problems, 4);
		// its tab is the one shown black
		assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.button_videoNewsProblems)).getCurrentTextColor());
		assertEquals("How is cashmere combed?", row(problems, 1, R.id.textView_ItemOneColumn));

		// Unlike the home-page tap, this passes a real row view with position 1 and id 1, and
		// expects the second row's video address.
		problems.performItemClick(problems.getAdapter().getView(1, null, problems), 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewToolActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://v.videonews.example/uploadfile/video/6.mp4", started.getStringExtra("uri"));
	}

	@Test
	public void aGoldShowSubTabListsItsOwnVideos() throws Exception {
		// The gold-show tab opens on its newly added list. The joke button then switches to its
		// own list, and its label turns orange.
		activity.findViewById(R.id.button_videoNewsGoldShow).performClick();
		assertEquals("Gold show: opening night", row(list(R.id.listView_GoldNewAddedFragment, 3), 0, R.id.textView_ItemOneColumn));
		activity.findViewById(R.id.button_goldShowJoke).performClick();
		assertEquals("Two herders and a phone", row(list(R.id.listView_GoldJokeFragment, 3), 0, R.id.textView_ItemOneColumn));
		assertEquals(activity.getResources().getColor(R.color.colorOrange), ((TextView) activity.findViewById(R.id.button_goldShowJoke)).getCurrentTextColor());
	}

	@Test
	public void theCarouselCyclesAndATapPlaysItsVideo() throws Exception {
		// Waiting for more than one laid-out page ensures the pager has its adapter and pages
		// before the clock is advanced.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) activity.findViewById(R.id.adv_pager)).getChildCount() > 1;
			}
		});
		ViewPager pager = (ViewPager) activity.findViewById(R.id.adv_pager);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.circles);
		assertEquals(0, pager.getCurrentItem());
		// Three seconds of main-looper time moves the carousel from item 0 to item 1. The dots
		// follow, drawing the first as normal and the second as focused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.mipmap.banner_dot_normal, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.mipmap.banner_dot_focus, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

		// the second featured video is the first of Stars (cid 68): video 9, as ids count through data.json
		ArrayList<View> pages = new ArrayList<View>();
		// Pages carry their video title as content description, which is how the second featured
		// page is found.
		pager.findViewsWithText(pages, "A singer's first concert", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		pages.get(0).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://video.example/uploadfile/video/9.mp4", started.getStringExtra("uri"));
	}
}
