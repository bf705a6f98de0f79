/*
 * Robolectric tests of the main screen. start seeds the preference files the activity reads at
 * launch, then builds it as the launcher would. startHome then polls the main looper until the
 * home channel's title shows. The helpers read each banner's title, build menu entries straight
 * from the grid's adapter, and find showing dialogs. The tests cover home banners plus subscribed
 * channels, opening the subscribe screen when nothing is saved, menu switching and back handling,
 * the video entry, the update dialog, and network and unknown-channel errors.
 */
package com.garterel.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garterel.controls.ConfirmQuitDialog;
import com.garterel.controls.ErrorDialog;
import com.garterel.controls.FlingableNews;
import com.garterel.controls.UpdateDialog;
import com.garterel.model.Connector;
import com.seldelin.nuden.VideoNewsActivity;
import com.seldelin.publicdata.Globel;
import com.seldelin.subscribe.SubscribeActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * banners(a) for the home channel, in order. With a subscription, a divider and the subscribed
	 * channels' banners follow.
	 */
	static final List<String> HOME = asList("New school opens on the east side of town",
			"New school opens on the east side of town", "Society", "Local news", "■ Most read",
			"Exam results published online", "Poets meet at the spring festival", "Culture",
			"Literature", "■ Talked about");

	@Before
	public void reset() {
		// Globel's static fields outlive a single test, so they are cleared here. Otherwise a
		// cookie or login from an earlier test would change the next launch.
		Globel.cookie = null;
		Globel.loginDatas = null;
	}

	/** Starts MainActivity as the launcher does, with the subscription and login a user saved (null: none). */
	static MainActivity start(String subscribes, String name, String password) {
		Context app = RuntimeEnvironment.getApplication();
		// Preferences are committed before the activity is built so its onCreate sees them. For
		// example, "4" leads to a "Sports" banner after the divider.
		if (subscribes != null)
			app.getSharedPreferences("subscribe", Context.MODE_PRIVATE).edit().putString("subScribeIds", subscribes).commit();
		if (name != null)
			app.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit().putString("name", name)
					.putString("password", password).commit();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, MainActivity.class);
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** Starts it and waits until the home page shows. */
	static MainActivity startHome(String subscribes, String name, String password) throws Exception {
		final MainActivity a = start(subscribes, name, password);
		waitFor(() -> "Home".equals(a.chanelTitleTextView.getText().toString()));
		return a;
	}

	static void waitFor(Callable<Boolean> shown) throws Exception {
		// Up to 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper so results
		// posted from background loads get delivered. The final assertTrue turns a timeout into a
		// failure.
		for (int i = 0; i < 200 && !shown.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(shown.call());
	}

	/** Each banner's title as it shows (a carousel's: its first page's), "----" for the divider. */
	static List<String> banners(MainActivity a) {
		List<String> titles = new ArrayList<String>();
		int[] ids = { R.id.ctrl_fni_newsTextView, R.id.control_top_title, R.id.nall_title_textview, R.id.all_title_textview };
		// For each child of mainContentLayout, takes the first view found among the four title
		// ids, in order. A child with none of them yields "----".
		for (int i = 0; i < a.mainContentLayout.getChildCount(); i++) {
			View banner = a.mainContentLayout.getChildAt(i), title = null;
			for (int j = 0; j < ids.length && title == null; j++)
				title = banner.findViewById(ids[j]);
			titles.add(title == null ? "----" : ((TextView) title).getText().toString().trim());
		}
		return titles;
	}

	static View menuEntry(MainActivity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.cmm_menu_grid_view);
		// Passing null as the convert view makes the adapter inflate a fresh entry, so the result
		// does not depend on the grid's layout pass.
		return grid.getAdapter().getView(position, null, grid);
	}

	static <T extends Dialog> T shown(Class<T> type) {
		// Keeps the last matching dialog that is still showing, or returns null if there is none.
		T found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (type.isInstance(d) && d.isShowing())
				found = type.cast(d);
		return found;
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void homePageShowsTheChannelAndItsBannersThenTheSubscribedOnesAfterADivider() throws Exception {
		// With a saved login, the launch is expected to fill Globel.loginDatas, whose nickname is
		// checked below.
		MainActivity a = startHome("4", "demo", "demo123");
		List<String> expected = new ArrayList<String>(HOME);
		expected.addAll(asList("----", "Sports"));
		assertEquals(expected, banners(a));
		assertEquals("Culture", ((TextView) menuEntry(a, 2).findViewById(R.id.cmi_textView)).getText().toString());
		// a recycled entry shows and opens its new position's channel
		GridView grid = (GridView) a.findViewById(R.id.cmm_menu_grid_view);
		// Reusing the view built for position 2 as the convert view for position 3 checks that the
		// adapter rebinds both the text and the click target.
		View recycled = grid.getAdapter().getView(3, menuEntry(a, 2), grid);
		assertEquals("Sports", ((TextView) recycled.findViewById(R.id.cmi_textView)).getText().toString());
		recycled.performClick();
		waitFor(() -> "Sports".equals(a.chanelTitleTextView.getText().toString()));
		// a carousel with nothing in it ignores a tap
		assertFalse(new FlingableNews(a).onSingleTapUp(null));
		assertEquals("Demo reader", Globel.loginDatas.NickName);
		// A saved subscription means nothing is started, unlike the next test, where none is
		// saved.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void noSavedSubscriptionOpensSubscribe() throws Exception {
		MainActivity a = startHome(null, null, null);
		assertEquals(HOME, banners(a));
		// With no saved login, no session cookie is set.
		assertNull(Globel.cookie);
		assertEquals(SubscribeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuEntryLoadsItsChannelRefreshReloadsAndBackWithTheMenuOpenAsksToQuit() throws Exception {
		final MainActivity a = startHome("4", null, null);
		a.findViewById(R.id.ma_main_menu_btn).performClick();
		// Position 2 is the "Culture" entry. Picking it also closes the sliding menu.
		menuEntry(a, 2).performClick();
		waitFor(() -> "Culture".equals(a.chanelTitleTextView.getText().toString()));
		assertEquals(asList("Poets meet at the spring festival", "Literature", "Music and dance"), banners(a));
		assertFalse(a.slidingMenu.isMenuShowing());
		a.findViewById(R.id.ma_main_refresh_btn).performClick();
		waitFor(() -> "Home".equals(a.chanelTitleTextView.getText().toString()));

		// With the menu open, back asks to quit. The next test shows that with the menu closed,
		// back opens the menu and shows no dialog.
		a.findViewById(R.id.ma_main_menu_btn).performClick();
		a.onBackPressed();
		ConfirmQuitDialog quit = shown(ConfirmQuitDialog.class);
		quit.findViewById(R.id.control_confirm_quit_no).performClick();
		assertFalse(quit.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void backOpensTheMenuEntry40OpensVideoAndTheHomeEntryReloadsThePortal() throws Exception {
		final MainActivity a = startHome("4", null, null);
		List<String> home = banners(a);
		a.onBackPressed();
		assertTrue(a.slidingMenu.isMenuShowing());
		assertNull(shown(ConfirmQuitDialog.class));

		// Menu position 5 starts the video screen, both from the entry's own click and from the
		// grid's item click.
		menuEntry(a, 5).performClick();
		assertEquals(VideoNewsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		((GridView) a.findViewById(R.id.cmm_menu_grid_view)).performItemClick(null, 5, 0);
		assertEquals(VideoNewsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// OnClickMainMenu takes a channel id, not a menu position. Here 5 loads "Economy", 40
		// starts video and 99 gives an error.
		a.OnClickMainMenu(5);
		waitFor(() -> "Economy".equals(a.chanelTitleTextView.getText().toString()));
		menuEntry(a, 0).performClick();
		waitFor(() -> "Home".equals(a.chanelTitleTextView.getText().toString()));
		// Going back home through entry 0 must rebuild the same banners as the first load.
		assertEquals(home, banners(a));

		// 40 is the video section, whatever the home channel
		a.OnClickMainMenu(40);
		assertEquals(VideoNewsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerServerVersionOffersTheUpdateYesDownloadsItAndLaterCloses() throws Exception {
		// Mounted external storage gives the download a place to go under the external files
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity a = startHome("4", null, null);
		UpdateDialog update = shown(UpdateDialog.class);
		assertEquals("Version 1.1: comments, video section and a faster home page.", text(update, R.id.dialog_update_description));
		update.findViewById(R.id.dialog_update_yes).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		File apk = new File(a.getExternalFilesDir(null), "download/cms.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent points at download/cms.apk under the external files directory.
		assertEquals(Uri.parse("file://" + apk), install.getData());
		// An APK is a zip archive, so it starts with the bytes "PK". ISO-8859-1 maps each byte to
		// one character.
		assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
		update.findViewById(R.id.dialog_update_later).performClick();
		assertFalse(update.isShowing());
	}

	@Test
	public void sameVersionShowsNoUpdate() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Raising the installed versionCode to 2, which this test treats as the server's version,
		// means no update is offered.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		startHome("4", null, null);
		assertNull(shown(UpdateDialog.class));
	}

	@Test
	public void unreachableServerOrUnknownChannelShowsTheMatchingError() throws Exception {
		// URI_BASE is swapped by reflection for an address on port 1, so every request fails. The
		// finally block restores it so the other tests reach the normal server.
		Field base = Connector.class.getDeclaredField("URI_BASE");
		base.setAccessible(true);
		Object cms = base.get(null);
		base.set(null, "http://cms.example:1/service/");
		final MainActivity a;
		try {
			// start, not startHome: the home page never appears here, so the wait is on the error
			// dialog instead.
			a = start("4", null, null);
			waitFor(() -> shown(ErrorDialog.class) != null);
		} finally {
			base.set(null, cms);
		}
		assertEquals(a.getString(R.string.error_msg_NET_CONNECTION_ERROR), text(shown(ErrorDialog.class), R.id.c_ed_error_msg));
		// A failed load leaves mainContentLayout with no banners.
		assertEquals(0, a.mainContentLayout.getChildCount());

		shown(ErrorDialog.class).dismiss();
		// An unknown channel id gives the inner-error message rather than the connection one.
		a.OnClickMainMenu(99);
		waitFor(() -> shown(ErrorDialog.class) != null);
		assertEquals(a.getString(R.string.error_msg_INNER_ERROR), text(shown(ErrorDialog.class), R.id.c_ed_error_msg));
	}
}
