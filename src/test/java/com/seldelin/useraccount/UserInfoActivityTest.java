package com.seldelin.useraccount;

import static com.seldelin.useraccount.Accounts.idleUntil;
import static com.seldelin.useraccount.Accounts.loginFreshUser;
import static com.seldelin.useraccount.Accounts.text;
import static com.seldelin.useraccount.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garterel.activities.R;
import com.seldelin.publicdata.Globel;
import com.seldelin.publicdata.GlobelTask;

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
		assertEquals("\u2642", text(profile, R.id.sex));

		profile.findViewById(R.id.introduction).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(EditUserInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(Globel.INDRADAUCTIONMODE, intent.getIntExtra("mode", -1));
		final EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
		type(editor, R.id.content, "Morning reader");
		editor.findViewById(R.id.okbtn).performClick();
		idleUntil(() -> editor.isFinishing());
		assertEquals("Morning reader", text(profile, R.id.introduction));
	}

	@Test
	public void logoutClearsTheLoginState() throws Exception {
		profile.getSharedPreferences("logininfo", 0).edit().putString("name", name).commit();
		// the last button of the profile gets its room (the profile scrolls) on a small screen
		assertTrue(profile.findViewById(R.id.logout).getHeight() > 0);
		profile.findViewById(R.id.logout).performClick();
		idleUntil(() -> profile.isFinishing());
		assertNull(Globel.cookie);
		assertNull(Globel.loginDatas);
		assertFalse(profile.getSharedPreferences("logininfo", 0).contains("name"));
	}
}
