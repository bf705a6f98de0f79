/*
 * Changes the password. The user enters the old password and the new one twice, and OK submits
 * only when the two new entries match exactly. A submit shows a loading popup and starts an
 * UploadTask that sends the old and new passwords through ServiceConnector. The reply is parsed as
 * JSON, and IsSuccessful true closes the screen. Otherwise the Data text is shown, and a null or
 * unparseable reply shows an empty message.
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garterel.activities.R;
import com.garterel.controls.VerticalTextView;
import com.seldelin.tools.ServiceConnector;

import org.json.JSONObject;

/** 修改密码的 Activity */
public class PassWrodActivity extends Activity {

	/**
	 * Two entries for the new password. Only pass1 is sent, once it matches pass2.
	 */
	private EditText pass1;
	private EditText pass2;
	private EditText oldpass;
	private PopupWindow popupWindow;
	private VerticalTextView tv_message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pass_wrod);
		pass1 = (EditText) findViewById(R.id.pass1);
		pass2 = (EditText) findViewById(R.id.pass2);
		oldpass = (EditText) findViewById(R.id.oldpass);
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PassWrodActivity.this.finish();
			}
		});
		
		findViewById(R.id.okbtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// one request at a time: a tap while the loading box shows is ignored
				if (popupWindow != null && popupWindow.isShowing()) {
					return;
				}
				// The comparison is exact, so "abc " and "abc" do not match. Two empty boxes do
				// match and are submitted.
				if (pass1.getText().toString().equals(pass2.getText().toString())) {
					// 仅在提交时显示加载框，否则它不会被关闭
					ShowPopupWindow();
					UploadTask uploadTask = new UploadTask();
					uploadTask.execute();
				}
			}
		});
	}
	
	/**
	 * Replaces popupWindow with a new 200x200 loading box centered on the root layout. Only
	 * onPostExecute dismisses it.
	 */
	private void ShowPopupWindow() {
		View loadview = getLayoutInflater()
				.inflate(R.layout.view_loading, null);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.activity_pass_wrod);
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
			String message = ServiceConnector.SetUserInfoChangePassWordWithKeyValue(oldpass.getText()
					.toString(), pass1.getText().toString());
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before branching so the box closes on every result.
			popupWindow.dismiss();
			if (result != null) {
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.optBoolean("IsSuccessful")) {
						// Only success closes the screen. On an error the entered text stays for
						// another try.
						finish();
					} else {
						VerticalTextView tv = (VerticalTextView) findViewById(R.id.tv_message);
						tv.setText(jo.optString("Data"));
						tv.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Invalid JSON lands here and shows an empty message, as a null reply does.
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
