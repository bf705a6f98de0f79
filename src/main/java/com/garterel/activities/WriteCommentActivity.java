/*
 * Activity that posts a comment for an article, optionally as a reply, and closes when the server
 * reports success. Pressing ok shows a loading popup over the root layout and starts WriteTask,
 * which sends the edited text through ServiceConnector on a worker thread. When the reply arrives,
 * onPostExecute dismisses the loading popup. If the JSON reply has IsSuccessful true, the activity
 * finishes; otherwise it shows the error popup. That error popup is closed about 3 seconds later
 * by timerTask, which is posted on the main-thread handler. initPopupWindow has to run after
 * setContentView, because it looks up the root layout by id.
 */
package com.garterel.activities;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garterel.controls.VerticalEditText;
import com.garterel.controls.VerticalTextView;
import com.seldelin.tools.ServiceConnector;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteCommentActivity extends CmsActivityBase{
	private VerticalEditText contentEditText;
	private WebView commentsWebView;
	
	/**
	 * Filled from the "CommentArticleId" intent extra, or -1 when that extra is absent.
	 */
	private int mCommentArticleId;
	/**
	 * Filled from the "ReplyToId" extra, or -1 when absent, and passed to the service unchanged.
	 */
	private int mReplyToId;
	/**
	 * A new loading popup is created on each ok press and is dismissed in onPostExecute.
	 */
	private PopupWindow popupWindow;
	PopupWindow errerPopupWindow;
	String errerMessage;
	private RelativeLayout relativeLayout;// 所有内容的布局
	VerticalTextView tv_msg;// 错误的显示
	Handler handler;
	TimerTask timerTask;
	Timer timer;
	

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_write_comment);
		// Must follow setContentView, since it finds the activity_write_comment root that both
		// popups are anchored to.
		initPopupWindow();
		// 定时关闭错误提示的弹窗
		handler = new Handler();
		// Run through handler.postDelayed in WriteTask, and its body posts back to the handler, so
		// the dismissal runs on the thread that created the handler.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Log.e("", "");
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Guarded because the error popup is outside-touchable and may already be
						// closed by a tap.
						if(errerPopupWindow.isShowing())
						{
							errerPopupWindow.dismiss();
						}
						Log.e("", "errerPopupWindow.dismiss()");
						timer.cancel();
					}
				});
			}
		};
		timer = new Timer(true);
		mCommentArticleId=getIntent().getIntExtra("CommentArticleId", -1);
		mReplyToId=getIntent().getIntExtra("ReplyToId", -1);
		// Only 0 finishes here, so a missing extra (-1) continues. finish() also does not stop the
		// rest of onCreate from running.
		if(mCommentArticleId==0)
		{
			finish();
		}
		
		Log.e("", "mCommentArticleId = "+mCommentArticleId);
	
		
		contentEditText=(VerticalEditText)findViewById(R.id.a_write_comment_edittext);
		
		findViewById(R.id.a_write_comment_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		
		findViewById(R.id.okbtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				View v = getLayoutInflater().inflate(R.layout.view_loading, null);// 显示载入中的界面
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.activity_write_comment);
				
				// The loading popup is 200 by 250 pixels and is not outside-touchable, so it stays
				// until the task's result arrives.
				popupWindow = new PopupWindow(v, 200, 250);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(false);
				popupWindow.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
				
				WriteTask writeTask = new WriteTask();
				writeTask.execute();
				
			
			}
		});

	}
	/**
	 * 初始化显示错误提示的弹窗
	 */
	private void initPopupWindow()
	{
		View view = getLayoutInflater().inflate(R.layout.errer_message, null);
		relativeLayout = (RelativeLayout) findViewById(R.id.activity_write_comment);
		errerPopupWindow = new PopupWindow(view, 200, 200);
		errerPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		errerPopupWindow.setOutsideTouchable(true);
		tv_msg = (VerticalTextView) view.findViewById(R.id.message);
	}
	
	public class  WriteTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Reads the edit text and makes the network call off the main thread; the result may
			// be null.
			String result=ServiceConnector.SetCommentWithArticleId(mCommentArticleId, mReplyToId, contentEditText.getText().toString());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first, whatever the outcome.
			popupWindow.dismiss();
			if (result != null) {
				Log.e("", "result = "+result);
				try {
					// optBoolean yields false when the key is missing, so a reply without
					// IsSuccessful counts as a failure.
					boolean success = new JSONObject(result).optBoolean("IsSuccessful");

					if (success)
					{
						finish();
					} else
					{
						errerMessage = "";
						tv_msg.setText(errerMessage);
						errerPopupWindow.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
						// TimerTask is a Runnable, so the handler runs it about 3000 ms later to
						// close the error popup.
						handler.postDelayed(timerTask, 3000);
					}
				} catch (JSONException e) 
				{
					// A reply that is not valid JSON is handled like an unsuccessful one.
					e.printStackTrace();
					errerMessage = "";
					tv_msg.setText(errerMessage);
					errerPopupWindow.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
					handler.postDelayed(timerTask, 3000);
				}
			} else 
			{
				// A null result shows the same error popup.
				errerMessage = "";
				tv_msg.setText(errerMessage);
				errerPopupWindow.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
				handler.postDelayed(timerTask, 3000);
				
			}
			super.onPostExecute(result);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer when the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

}
