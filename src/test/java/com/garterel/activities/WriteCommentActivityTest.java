/*
 * Posts comments through the write-comment screen and checks the result by fetching the article's
 * comment list before and after. The post helper builds the activity with an article id and a
 * reply id, types the text and clicks OK. It then waits until the activity finishes or its error
 * popup shows, so both the success and the failure test can use it.
 */
package com.garterel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.seldelin.publicdata.Globel;
import com.seldelin.tools.ServiceConnector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriteCommentActivityTest {
	static final String COMMENTS = "http://comment.newsportal.example/RestServices/PhoneService/Comment/GetComments.ashx?chanelId=2&moduleId=21&articleId=2101";

	@Before
	public void setUp() {
		// Clears the shared login cookie so each test starts logged out; the logged-in test sets
		// it again through ServiceConnector.login.
		Globel.cookie = null;
	}

	JSONObject comments() throws Exception {
		// The answer wraps the article's ArticleId and its Comments array in a Data object, which
		// is what the tests read.
		return new JSONObject(ServiceConnector.GetFromService(COMMENTS)).getJSONObject("Data");
	}

	WriteCommentActivity post(int articleId, int replyId, String text) throws Exception {
		Intent intent = new Intent().putExtra("CommentArticleId", articleId).putExtra("ReplyToId", replyId);
		WriteCommentActivity activity = Robolectric.buildActivity(WriteCommentActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.a_write_comment_edittext)).setText(text);
		activity.findViewById(R.id.okbtn).performClick();
		// This runs at most 200 rounds of 50 ms, about ten seconds. The sleep lets the background
		// post complete, and idling the main looper runs whatever it posted back. The loop stops
		// at either outcome.
		for (int i = 0; i < 200 && !activity.isFinishing() && !activity.errerPopupWindow.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void aLoggedInPostStoresTheCommentWithItsReplyIdAndCloses() throws Exception {
		assertTrue(ServiceConnector.login("demo", "demo123").IsSuccessful);
		assertNotNull(Globel.cookie);
		JSONObject before = comments();
		// Replies to the first listed comment; the asserts below expect the new comment to come
		// first, carrying that id as its ReplyId.
		int replyId = before.getJSONArray("Comments").getJSONObject(0).getInt("Id");
		WriteCommentActivity activity = post(before.getInt("ArticleId"), replyId, "A reply from the test");
		assertTrue(activity.isFinishing());
		JSONObject newest = comments().getJSONArray("Comments").getJSONObject(0);
		assertEquals("A reply from the test", newest.getString("Content"));
		assertEquals(replyId, newest.getInt("ReplyId"));
	}

	@Test
	public void withoutALoginTheErrorPopupShows() throws Exception {
		JSONObject before = comments();
		// A reply id of -1 posts a top-level comment, so only the missing login can make this
		// fail.
		WriteCommentActivity activity = post(before.getInt("ArticleId"), -1, "Nobody wrote this");
		assertTrue(activity.errerPopupWindow.isShowing());
		assertFalse(activity.isFinishing());
		// a second failure shows the popup again
		activity.errerPopupWindow.dismiss();
		activity.findViewById(R.id.okbtn).performClick();
		for (int i = 0; i < 200 && !activity.errerPopupWindow.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.errerPopupWindow.isShowing());
		// Neither failed post may have added a comment to the list.
		assertEquals(before.getJSONArray("Comments").length(), comments().getJSONArray("Comments").length());
	}
}
