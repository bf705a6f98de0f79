package com.garterel.activities;

import android.widget.GridView;

import com.garterel.datacontract.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: MainActivity started as the launcher does, for a user who saved the login demo /
 * demo123 and subscribed to Sports (4) and Economy (5), against the stub server; prints the
 * home page. Run by name: mvn -q test -Dtest=StartHome
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {
	/**
	 * This asserts nothing and only prints what the home page shows.
	 */
	@Test
	public void start() throws Exception {
		// "4,5" is the saved subscription list, the ids of Sports and Economy.
		MainActivity a = MainActivityTest.startHome("4,5", "demo", "demo123");
		System.out.println("Channel: " + a.chanelTitleTextView.getText());
		GridView menu = (GridView) a.findViewById(R.id.cmm_menu_grid_view);
		StringBuilder entries = new StringBuilder();
		// Joins the menu texts with commas, with no separator before the first.
		for (int i = 0; i < menu.getCount(); i++)
			entries.append(i == 0 ? "" : ", ").append(((Menu) menu.getItemAtPosition(i)).Text);
		System.out.println("Menu: " + entries);
		System.out.println("Banners:");
		for (String title : MainActivityTest.banners(a))
			System.out.println("  " + title);
	}
}
