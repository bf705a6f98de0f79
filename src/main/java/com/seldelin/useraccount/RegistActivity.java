/*
 * Registers a new account. OK starts a RegistTask only when the two passwords match and the name,
 * email and password are all non-empty. Otherwise it shows the message line with empty text. The
 * task sends name, email and password through ServiceConnector.setRegisWithUname. On success it
 * stores the returned LoginDatas in Globel.loginDatas, opens LoginActivity and closes. On failure
 * it shows the server's Message.
 */
package com.seldelin.useraccount;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.garterel.activities.R;
import com.garterel.controls.VerticalTextView;
import com.seldelin.publicdata.Globel;
import com.seldelin.tools.ServiceConnector;

/** 注册的 Activity */
public class RegistActivity extends Activity {

	EditText uname, email;
	EditText password, password1;
	VerticalTextView tvMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		initViews();
	}

	private void initViews() {
		uname = (EditText) this.findViewById(R.id.uname);
		email = (EditText) this.findViewById(R.id.email);
		password = (EditText) this.findViewById(R.id.pass);
		password1 = (EditText) this.findViewById(R.id.pass1);
		findViewById(R.id.button2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RegistActivity.this.finish();
			}
		});
		tvMessage = (VerticalTextView) findViewById(R.id.tv_message);
		findViewById(R.id.okbtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: "abc" typed twice with name and email filled starts the task. "abc" and
				// "abd", or an empty name, shows the message line instead.
				if (password.getText().toString().equals(password1.getText().toString()) && !password.getText().toString().equals("") && !email.getText().toString().equals("") && !uname.getText().toString().equals("")) {
					RegistTask registTask = new RegistTask();
					registTask.execute();
				} else {
					tvMessage.setText("");
					tvMessage.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public class RegistTask extends AsyncTask<Void, Void, LoginDatas> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected LoginDatas doInBackground(Void... params) {
			LoginDatas resp = ServiceConnector.setRegisWithUname(uname.getText().toString(), email.getText().toString(),
					password.getText().toString());
			return resp;
		}

		@Override
		protected void onPostExecute(LoginDatas result) {
			// A null result means no server answer and shows an empty message, like a failed
			// check.
			if (result != null) {
				if (result.IsSuccessful) {
					// The shared login state is set here even though the next screen is the login
					// form.
					Globel.loginDatas = result;
					Intent intent = new Intent();
					intent.setClass(RegistActivity.this, LoginActivity.class);
					startActivity(intent);
					tvMessage.setVisibility(View.GONE);
					RegistActivity.this.finish();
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
