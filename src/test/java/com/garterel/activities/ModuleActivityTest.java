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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleActivityTest {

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
			until(() -> activity.mArticleTitles.size() == size && activity.refreshButton.isEnabled());
			assertEquals(size + 1, activity.horizontalListView.getAdapter().getCount());
			activity.footerView.findViewById(R.id.c_footer_update_btn).performClick();
		}
		until(() -> noMore.getVisibility() == View.VISIBLE);
		assertEquals(sizes[sizes.length - 1], activity.mArticleTitles.size());
	}

	static void refreshShowsFirstPage(final ModuleActivity activity, final int size, int firstId) throws Exception {
		activity.refreshButton.performClick();
		until(() -> activity.mArticleTitles.size() == size && activity.refreshButton.isEnabled());
		assertEquals(firstId, activity.mArticleTitles.get(0).Id);
		assertEquals(View.INVISIBLE, activity.footerView.findViewById(R.id.c_footer_nomore_view).getVisibility());
	}

	@Test
	public void modulePagesToTheEndRefreshesAndOpensATitle() throws Exception {
		Connector.ARTICLE_LIST_PAGE_SIZE = 3;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class)
				.putExtra("ModuleID", 22).putExtra("ChanelID", 2);
		ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
		pageToEnd(activity, 3, 6, 8);
		assertEquals(2208, activity.mArticleTitles.get(7).Id);
		refreshShowsFirstPage(activity, 3, 2201);

		shadowOf(Looper.getMainLooper()).idle();
		View first = activity.horizontalListView.getChildAt(0);
		activity.horizontalListView.performItemClick(first, 0, 0);
		Intent read = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadArticleActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(2201, read.getIntExtra("ArticleId", -1));
	}

	@Test
	public void hotArticlesPageToTheEndAndRefreshShowsPageOne() throws Exception {
		Connector.ARTICLE_LIST_PAGE_SIZE = 20;
		ModuleActivity activity = Robolectric.buildActivity(HotArticlesActivity.class).setup().get();
		pageToEnd(activity, 20, 40, 45);
		assertEquals(2119, activity.mArticleTitles.get(44).Id);
		refreshShowsFirstPage(activity, 20, 2101);
	}
}
