/*
 * Signs the user in. Tapping logintv shows a loading popup and starts a LoginTask, which passes
 * the name and password fields to ServiceConnector.login in the background. If a successful
 * LoginDatas comes back, it saves the credentials under the logininfo preferences, stores the
 * result in Globel.loginDatas, opens UserInfoActivity and closes itself. If the reply is a
 * failure, it shows the server's Message, and if no reply comes back it shows an empty message.
 * The register link replaces this screen with RegistActivity.
 */
package com.seldelin.useraccount;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garterel.activities.R;
import com.garterel.controls.VerticalTextView;
import com.seldelin.publicdata.Globel;
import com.seldelin.tools.ServiceConnector;

/** 登录的 Activity */
public class LoginActivity extends Activity {
	EditText name;
	EditText pass;
	private VerticalTextView tv_regist;
	private VerticalTextView tv_login;
	private VerticalTextView tvMessage;
	/**
	 * Non-null and showing while a login request runs, so the click guard allows one request at a
	 * time.
	 */
	private PopupWindow popupWindow;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// initViews must follow setContentView, since it looks up views in the inflated layout.
		initViews();
		findViewById(R.id.button2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
			}
		});
		
		tv_regist = (VerticalTextView) findViewById(R.id.registtv);
		tv_regist.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegistActivity.class));
				LoginActivity.this.finish();
			}
		});
		
	}

	private void initViews() {
		name = (EditText) this.findViewById(R.id.name);
		pass = (EditText) this.findViewById(R.id.pass);
		tv_login = (VerticalTextView) findViewById(R.id.logintv);
		tvMessage = (VerticalTextView) findViewById(R.id.tv_message);
		
	  tv_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// one request at a time: a tap while the loading box shows is ignored
				if (popupWindow != null && popupWindow.isShowing()) {
					return;
				}
				// A fresh popup is made for each attempt and stored in the field that
				// onPostExecute later dismisses.
				View loadview = getLayoutInflater().inflate(R.layout.view_loading, null);
	      	  RelativeLayout rl = (RelativeLayout) findViewById(R.id.loginxml);
	      	  //实例化一个PopupWindow对象
	      	  popupWindow = new PopupWindow(loadview, 200, 200);     	 
	      	  popupWindow.setBackgroundDrawable(new BitmapDrawable());      	  
	      	  popupWindow.setOutsideTouchable(false);
	      	  popupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);
	      	  LoginTask loginTask = new LoginTask();
	      	  loginTask.execute();
			}
		});
	}
	
	/**
	 * Writes name and password to the private logininfo preferences with commit, which writes
	 * synchronously. Any exception is swallowed, so a failed save does not stop the login flow.
	 */
	private void saveLoginInfo(String uname, String upass) {
		try {
			SharedPreferences preferences = getSharedPreferences("logininfo", MODE_PRIVATE);
			Editor myed = preferences.edit();
			myed.putString("name", uname);
			myed.putString("password", upass);
			myed.commit();
		} catch (Exception e) {
		}
	}
	
	public class LoginTask extends AsyncTask<Void, Void, LoginDatas> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected LoginDatas doInBackground(Void... params) {
			// Returns the LoginDatas for the reply. onPostExecute treats null as no answer and
			// shows an empty message.
			LoginDatas resp = ServiceConnector.login(name.getText().toString(),
					pass.getText().toString());
			return resp;
		}

		@Override
		protected void onPostExecute(LoginDatas result) {
			// Runs before any branch so the loading box closes on success, failure and null alike.
			popupWindow.dismiss();
			if (result != null) {
				if (result.IsSuccessful) {
					// The credentials are read from the boxes again at this point, so the saved
					// values are whatever the boxes hold when the reply arrives.
					saveLoginInfo(name.getText().toString(), pass.getText().toString());
					// The whole result becomes the shared login state that other screens, such as
					// the sex editor, change in place.
					Globel.loginDatas = result;
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, UserInfoActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
					tvMessage.setVisibility(View.GONE);
				} else {
					Log.e("", result.Message);
					tvMessage.setText(result.Message);
					tvMessage.setVisibility(View.VISIBLE);
				}
			} else {
				tvMessage.setText("");
				tvMessage.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

}
