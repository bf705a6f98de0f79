/*
 * Checks that channel choices on the subscription screen are saved and change the main screen.
 * Before, no text on the main list reads Economy. Tapping Sports, Economy and Sports again leaves
 * only Economy chosen, stored as "5" under subScribeIds, and a main screen built afterwards shows
 * it exactly once.
 */
package com.seldelin.subscribe;

import static com.seldelin.useraccount.Accounts.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garterel.activities.MainActivity;
import com.garterel.activities.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

	@Before
	public void noSubscription() {
		// Resets the static channel list held on MainActivity before each test.
		MainActivity.allChanels = null;
	}

	/** The main screen once its portal has loaded. */
	private static MainActivity loadedMain() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> ((ViewGroup) main.findViewById(R.id.main_content_list)).getChildCount() > 0);
		return main;
	}

	/** Counts the text views under the view whose text is the name. */
	private static int count(View view, String name) {
		// Counts this view when it is a text view whose trimmed text equals the name, then
		// recurses into its children; for a non-group view the loop condition is false at once.
		int n = view instanceof TextView && ((TextView) view).getText().toString().trim().equals(name) ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			n += count(((ViewGroup) view).getChildAt(i), name);
		}
		return n;
	}

	private static void tap(GridView grid, String name) {
		// Only cells already laid out as children are searched, which is why the test first waits
		// for the grid to have children.
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView cell = (TextView) grid.getChildAt(i).findViewById(R.id.textView1);
			if (cell.getText().toString().equals(name)) {
				cell.performClick();
				return;
			}
		}
		throw new AssertionError("no channel " + name);
	}

	@Test
	public void aToggledChannelIsStoredAndItsBannerShows() throws Exception {
		MainActivity main = loadedMain();
		assertEquals(0, count(main.findViewById(R.id.main_content_list), "Economy"));

		final SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		final GridView grid = (GridView) subscribe.findViewById(R.id.gridView1);
		idleUntil(() -> grid.getChildCount() > 0);
		tap(grid, "Sports");
		tap(grid, "Economy");
		// The second Sports tap toggles it back off, so only Economy is expected to remain.
		tap(grid, "Sports");
		subscribe.findViewById(R.id.okbtn).performClick();
		assertTrue(subscribe.isFinishing());
		assertEquals("5", subscribe.getSharedPreferences("subscribe", Context.MODE_PRIVATE).getString("subScribeIds", null));

		assertEquals(1, count(loadedMain().findViewById(R.id.main_content_list), "Economy"));
	}
}
