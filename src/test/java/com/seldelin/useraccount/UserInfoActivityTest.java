/*
 * Tests the profile screen of a freshly logged-in user: the fields it shows, the editor each row
 * opens, its refresh after an edit, a head image upload and logout. Before each test a new user is
 * logged in and the profile activity is built. After each test GlobelTask's globelMessages list is
 * cleared, so every test starts with it empty. The tests rely on the fresh user's nickname being
 * its name, its email being the name at example.org, its sex showing the male sign and its
 * password being pw1.
 */
package com.seldelin.useraccount;

import static com.seldelin.useraccount.Accounts.idleUntil;
import static com.seldelin.useraccount.Accounts.loginFreshUser;
import static com.seldelin.useraccount.Accounts.text;
import static com.seldelin.useraccount.Accounts.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.garterel.activities.R;
import com.seldelin.publicdata.Globel;
import com.seldelin.publicdata.GlobelTask;
import com.seldelin.tools.ServiceConnector;

import java.io.ByteArrayInputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
	private String name;
	private UserInfoActivity profile;

	@Before
	public void openProfile() {
		name = loginFreshUser();
		// The profile is built after login, so it shows the logged-in user's data from setup on.
		profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
	}

	@After
	public void forgetProfile() {
		GlobelTask.getinstent().globelMessages.clear();
	}

	@Test
	public void showsTheUserAndRefreshesAfterAnEdit() throws Exception {
		assertEquals(name, text(profile, R.id.nickname));
		assertEquals(name + "@example.org", text(profile, R.id.email));
		// U+2642 is the male sign, which the fresh user's sex is shown as.
		assertEquals("\u2642", text(profile, R.id.sex));

		// each row opens its editor, the text editor in the row's mode
		int[] rows = { R.id.nickname, R.id.email, R.id.sex, R.id.Birthday, R.id.password, R.id.introduction };
		Class<?>[] editors = { EditUserInfoActivity.class, EditUserInfoActivity.class, EditUserInfoSexActivity.class,
				EditInfoDataActivity.class, PassWrodActivity.class, EditUserInfoActivity.class };
		// -1 is the default passed to getIntExtra, so the rows for the sex, date and password
		// editors must send no mode extra at all.
		int[] modes = { Globel.NAMEMODE, Globel.EMAILMODE, -1, -1, -1, Globel.INDRADAUCTIONMODE };
		Intent intent = null;
		for (int i = 0; i < rows.length; i++) {
			profile.findViewById(rows[i]).performClick();
			intent = shadowOf(profile).getNextStartedActivity();
			assertEquals(editors[i].getName(), intent.getComponent().getClassName());
			assertEquals(modes[i], intent.getIntExtra("mode", -1));
		}
		// The intent left from the loop belongs to the introduction row, so this editor runs in
		// the mode the profile asked for.
		final EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
		type(editor, R.id.content, "Morning reader");
		editor.findViewById(R.id.okbtn).performClick();
		idleUntil(() -> editor.isFinishing());
		// The profile was not reopened, so this checks that it refreshes itself once the editor
		// finishes.
		assertEquals("Morning reader", text(profile, R.id.introduction));
	}

	@Test
	public void aPickedHeadImageIsUploadedAndShown() throws Exception {
		final ImageView head = (ImageView) profile.findViewById(R.id.head);
		// first the user's present head, so that its late arrival can't hide the new one
		idleUntil(() -> head.getDrawable().getIntrinsicWidth() == 96);
		head.performClick();
		// The click starts a GET_CONTENT pick for a result. Answering it through receiveResult
		// plays the part of the user choosing a file.
		Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		byte[] png = new URL("http://cms.example/images/head.png").openStream().readAllBytes();
		Uri picked = Uri.parse("content://media/head.png");
		// Robolectric's content resolver returns these bytes for the picked Uri, so the upload
		// reads the downloaded png.
		shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		idleUntil(() -> head.getDrawable().getIntrinsicWidth() == 320);
		// The HeadImage URL the server now reports must serve exactly the uploaded bytes.
		assertArrayEquals(png, new URL(ServiceConnector.login(name, "pw1").HeadImage).openStream().readAllBytes());
	}

	@Test
	public void logoutClearsTheLoginState() throws Exception {
		// A saved name is put in place so that the test can see logout remove it.
		profile.getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit().putString("name", name).commit();
		// The session cookie is kept so that it can be tried against the server after logout.
		String session = Globel.cookie;
		// the last button of the profile gets its room (the profile scrolls) on a small screen
		assertTrue(profile.findViewById(R.id.logout).getHeight() > 0);
		profile.findViewById(R.id.logout).performClick();
		idleUntil(() -> profile.isFinishing());
		assertNull(Globel.cookie);
		assertNull(Globel.loginDatas);
		assertFalse(profile.getSharedPreferences("logininfo", Context.MODE_PRIVATE).contains("name"));
		// the server ended the session: its cookie no longer counts
		Globel.cookie = session;
		assertFalse(new JSONObject(ServiceConnector.setUserInfoWithKeyValue("NickName", "x")).getBoolean("IsSuccessful"));
		// The old cookie is reset so that it cannot leak into later tests, which share Globel.
		Globel.cookie = null;
	}
}
