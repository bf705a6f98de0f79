/*
 * Shows the app name and the installed version, read from the package manager, on a title-less
 * screen whose back button closes it.
 */
package com.seldelin.useraccount;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.garterel.activities.R;

/** Shows the app's name and version. */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws once
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.verticalTextView1)).setText(R.string.app_name);
		// If the package info lookup throws NameNotFoundException, the version view keeps whatever
		// the layout gave it.
		try {
			String version = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.textView1)).setText(version);
		} catch (NameNotFoundException e) {
		}
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}
}
