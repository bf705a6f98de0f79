/*
 * Drives the login screen under Robolectric against the account service, which must know a demo
 * user with password demo123 and nickname Demo reader. Each test starts logged out, types a name
 * and password, taps the login text, then waits either for the activity to finish or for its
 * message line to show.
 */
package com.seldelin.useraccount;

import static com.seldelin.useraccount.Accounts.idleUntil;
import static com.seldelin.useraccount.Accounts.text;
import static com.seldelin.useraccount.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garterel.activities.R;
import com.seldelin.publicdata.Globel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Clears the shared login state so that one test's session cannot make the next one pass.
	 */
	@Before
	public void loggedOut() {
		Globel.cookie = null;
		Globel.loginDatas = null;
	}

	private LoginActivity login(String name, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.name, name);
		type(activity, R.id.pass, password);
		activity.findViewById(R.id.logintv).performClick();
		return activity;
	}

	@Test
	public void goodLoginSavesItAndOpensTheProfile() throws Exception {
		final LoginActivity activity = login("demo", "demo123");
		// Finishing marks a successful login. Only after it are the next activity, the saved
		// preferences and Globel checked.
		idleUntil(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		// The credentials are saved under the logininfo preferences so that they can be read again
		// later.
		assertEquals("demo", activity.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString("name", null));
		assertEquals("demo123", activity.getSharedPreferences("logininfo", Context.MODE_PRIVATE).getString("password", null));
		assertEquals("Demo reader", Globel.loginDatas.NickName);
		assertNotNull(Globel.cookie);
	}

	@Test
	public void wrongPasswordShowsTheServiceMessage() throws Exception {
		final LoginActivity activity = login("demo", "wrong");
		idleUntil(() -> activity.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
		assertEquals("Wrong user name or password", text(activity, R.id.tv_message));
		// A refused login leaves no user data in Globel.
		assertEquals(null, Globel.loginDatas);

		// The register link still opens RegistActivity after a failed attempt.
		activity.findViewById(R.id.registtv).performClick();
		assertEquals(RegistActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
