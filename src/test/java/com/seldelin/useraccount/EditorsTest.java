/*
 * Drives each profile editor activity under Robolectric against the account service and checks
 * every change by logging in again with ServiceConnector. Before each test a fresh user is logged
 * in and its name kept, so onServer can fetch that user's data from the server; the tests take
 * that user's password to be pw1. Each test opens an editor, fills its views, clicks its button
 * and waits for the activity to finish before it reads the server.
 */
package com.seldelin.useraccount;

import static com.seldelin.useraccount.Accounts.idleUntil;
import static com.seldelin.useraccount.Accounts.loginFreshUser;
import static com.seldelin.useraccount.Accounts.text;
import static com.seldelin.useraccount.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.garterel.activities.R;
import com.seldelin.publicdata.Globel;
import com.seldelin.tools.ServiceConnector;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each editor changes the logged-in user on the server (checked by logging in again). */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
	/**
	 * Name of the user logged in for the current test, read by onServer.
	 */
	private String name;

	@Before
	public void login() {
		name = loginFreshUser();
	}

	/**
	 * Runs the activity through setup, so its views exist and it is resumed before the test types
	 * into them.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Finishing is taken as the sign that the editor's save went through, so assertions after this
	 * call see the saved state.
	 */
	private static void submit(final Activity editor, int button) throws Exception {
		editor.findViewById(button).performClick();
		idleUntil(() -> editor.isFinishing());
	}

	/**
	 * Logs in afresh under the test's user, so the returned data comes from the server and not
	 * from Globel.
	 */
	private LoginDatas onServer(String password) {
		return ServiceConnector.login(name, password);
	}

	@Test
	public void textEditorSetsTheFieldOfItsMode() throws Exception {
		// Indexed by mode. The assertions below expect mode 0 to edit the nickname, 1 the email
		// and 2 the signature.
		String[] values = { "New nick", "new@example.org", "New sign" };
		for (int mode = 0; mode < 3; mode++) {
			EditUserInfoActivity editor = open(EditUserInfoActivity.class,
					new Intent().putExtra("mode", mode));
			type(editor, R.id.content, values[mode]);
			submit(editor, R.id.okbtn);
		}
		// A single login after all three edits also checks that no edit undid another.
		LoginDatas user = onServer("pw1");
		assertEquals("New nick", user.NickName);
		assertEquals("new@example.org", user.Email);
		assertEquals("New sign", user.PersonSign);
	}

	@Test
	public void sexEditorSetsTheSex() throws Exception {
		// Clicking the female choice alone submits this editor, and the sex is then 1 both in
		// Globel and on the server.
		submit(open(EditUserInfoSexActivity.class, null), R.id.female);
		assertEquals(1, Globel.loginDatas.Sex);
		assertEquals(1, onServer("pw1").Sex);
	}

	@Test
	public void dateEditorSetsTheBirthday() throws Exception {
		EditInfoDataActivity editor = open(EditInfoDataActivity.class, null);
		((DatePicker) editor.findViewById(R.id.datePicker1)).updateDate(1985, 6, 9);
		// DatePicker months count from zero, so month 6 is July, and the stored string is
		// 1985-7-9, without leading zeros.
		submit(editor, R.id.okbtn);
		assertEquals("1985-7-9", Globel.loginDatas.BirthdayStr);
		assertEquals("1985-7-9", onServer("pw1").BirthdayStr);
	}

	@Test
	public void passwordEditorChecksTheOldPassword() throws Exception {
		final PassWrodActivity editor = open(PassWrodActivity.class, null);
		type(editor, R.id.oldpass, "wrong");
		type(editor, R.id.pass1, "pw2");
		type(editor, R.id.pass2, "pw2");
		editor.findViewById(R.id.okbtn).performClick();
		// The loading popup is private, so reflection reads it right after the first click, while
		// the call runs.
		Field popup = PassWrodActivity.class.getDeclaredField("popupWindow");
		popup.setAccessible(true);
		final PopupWindow loading = (PopupWindow) popup.get(editor);
		// a second tap while it loads leaves no loading box behind
		editor.findViewById(R.id.okbtn).performClick();
		// Both waits are needed: the message showing does not by itself prove that the loading
		// popup was dismissed.
		idleUntil(() -> editor.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
		idleUntil(() -> !loading.isShowing());
		assertEquals("The old password is wrong", text(editor, R.id.tv_message));
		// A wrong old password keeps the editor open, so the same screen can be retried.
		assertFalse(editor.isFinishing());

		// The new-password fields still hold pw2, so after this retry only pw2 logs in.
		type(editor, R.id.oldpass, "pw1");
		submit(editor, R.id.okbtn);
		assertFalse(onServer("pw1").IsSuccessful);
		assertTrue(onServer("pw2").IsSuccessful);
	}
}
