/*
 * Screen for editing one text field of the user's profile, chosen by the "mode" intent extra:
 * nickname, email, or personal sign for any other mode. Tapping OK cleans the typed text, picks
 * the matching server key, shows a loading popup and starts UploadTask. UploadTask sends key and
 * value through ServiceConnector.setUserInfoWithKeyValue on a background thread. On success
 * onPostExecute writes the value into the matching Globel.loginDatas field, notifies through
 * GlobelTask and finishes; otherwise it shows tv_message.
 */
package com.seldelin.useraccount;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garterel.activities.R;
import com.garterel.controls.VerticalEditText;
import com.garterel.controls.VerticalTextView;
import com.seldelin.publicdata.Globel;
import com.seldelin.publicdata.GlobelTask;
import com.seldelin.tools.ServiceConnector;

import org.json.JSONObject;

public class EditUserInfoActivity extends Activity {
	private VerticalEditText verticalEditText;
	private String key;
	private String value;
	private PopupWindow popupWindow;
	/**
	 * Set once in onCreate and read both when choosing the server key and when choosing which
	 * profile field to update, so the two always agree.
	 */
	int mode = 0;
	private VerticalTextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_user_info);

		verticalEditText = (VerticalEditText) findViewById(R.id.content);

		// When the extra is absent mode is -1, and any value that matches no case falls to the
		// PersonSign branches.
		mode = getIntent().getIntExtra("mode", -1);
		title = (VerticalTextView) findViewById(R.id.title);

		switch (mode) {
		case Globel.EMAILMODE:
			title.setText("");
			break;
		case Globel.INDRADAUCTIONMODE:
			title.setText("");
			break;
		default:
			title.setText("");
			break;
		}

		Log.e("", "mode = " + mode);

		findViewById(R.id.button2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();

					}
				});
		findViewById(R.id.okbtn).setOnClickListener(

		new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// one request at a time: a tap while the loading box shows is ignored
				if (popupWindow != null && popupWindow.isShowing()) {
					return;
				}

				// the profile takes the value once the server has saved it
				switch (mode) {
				case Globel.NAMEMODE:
					key = "NickName";
					// Each \r\n pair becomes a space and the ends are trimmed, so "ab\r\ncd " is
					// sent as "ab cd"; a lone \n is left in place.
					value = verticalEditText.getText().toString()
							.replace("\r\n", " ").trim();
					break;
				case Globel.EMAILMODE:
					key = "Email";
					value = verticalEditText.getText().toString()
							.replace("\r\n", " ").trim();

					break;

				default:
					key = "PersonSign";
					value = verticalEditText.getText().toString()
							.replace("\r\n", " ").trim();

					break;

				}
				// The popup is shown before the task starts, so the isShowing guard above blocks a
				// second tap until onPostExecute dismisses it.
				ShowPopupWindow();
				UploadTask uploadTask = new UploadTask();
				uploadTask.execute();

			}
		});
	}

	/**
	 * Builds a new 200 by 200 pixel loading popup centered over the root layout and keeps it in
	 * popupWindow, where the tap guard and onPostExecute find it.
	 */
	private void ShowPopupWindow() {

		// 设置contentView
		View contentView = getLayoutInflater().inflate(R.layout.view_loading,
				null);
		RelativeLayout parentviews = (RelativeLayout) findViewById(R.id.activity_edit_user_info);
		popupWindow = new PopupWindow(contentView, 200, 200);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(parentviews, Gravity.CENTER, 0, 0);

	}

	public class UploadTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... para) {
			String result;
			result = ServiceConnector.setUserInfoWithKeyValue(key, value);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first, so every outcome below ends the one-request-at-a-time block.
			popupWindow.dismiss();
			if (result != null) {
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.optBoolean("IsSuccessful")) {
						// Same mode split as the key choice in onClick, so the field updated
						// locally is the one the server just saved.
						switch (mode) {
						case Globel.NAMEMODE:

							Globel.loginDatas.NickName = value;
							
							break;
						case Globel.EMAILMODE:
							Globel.loginDatas.Email = value;
							
							break;
						default:
							Globel.loginDatas.PersonSign = value;
							
							break;
						
						
						}
						// Listeners are notified only after Globel.loginDatas holds the new value.
						GlobelTask.getinstent().fireMessage();

						finish();
					} else {
						VerticalTextView myView = (VerticalTextView) findViewById(R.id.tv_message);
						// On a refusal the server's text comes from the Data field.
						myView.setText("" + jo.optString("Data"));
						myView.setVisibility(View.VISIBLE);

					}
				} catch (Exception e) {
					// Reached when the reply is not valid JSON or anything else in the success
					// path throws.
					VerticalTextView myView = (VerticalTextView) findViewById(R.id.tv_message);
					myView.setText("");
					myView.setVisibility(View.VISIBLE);
				}
			} else {
				VerticalTextView myView = (VerticalTextView) findViewById(R.id.tv_message);
				myView.setText("");
				myView.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(result);
		}
	}

}
