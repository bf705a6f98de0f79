/*
 * Robolectric tests of the article reader. open starts the reader for one article id and waits
 * until the favorite box is enabled or an ErrorDialog appears. content returns the body text view,
 * and click fires the span over a given text and returns the intent it starts. The tests cover the
 * header fields, the delayed image and the two kinds of span, and zoom limits and their saved
 * size. They also cover the favorites list order, opening and deleting favorites, and the error
 * path for an unknown article.
 */
package com.garterel.activities;

import static com.garterel.activities.ModuleActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garterel.controls.ErrorDialog;
import com.garterel.datacontract.ArticleTitle;
import com.garterel.model.utilty.FavoriteArticleDBHelper;
import com.garterel.model.utilty.URLDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReadArticleActivityTest {
	final Application app = RuntimeEnvironment.getApplication();

	static ReadArticleActivity open(int articleId) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ReadArticleActivity.class).putExtra("ArticleId", articleId);
		final ReadArticleActivity activity = Robolectric.buildActivity(ReadArticleActivity.class, intent).setup().get();
		// Enabling the favorite box marks a loaded article. An unknown id never enables it, so the
		// error dialog ends the wait instead.
		until(() -> activity.favoriteCheckBox.isEnabled() || ShadowDialog.getLatestDialog() instanceof ErrorDialog);
		return activity;
	}

	static TextView content(ReadArticleActivity activity) {
		return (TextView) activity.mContentLayout.getChildAt(0);
	}

	/** Clicks the span over the first occurrence of the text and returns the intent it starts. */
	static Intent click(ReadArticleActivity activity, String text) {
		TextView view = content(activity);
		Spanned spanned = (Spanned) view.getText();
		// getSpans over the single character at the match returns the IntentSpan covering it, and
		// [0] takes the first such span.
		int at = spanned.toString().indexOf(text);
		spanned.getSpans(at, at + 1, ReadArticleActivity.IntentSpan.class)[0].onClick(view);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheArticleWithItsImageAndOpensImageAndLink() throws Exception {
		// an article no banner shows, so that no other test has loaded its image
		ReadArticleActivity activity = open(2103);
		assertEquals("Spring cleaning day brings out thousands", activity.mTitleTextView.getText().toString());
		assertEquals("Author: Newsroom", activity.mAuthorTextView.getText().toString());
		assertEquals("Time: 2016-05-20 09:30", activity.mTimeTextView.getText().toString());
		final TextView content = content(activity);
		assertTrue(content.getText().toString().contains("A report from the Local news desk of Society."));

		// the image shows in place once it has come
		Spanned text = (Spanned) content.getText();
		// The ImageSpan holds a URLDrawable whose inner drawable stays null until the download
		// arrives.
		final ImageSpan image = text.getSpans(0, text.length(), ImageSpan.class)[0];
		until(() -> ((URLDrawable) image.getDrawable()).getDrawable() != null);
		assertEquals(320, ((URLDrawable) image.getDrawable()).getDrawable().getIntrinsicWidth());

		Intent show = click(activity, "\uFFFC");
		assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("http://cms.example/images/article-2103.png", show.getStringExtra("URL"));
		Intent view = click(activity, "http://cms.example/");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://cms.example/", view.getDataString());
	}

	/**
	 * Returns -1 when no text size has been saved yet.
	 */
	float savedSize() {
		return app.getSharedPreferences(ReadArticleActivity.READ_CONFIG, Context.MODE_PRIVATE)
				.getFloat(ReadArticleActivity.READ_CONFIG_TEXT_SIZE, -1);
	}

	@Test
	public void zoomStaysWithinTheLimitsAndKeepsTheSize() throws Exception {
		ReadArticleActivity activity = open(3101);
		assertEquals(View.INVISIBLE, activity.mZoomerLayoutGroup.getVisibility());
		activity.mConfigZoomButton.performClick();
		assertEquals(View.VISIBLE, activity.mZoomerLayoutGroup.getVisibility());
		// 16 is the starting size before any zoom.
		assertEquals(16f, content(activity).getTextSize(), 0.01);

		// 16 to at most 24, then at least 8, by steps of 2
		for (int i = 0; i < 5; i++)
			activity.mZoomInButton.performClick();
		assertEquals(24f, content(activity).getTextSize(), 0.01);
		assertEquals(24f, savedSize(), 0.01);
		for (int i = 0; i < 9; i++)
			activity.mZoomOutButton.performClick();
		assertEquals(8f, content(activity).getTextSize(), 0.01);
		assertEquals(8f, savedSize(), 0.01);

		ReadArticleActivity next = open(3102);
		// A new article opens at the saved size, not at the default.
		assertEquals(8f, content(next).getTextSize(), 0.01);
		next.mZoomDefaultButton.performClick();
		assertEquals(16f, content(next).getTextSize(), 0.01);
		assertEquals(16f, savedSize(), 0.01);

		// a larger system font keeps the steps at 2 sp
		RuntimeEnvironment.setFontScale(1.1f);
		open(3101).mZoomInButton.performClick();
		// At 1.1 font scale, one step from the saved 16 saves 18, not 17.6.
		assertEquals(18f, savedSize(), 0.01);
	}

	@Test
	public void favoritesAreListedNewestFirstOpenedAndDeletedInEditModeOrByTheBox() throws Exception {
		// Each open starts a new reader, and its box click adds that article to the favorites.
		open(2102).favoriteCheckBox.performClick();
		// the added time is kept to the second
		Thread.sleep(1100);
		open(3103).favoriteCheckBox.performClick();

		FavoriteArticlesActivity favorites = Robolectric.setupActivity(FavoriteArticlesActivity.class);
		ListAdapter adapter = favorites.horizontalListView.getAdapter();
		assertEquals(2, adapter.getCount());
		// Newest first: 3103 was added after 2102.
		assertEquals(3103, ((ArticleTitle) adapter.getItem(0)).Id);
		assertEquals(2102, ((ArticleTitle) adapter.getItem(1)).Id);
		View item = adapter.getView(1, null, favorites.horizontalListView);
		// The list row shows the title with a " ■ " prefix.
		assertEquals(" \u25a0 Bus line seven runs again after repairs",
				((TextView) item.findViewById(R.id.title_vt)).getText().toString());

		favorites.horizontalListView.performItemClick(item, 1, 0);
		Intent read = shadowOf(favorites).getNextStartedActivity();
		assertEquals(ReadArticleActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(2102, read.getIntExtra("ArticleId", -1));

		// With the edit lock checked, an item click deletes the row instead of opening the
		// article. The adapter drops to one item and the database no longer has 2102.
		favorites.isEditLockCheckBox.performClick();
		favorites.horizontalListView.performItemClick(item, 1, 0);
		assertEquals(1, adapter.getCount());
		assertEquals(3103, ((ArticleTitle) adapter.getItem(0)).Id);
		assertFalse(new FavoriteArticleDBHelper(app).IsFavorite(2102));
		ReadArticleActivity again = open(3103);
		// On open, the box reflects whether the database holds the article.
		assertTrue(again.favoriteCheckBox.isChecked());
		// the box off removes it
		again.favoriteCheckBox.performClick();
		assertFalse(new FavoriteArticleDBHelper(app).IsFavorite(3103));
	}

	@Test
	public void anUnknownArticleShowsTheErrorAndItsOkClosesTheScreen() throws Exception {
		ReadArticleActivity activity = open(999);
		ErrorDialog dialog = (ErrorDialog) ShadowDialog.getLatestDialog();
		// no article to add: the favorite box stays off
		assertFalse(activity.favoriteCheckBox.isEnabled());
		// An unknown article shows the inner-error message.
		assertEquals(app.getString(R.string.error_msg_INNER_ERROR),
				((TextView) dialog.findViewById(R.id.c_ed_error_msg)).getText().toString());
		dialog.findViewById(R.id.c_ed_ok_btn).performClick();
		// Idling lets the work queued by the OK button run before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
