/*
 * Lets the user pick male or female and sends the choice to the server under the key Sex. Each tap
 * fills key, value and sex, shows a loading popup and starts an UploadTask, which reads those
 * fields in the background. Back on the UI thread the task dismisses the popup. On success it
 * writes the new sex into Globel.loginDatas, calls fireMessage on the GlobelTask instance and
 * closes the screen. Otherwise it shows text in tv_message.
 */
package com.seldelin.useraccount;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garterel.activities.R;
import com.garterel.controls.VerticalTextView;
import com.seldelin.publicdata.Globel;
import com.seldelin.publicdata.GlobelTask;
import com.seldelin.tools.ServiceConnector;

import org.json.JSONObject;

/** 性别设置的 Activity */
public class EditUserInfoSexActivity extends Activity {

	/**
	 * Int form of the chosen sex, 0 or 1, kept so onPostExecute can set Globel.loginDatas.Sex
	 * without parsing value.
	 */
	private int sex = 0;
	/**
	 * Sent by UploadTask, so the click handlers must set them before calling execute.
	 */
	private String key;
	private String value;
	/**
	 * Non-null and showing while an upload runs, which is how the click guards block a second
	 * request.
	 */
	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_user_info_sex);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EditUserInfoSexActivity.this.finish();
			}
		});
		
		findViewById(R.id.male).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// one request at a time: a tap while the loading box shows is ignored
				if (popupWindow != null && popupWindow.isShowing()) {
					return;
				}
				key = "Sex";
				// Male sends the string "0" and records sex 0. Female sends "1" and records 1.
				value = "0";
				sex = 0;
				// The popup is shown before execute because onPostExecute dismisses it without
				// checking for null.
				ShowPopupWindow();
				UploadTask uploadTask = new UploadTask();
				uploadTask.execute();
			}
		});
		
		findViewById(R.id.female).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					return;
				}
				key = "Sex";
				value = "1";
				sex = 1;
				ShowPopupWindow();
				UploadTask uploadTask = new UploadTask();
				uploadTask.execute();
			}
		});
	}
	
	/**
	 * Makes a new 200x200 loading box each call, centers it on the root layout and stores it in
	 * popupWindow.
	 */
	private void ShowPopupWindow() {
		View loadview = getLayoutInflater()
				.inflate(R.layout.view_loading, null);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.activity_edit_user_info_sex);
		// 实例化一个PopupWindow对象
		popupWindow = new PopupWindow(loadview, 200, 200);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
	}
	
	public class UploadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String message = ServiceConnector.setUserInfoWithKeyValue(key, value);
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so the box goes away on every outcome: success, server error, bad
			// JSON or null.
			popupWindow.dismiss();
			if (result != null) {
				try {
					JSONObject jo = new JSONObject(result);
					// optBoolean gives false when IsSuccessful is missing, so such replies take
					// the error branch and show Data.
					if (jo.optBoolean("IsSuccessful")) {
						if (sex == 1) {
							Globel.loginDatas.Sex = 1;
							GlobelTask.getinstent().fireMessage();
						} else {
							Globel.loginDatas.Sex = 0;
							GlobelTask.getinstent().fireMessage();
						}
						finish();
					} else {
						VerticalTextView tv = (VerticalTextView) findViewById(R.id.tv_message);
						tv.setText(jo.optString("Data"));
						tv.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A reply that is not valid JSON ends up here and shows an empty message.
					VerticalTextView tv = (VerticalTextView) findViewById(R.id.tv_message);
					tv.setText("");
					tv.setVisibility(View.VISIBLE);
				}
			} else {
				VerticalTextView tv = (VerticalTextView) findViewById(R.id.tv_message);
				tv.setText("");
				tv.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

}
