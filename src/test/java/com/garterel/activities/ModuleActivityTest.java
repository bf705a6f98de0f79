/*
 * Robolectric tests of article-list paging. more starts the home page, taps a banner's "more"
 * button and checks which activity it starts. It then fixes the page size at 20 and builds that
 * activity. pageToEnd waits for each expected title count, taps the footer's load button, and
 * finally expects the "no more" view. refreshShowsFirstPage checks that refresh goes back to the
 * first page.
 */
package com.garterel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garterel.model.Connector;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleActivityTest {

	/**
	 * Same polling as MainActivityTest.waitFor: up to 200 rounds of 50 ms, failing with "timed
	 * out".
	 */
	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	/** Loads page after page through the footer's button until it says no more. */
	static void pageToEnd(final ModuleActivity activity, int... sizes) throws Exception {
		final View noMore = activity.footerView.findViewById(R.id.c_footer_nomore_view);
		for (final int size : sizes) {
			// A matching count alone could be seen mid-load, so the refresh button being enabled
			// again is also required.
			until(() -> activity.mArticleTitles.size() == size && activity.refreshButton.isEnabled());
			// The adapter reports one item beyond the titles.
			assertEquals(size + 1, activity.horizontalListView.getAdapter().getCount());
			activity.footerView.findViewById(R.id.c_footer_update_btn).performClick();
		}
		// For example, with sizes 20 and 30, the tap after the page reaches 30 only turns on the
		// "no more" view, and the count stays at 30.
		until(() -> noMore.getVisibility() == View.VISIBLE);
		assertEquals(sizes[sizes.length - 1], activity.mArticleTitles.size());
	}

	static void refreshShowsFirstPage(final ModuleActivity activity, final int size, int firstId) throws Exception {
		activity.refreshButton.performClick();
		until(() -> activity.mArticleTitles.size() == size && activity.refreshButton.isEnabled());
		assertEquals(firstId, activity.mArticleTitles.get(0).Id);
		assertEquals(View.INVISIBLE, activity.footerView.findViewById(R.id.c_footer_nomore_view).getVisibility());
	}

	/** Taps the "more" button of the home page's banner with that title and opens what it starts. */
	static ModuleActivity more(String banner, int button, Class<? extends ModuleActivity> type) throws Exception {
		MainActivity home = MainActivityTest.startHome("4", null, null);
		home.mainContentLayout.getChildAt(MainActivityTest.banners(home).indexOf(banner)).findViewById(button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The static page size is set before the activity is built, so lists grow by 20: 20 then
		// 30 for one module, 20, 40 then 45 for the hot list.
		Connector.ARTICLE_LIST_PAGE_SIZE = 20;
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void modulePagesToTheEndRefreshesAndOpensATitle() throws Exception {
		ModuleActivity activity = more("Local news", R.id.nall_more_button, ModuleActivity.class);
		pageToEnd(activity, 20, 30);
		// Item 29 of the module's list is article 2130. After a refresh, article 2101 comes first.
		assertEquals(2130, activity.mArticleTitles.get(29).Id);
		refreshShowsFirstPage(activity, 20, 2101);

		// Idling lets the list lay out its rows, so getChildAt(0) returns a view.
		shadowOf(Looper.getMainLooper()).idle();
		View first = activity.horizontalListView.getChildAt(0);
		activity.horizontalListView.performItemClick(first, 0, 0);
		Intent read = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadArticleActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(2101, read.getIntExtra("ArticleId", -1));
	}

	@Test
	public void hotArticlesPageToTheEndAndRefreshShowsPageOne() throws Exception {
		// The banner title is "■ Most read", the same entry that appears in MainActivityTest.HOME.
		ModuleActivity activity = more("\u25a0 Most read", R.id.all_more_button, HotArticlesActivity.class);
		pageToEnd(activity, 20, 40, 45);
		assertEquals(2119, activity.mArticleTitles.get(44).Id);
		refreshShowsFirstPage(activity, 20, 2101);
	}
}
