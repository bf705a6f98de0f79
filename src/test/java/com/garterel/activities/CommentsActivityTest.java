/*
 * Robolectric tests of the comments screen. They check its WebView setup, the login cookie and the
 * ids handed to the page's script. They also check that every call the page makes into the
 * activity has a matching method. Finally, they cover the write button: its keyboard-app prompt,
 * the ids passed to the write screen, and skipping the prompt when the keyboard package is
 * installed. setUp stores a session cookie in Globel and starts the activity with channel 2,
 * module 21 and article 2101.
 */
package com.garterel.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.seldelin.publicdata.Globel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {
	CommentsActivity activity;

	@Before
	public void setUp() {
		Globel.cookie = "NewsSession=abc; Path=/";
		// These three ids are the ones expected in the loadComment call. The first test replaces
		// this activity with one started from article 2101, and expects the same triple.
		Intent intent = new Intent().putExtra("ChanelId", 2).putExtra("ModuleId", 21).putExtra("ArticleId", 2101);
		activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
	}

	@Test
	public void loadsThePageWithTheLoginCookieThenItsComments() throws Exception {
		// as the article's comments button opens it
		ReadArticleActivity article = ReadArticleActivityTest.open(2101);
		// Starting the activity from the intent the button actually sent checks the extras
		// ReadArticleActivity passes.
		article.mCommentsButton.performClick();
		activity = Robolectric.buildActivity(CommentsActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.a_comments_webView);
		ShadowWebView web = shadowOf(webView);
		assertEquals("file:///android_asset/html/comments.html", web.getLastLoadedUrl());
		// Page scripts reach the activity through the name "webView". The regex below looks for
		// calls on that same name.
		assertSame(activity, web.getJavascriptInterface("webView"));
		assertTrue(CookieManager.getInstance().getCookie(
				"http://comment.news.example/RestServices/PhoneService/Comment/LikeOrUnLike.ashx").contains("NewsSession=abc"));
		// Robolectric loads no pages, so the test fires onPageFinished itself. Only after that is
		// the loadComment call with the three ids expected.
		web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
		assertEquals("javascript:loadComment(2,21,2101)", web.getLastLoadedUrl());

		// The page defines what the activity calls and calls only what the activity has.
		String page = new Scanner(activity.getAssets().open("html/comments.html"), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page.contains("function loadComment(chanelId, moduleId, articleId)"));
		// Captures the name in each "webView.name(" call site. getMethod throws
		// NoSuchMethodException, failing the test, unless CommentsActivity has a public method of
		// that name taking one String.
		Matcher calls = Pattern.compile("webView\\.(\\w+)\\(").matcher(page);
		int count = 0;
		for (; calls.find(); count++) {
			CommentsActivity.class.getMethod(calls.group(1), String.class);
		}
		// This counts call sites, not distinct methods: exactly three calls are expected in the
		// page.
		assertEquals(3, count);
	}

	@Test
	public void writeOpensWriteCommentPastTheKeyboardPromptAndReplyPassesItsId() throws Exception {
		// The page passes the id as a string, and the write screen receives it as the int 9001.
		activity.setCommentArticleID("9001");
		activity.findViewById(R.id.a_comments_write_btn).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		// "No" closes the prompt and still goes on to WriteCommentActivity.
		prompt.findViewById(R.id.control_confirm_quit_no).performClick();
		assertFalse(prompt.isShowing());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WriteCommentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(9001, started.getIntExtra("CommentArticleId", 0));
		// getIntExtra defaults to 0 here, so the -1 proves the extra was set. Writing without a
		// reply passes -1.
		assertEquals(-1, started.getIntExtra("ReplyToId", 0));

		// "yes" copies the keyboard app's installer to the app's own folder, opens it, then Write comment
		activity.findViewById(R.id.a_comments_write_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.control_confirm_quit_yes).performClick();
		File apk = new File(activity.getExternalFilesDir(null), "SeldelinIME.apk");
		// "Yes" must produce a byte-for-byte copy of the bundled installer in the app's external
		// files directory.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/assets/SeldelinIME.apk")), Files.readAllBytes(apk.toPath()));
		assertEquals(WriteCommentActivity.class.getName(), // the last started comes first
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		// replyTo keeps the article id set earlier and passes the reply id, parsed from "2" to 2.
		activity.replyTo("2");
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(9001, started.getIntExtra("CommentArticleId", 0));
		assertEquals(2, started.getIntExtra("ReplyToId", 0));
	}

	@Test
	public void writeSkipsThePromptWhenTheKeyboardAppIsInstalled() {
		PackageInfo ime = new PackageInfo();
		ime.packageName = "com.seldelin.softkeyboard";
		// Registers a package with the name the activity looks for, so its installed-check
		// succeeds.
		shadowOf(activity.getPackageManager()).installPackage(ime);
		activity.findViewById(R.id.a_comments_write_btn).performClick();
		// No dialog was created at all in this test, so getLatestDialog stays null.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(WriteCommentActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
