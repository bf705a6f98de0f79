/*
 * Screen for changing the user's birthday. Tapping OK shows a loading popup, reads the DatePicker
 * into fields together with the Birthday key and its value string, and starts UploadTask.
 * UploadTask sends them through ServiceConnector.setUserInfoWithKeyValue on a background thread.
 * When it ends, onPostExecute closes the popup and either updates Globel.loginDatas, notifies
 * through GlobelTask and finishes, or shows tv_message.
 */
package com.seldelin.useraccount;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garterel.activities.R;
import com.garterel.controls.VerticalTextView;
import com.seldelin.publicdata.Globel;
import com.seldelin.publicdata.GlobelTask;
import com.seldelin.tools.ServiceConnector;

import org.json.JSONObject;

public class EditInfoDataActivity extends Activity {

	private String key;
	private String value;
	/**
	 * Saved at tap time so onPostExecute stores the same date that was sent, even if the picker
	 * has changed since.
	 */
	private int mYear, mMonth, mDay;
	private DatePicker datePicker;
	private PopupWindow popupWindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_info_data);
		datePicker=(DatePicker) findViewById(R.id.datePicker1);
	
		 findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		 findViewById(R.id.okbtn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// one request at a time: a tap while the loading box shows is ignored
					if (popupWindow != null && popupWindow.isShowing()) {
						return;
					}
					 // The popup is shown before the task starts, so the isShowing guard above
					 // blocks a second tap until onPostExecute dismisses it.
					 ShowPopupWindow();
					    mYear = datePicker.getYear();
				        mMonth =datePicker. getMonth();
				        mDay =datePicker. getDayOfMonth();
					 key="Birthday";
					 // getMonth is zero-based, hence the +1; month index 0 and day 5 give "Y-1-5",
					 // with no zero padding.
					 value=""+mYear+"-"+(mMonth+1)+"-"+mDay;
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

	//设置contentView
	View contentView = getLayoutInflater().inflate(R.layout.view_loading, null);
	LinearLayout parentviews=(LinearLayout) findViewById(R.id.activity_edit_info_data);
	popupWindow=new PopupWindow(contentView,
			200,200);
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	popupWindow.setOutsideTouchable(false);
	popupWindow.showAtLocation(parentviews, Gravity.CENTER, 0, 0);

	}
	
	public  class UploadTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... para) {
			String result;	
			result=ServiceConnector.setUserInfoWithKeyValue(key,value);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first, so every outcome below ends the one-request-at-a-time block.
			popupWindow.dismiss();
			if (result != null) {
				try {
					JSONObject jo = new JSONObject(result);
					if(jo.optBoolean("IsSuccessful")){
						// Built from the saved fields, so it matches the value string that was
						// sent.
						Globel.loginDatas.BirthdayStr=""+mYear+"-"+(mMonth+1)+"-"+mDay;
						GlobelTask.getinstent().fireMessage();
                       finish();
					}else{
				
						VerticalTextView myView = (VerticalTextView) findViewById(R.id.tv_message);
						// On a refusal the server's text comes from the Data field.
						myView.setText(""+jo.optString("Data"));
						myView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Reached when the reply is not valid JSON or anything else in the success
					// path throws.
					VerticalTextView myView = (VerticalTextView) findViewById(R.id.tv_message);
					myView.setText("");
					myView.setVisibility(View.VISIBLE);
				}
			}else{
				VerticalTextView myView = (VerticalTextView) findViewById(R.id.tv_message);
				myView.setText("");
				myView.setVisibility(View.VISIBLE);
			}
			
			super.onPostExecute(result);
		}
	}
	
}
