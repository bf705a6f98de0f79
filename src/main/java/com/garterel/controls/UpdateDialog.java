/*
 * An update prompt with two modes. Given an UpdateInfo, it shows the description with download and
 * later buttons. Without one, it only reports that the app is current, behind a single OK button.
 * Download opens a progress dialog and starts a worker thread that saves the package under the
 * app's external files folder. The worker shares progress, mSavePath and a cancel flag with the
 * dialog and reports through mHandler, which moves the bar and, once the stream ends, starts the
 * system installer.
 */
package com.garterel.controls;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.garterel.activities.R;
import com.garterel.datacontract.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateDialog extends Dialog {
	UpdateInfo mUpdateInfo;
	Button yesButton;
	Button laterButton;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private final String mFileName = "cms.apk";
	/**
	 * The worker replaces this before writing; installApk reads it only after DOWNLOAD_FINISH,
	 * which comes later.
	 */
	private String mSavePath = "garteRel";
	TextView descriptionTextView;

	public UpdateDialog(Context context, UpdateInfo updateInfo) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);
		mUpdateInfo = updateInfo;
		yesButton = (Button) findViewById(R.id.dialog_update_yes);
		laterButton = (Button) findViewById(R.id.dialog_update_later);
		yesButton.setOnClickListener(onClickListener);
		laterButton.setOnClickListener(onClickListener);
		SetDescription(updateInfo.Descrition);
	}

	public UpdateDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_update);

		yesButton = (Button) findViewById(R.id.dialog_update_yes);
		laterButton = (Button) findViewById(R.id.dialog_update_later);

		yesButton.setVisibility(View.INVISIBLE);
		laterButton.setOnClickListener(onClickListener);
		laterButton
				.setBackgroundResource(R.drawable.ok_btn_selector);
		TextView tv= (TextView) findViewById(R.id.dialog_update_confirm);
		tv.setVisibility(View.INVISIBLE);
		TextView textView = (TextView) findViewById(R.id.dialog_update_title);
		String titleStr = context.getResources().getString(
				R.string.update_title_newest_title);
		textView.setText(titleStr);
		String descriptStr = context
				.getResources()
				.getString(R.string.update_title_newest_description);
		SetDescription(descriptStr);
	}

	/**
	 * Field initializers run before the constructor bodies, so this listener already exists when
	 * the buttons receive it.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == yesButton) {
				showDownloadDialog();
			} else if (v == laterButton) {
				dismiss();
			}
		}

	};

	void SetDescription(String str) {
		descriptionTextView = (TextView) findViewById(R.id.dialog_update_description);

		String s = str.trim();

		descriptionTextView.setText(s);
	}

	private Dialog mDownloadDialog;
	private ProgressBar mProgress;

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_updating, null);
		mProgress = (ProgressBar) v
				.findViewById(R.id.diaolog_updating_progress_bar);
		builder.setView(v);
		Button stopUpdating = (Button) v.findViewById(R.id.dialog_updating_stop);
		stopUpdating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The worker checks the flag after each written chunk, so it stops within one
				// buffer and exits without DOWNLOAD_FINISH unless the stream had already ended.
				mDownloadDialog.dismiss();
				if (downloadApkThread != null) {
					downloadApkThread.cancelUpdate = true;
				}
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		downloadApk();
	}

	private DownloadApkThread downloadApkThread;

	private void downloadApk() {
		downloadApkThread = new DownloadApkThread();
		downloadApkThread.start();
	}

	private class DownloadApkThread extends Thread {
		/**
		 * Volatile so the worker sees a value set from the click listener on the UI thread.
		 */
		public volatile boolean cancelUpdate;

		@Override
		public void run() {

			try {

				// Without mounted external storage, nothing is fetched and the thread goes
				// straight to closing the dialog.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					StatService.onEventStart(getContext(), "OnUpdate",
							"OnUpdate");
					// the app's own folder, where other apps can't replace the package
					String sdpath = getContext().getExternalFilesDir(null)
							+ "/";
					mSavePath = sdpath + "download";
					URL url = new URL(mUpdateInfo.DownloadAddress);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, mFileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte buf[] = new byte[1024];
					do {
						int numread = is.read(buf);
						count += numread;
						// Example: 512,000 of 1,024,000 bytes gives 50.
						progress = (int) (((float) count / length) * 100);
						// Progress is posted before the end check, so the final read also updates
						// the bar; a read of zero or less ends the loop and triggers
						// DOWNLOAD_FINISH.
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after completion, after a cancel, or after a caught I/O error.
			mDownloadDialog.dismiss();
		}
	}

	private int progress;
	/**
	 * Created without a looper argument, so messages run on the thread that built the dialog; bar
	 * updates and the install start happen there, not on the worker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// Ends the OnUpdate event the worker started, so the event spans the download.
				StatService.onEventEnd(getContext(), "OnUpdate", "OnUpdate");
				installApk();
				break;
			default:
				break;
			}
		}
	};

	private void installApk() {
		File apkfile = new File(mSavePath, mFileName);
		if (!apkfile.exists()) {
			return;
		}
		// ACTION_VIEW with the package archive MIME type hands the downloaded file to the system
		// installer.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		getContext().startActivity(i);
	}
}
