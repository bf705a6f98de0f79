/*
 * Activity that only displays the test_activity layout and has no other behaviour.
 */
package com.garterel.activities;

import android.app.Activity;
import android.os.Bundle;

public class LayoutTest extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		
		
	}

}
