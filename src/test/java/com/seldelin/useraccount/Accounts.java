package com.seldelin.useraccount;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.seldelin.publicdata.Globel;
import com.seldelin.tools.ServiceConnector;

import java.util.concurrent.Callable;

/** Test helpers: waiting on the main looper, typing, and a fresh user logged in on the stub server. */
public class Accounts {

	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// About ten seconds: 200 rounds of idling the main looper, then sleeping 50 ms. An
		// exception from done escapes at once.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A new user each run (the server's users last across test classes), logged in with a new cookie. */
	public static String loginFreshUser() {
		// nanoTime keeps the name apart from users left by earlier runs and classes.
		String name = "user" + System.nanoTime();
		// Clears the cookie so registration and login don't run in the previous user's session.
		Globel.cookie = null;
		assertTrue(ServiceConnector.setRegisWithUname(name, name + "@example.org", "pw1").IsSuccessful);
		// Kept in Globel.loginDatas, where the screens under test read the logged-in user.
		Globel.loginDatas = ServiceConnector.login(name, "pw1");
		assertTrue(Globel.loginDatas.IsSuccessful);
		return name;
	}
}
