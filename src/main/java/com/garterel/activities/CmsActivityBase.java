/*
 * Base activity that shows a cancellable loading dialog bound to an async task, shows error
 * dialogs, and reports resume and pause to StatService. ShowLoadingDialog builds a fresh dialog on
 * each call. Cancelling that dialog flags the task as cancelled and finishes the activity that was
 * passed in. onPause dismisses whichever dialog is current.
 */
package com.garterel.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.garterel.controls.ErrorDialog;
import com.garterel.model.utilty.CancelableAsyncTask;

public class CmsActivityBase extends Activity {

	public Dialog loadingDialog;

	/**
	 * The task must be a CancelableAsyncTask, because the cancel handler casts to it. The activity
	 * argument is the one finished on cancel.
	 */
	public void ShowLoadingDialog(AsyncTask ayncTask, Activity activity) {
		initLoadingDialog(ayncTask);
		mActivity = activity;
		loadingDialog.show();
	}

	public void HideLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.hide();
		}
	}

	private void initLoadingDialog(AsyncTask ayncTask) {

		loadingDialog = new Dialog(CmsActivityBase.this);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(R.layout.control_loading_dialog);
		loadingDialog.getLayoutInflater();
		// The cancel message carries the task so the handler can set its isCancelled flag. The
		// handler only sets the flag and does not stop a task that is running.
		final Message msg = new Message();
		msg.obj = ayncTask;
		msg.setTarget(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				((CancelableAsyncTask) msg.obj).isCancelled = true;
				mActivity.finish();
				super.handleMessage(msg);
			}

		});
		loadingDialog.setCancelMessage(msg);
	}

	private Activity mActivity;

	/**
	 * 显示指定错误类型的对话框
	 */
	public void showErrorDialog(Error error) {
		ErrorDialog errorDialog = new ErrorDialog(CmsActivityBase.this, error);
		errorDialog.show();
	}

	/**
	 * 显示指定信息的对话框
	 */
	public void showErrorDialog(String errorMsg) {
		ErrorDialog errorDialog = new ErrorDialog(CmsActivityBase.this, errorMsg);
		errorDialog.show();
	}



	@Override
	protected void onResume() {
		super.onResume();
		 StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
	} 

		
		StatService.onPause(this);
	}
	
	

}
