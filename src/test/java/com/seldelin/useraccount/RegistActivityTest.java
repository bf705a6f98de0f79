/*
 * Checks the registration screen under Robolectric in three cases. The screen's own checks refuse
 * the form before any service call, a successful sign-up returns to the login screen, and a name
 * already in use is refused with the service's message. Each test registers a name built from a
 * prefix and System.nanoTime.
 */
package com.seldelin.useraccount;

import static com.seldelin.useraccount.Accounts.idleUntil;
import static com.seldelin.useraccount.Accounts.text;
import static com.seldelin.useraccount.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.garterel.activities.R;
import com.seldelin.publicdata.Globel;
import com.seldelin.tools.ServiceConnector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own unused name.
	 */
	private String name = "user" + System.nanoTime();

	@Before
	public void loggedOut() {
		// Clears any cookie left by another test so that it plays no part in the registration
		// call.
		Globel.cookie = null;
	}

	private RegistActivity regist(String name, String password, String again) {
		RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(activity, R.id.uname, name);
		type(activity, R.id.email, "new@example.org");
		type(activity, R.id.pass, password);
		type(activity, R.id.pass1, again);
		activity.findViewById(R.id.okbtn).performClick();
		return activity;
	}

	@Test
	public void unequalPasswordsOrAnEmptyFieldAreRefusedBeforeAnyCall() throws Exception {
		RegistActivity activity = regist(name, "pw1", "pw2");
		// The message is checked without any waiting, so unequal passwords must be caught before
		// any network work.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_message).getVisibility());
		type(activity, R.id.pass1, "pw1");
		type(activity, R.id.email, "");
		activity.findViewById(R.id.okbtn).performClick();
		// The sleep and idle give a request time to finish and update the screen, in case one was
		// started, before checking that nothing changed.
		Thread.sleep(300);
		shadowOf(activity.getMainLooper()).idle();
		// the app's own message (empty), not the service's
		assertEquals("", text(activity, R.id.tv_message));
		assertFalse(activity.isFinishing());
		// The user was never created, so logging in with this name still fails.
		assertFalse(ServiceConnector.login(name, "pw1").IsSuccessful);
	}

	@Test
	public void createsANewUserAndRefusesATakenName() throws Exception {
		final RegistActivity activity = regist(name, "pw1", "pw1");
		idleUntil(() -> activity.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ServiceConnector.login(name, "pw1").IsSuccessful);

		// The second sign-up uses the same name with another password. The service's refusal names
		// the user, and no activity is started.
		final RegistActivity again = regist(name, "pw3", "pw3");
		idleUntil(() -> again.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
		assertEquals("The user name " + name + " is taken", text(again, R.id.tv_message));
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
