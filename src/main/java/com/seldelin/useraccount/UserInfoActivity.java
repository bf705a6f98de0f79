/*
 * Shows the logged-in user's profile from Globel.loginDatas and starts a separate editor for each
 * field. The head image is picked through the system content picker, then copied and uploaded in a
 * background task, and logout runs in another background task. Both tasks share one loading popup:
 * it is shown just before the task starts and dismissed in that task's onPostExecute.
 * globelMessage is registered with GlobelTask in onCreate and removed in onDestroy. While
 * registered, each OnMessage re-reads Globel.loginDatas into the text rows.
 */
package com.seldelin.useraccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garterel.activities.R;
import com.seldelin.publicdata.Globel;
import com.seldelin.publicdata.GlobelMessage;
import com.seldelin.publicdata.GlobelTask;
import com.seldelin.tools.LoadImage;
import com.seldelin.tools.ServiceConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The logged-in user's profile; each row opens its editor. */
public class UserInfoActivity extends Activity {

	/**
	 * Request code passed to startActivityForResult; onActivityResult reacts only to a result
	 * carrying this code.
	 */
	private static final int PICK_HEAD_IMAGE = 1;

	private ImageView headImage;
	private TextView nickname;
	private TextView sex;
	private TextView birthday;
	private TextView introduction;
	private TextView email;
	/**
	 * Set by ShowPopupWindow, and dismissed by LogoutTask or UploadHeadTask when its work ends.
	 */
	private PopupWindow popupWindow;

	// The editors fire it after a successful change.
	private GlobelMessage globelMessage = new GlobelMessage() {

		@Override
		public void OnMessage() {
			showUserInfo();
		}
	};

	/**
	 * The order matters: initViews must find the views before showUserInfo writes to them, and the
	 * listener is registered last, so a message never reaches fields that are still null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		initViews();
		showUserInfo();
		// The head image is loaded only here, because showUserInfo fills just the text rows and a
		// refresh message leaves the picture alone.
		LoadImage.loadImage(headImage, Globel.loginDatas.HeadImage);
		GlobelTask.getinstent().addMessage(globelMessage);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops GlobelTask from calling showUserInfo on a destroyed activity.
		GlobelTask.getinstent().removeMessage(globelMessage);
		super.onDestroy();
	}

	private void initViews() {
		headImage = (ImageView) findViewById(R.id.head);
		nickname = (TextView) findViewById(R.id.nickname);
		sex = (TextView) findViewById(R.id.sex);
		birthday = (TextView) findViewById(R.id.Birthday);
		introduction = (TextView) findViewById(R.id.introduction);
		email = (TextView) findViewById(R.id.email);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoActivity.this.finish();
			}
		});
		headImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_HEAD_IMAGE);
			}
		});
		// Nickname, email and introduction all open EditUserInfoActivity and are told apart only
		// by the "mode" extra. Sex and birthday each have their own screen.
		nickname.setOnClickListener(new EditClickListener(Globel.NAMEMODE));
		email.setOnClickListener(new EditClickListener(Globel.EMAILMODE));
		introduction.setOnClickListener(new EditClickListener(
				Globel.INDRADAUCTIONMODE));
		sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserInfoActivity.this,
						EditUserInfoSexActivity.class));
			}
		});
		birthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserInfoActivity.this,
						EditInfoDataActivity.class));
			}
		});
		findViewById(R.id.password).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserInfoActivity.this,
						PassWrodActivity.class));
			}
		});
		findViewById(R.id.logout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is shown first so it is already up while the logout call runs.
				// LogoutTask then dismisses it and closes this screen.
				ShowPopupWindow();
				new LogoutTask().execute();
			}
		});
	}

	/**
	 * Precondition: Globel.loginDatas is not null. LogoutTask nulls it, but it also finishes this
	 * activity.
	 */
	private void showUserInfo() {
		LoginDatas user = Globel.loginDatas;
		nickname.setText(user.NickName);
		// Sex: 0 male, 1 female.
		sex.setText(user.Sex == 1 ? "\u2640" : "\u2642");
		birthday.setText(user.BirthdayStr);
		introduction.setText(user.PersonSign);
		email.setText(user.Email);
	}

	/**
	 * Builds a fixed 200 by 200 px popup from view_loading and centres it over the root view.
	 */
	private void ShowPopupWindow() {
		View loadview = getLayoutInflater().inflate(R.layout.view_loading, null);
		popupWindow = new PopupWindow(loadview, 200, 200);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		// showAtLocation needs this view to be attached to the window, so the popup is only shown
		// from click and result callbacks after onCreate.
		View parent = findViewById(R.id.activity_user_info);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every condition must hold. For example, backing out of the picker gives RESULT_CANCELED
		// and no data, so no popup appears and nothing is uploaded.
		if (requestCode == PICK_HEAD_IMAGE && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			ShowPopupWindow();
			new UploadHeadTask().execute(data.getData());
		}
	}

	/**
	 * Keeps one edit mode per row and starts a new EditUserInfoActivity with that mode on each
	 * click.
	 */
	class EditClickListener implements OnClickListener {
		int mode;

		EditClickListener(int mode) {
			this.mode = mode;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserInfoActivity.this,
					EditUserInfoActivity.class);
			intent.putExtra("mode", mode);
			startActivity(intent);
		}
	}

	/**
	 * The server logout runs off the main thread, and its outcome is not checked. onPostExecute
	 * runs on the main thread and clears the local login state either way.
	 */
	public class LogoutTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			ServiceConnector.logout();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			popupWindow.dismiss();
			Globel.loginDatas = null;
			// "logininfo" is the same file whose saved name and password are read at launch.
			// Clearing it stops the next start from logging in again. commit writes it
			// synchronously before finish.
			getSharedPreferences("logininfo", MODE_PRIVATE).edit().clear()
					.commit();
			finish();
			super.onPostExecute(result);
		}
	}

	/** Copies the picked image to a file, uploads it and shows it. */
	public class UploadHeadTask extends AsyncTask<Uri, Void, File> {

		/**
		 * Any exception while copying returns null, and so does a false from UploadHeadImage. A
		 * null result leaves the head image as it was, while onPostExecute still dismisses the
		 * popup.
		 */
		@Override
		protected File doInBackground(Uri... params) {
			// Each pick overwrites the same "head_image" file in the cache directory.
			File file = new File(getCacheDir(), "head_image");
			try {
				InputStream in = getContentResolver().openInputStream(params[0]);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				// read returns -1 at the end of the stream, which ends the loop. Each pass writes
				// only the count bytes actually read, not the whole 8192-byte buffer.
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				in.close();
				out.close();
			} catch (Exception e) {
				return null;
			}
			if (!ServiceConnector.UploadHeadImage(file)) {
				return null;
			}
			return file;
		}

		@Override
		protected void onPostExecute(File result) {
			popupWindow.dismiss();
			if (result != null) {
				// The new picture is decoded from the local copy, so no download is needed after a
				// successful upload.
				headImage.setImageDrawable(Drawable.createFromPath(result
						.getPath()));
			}
			super.onPostExecute(result);
		}
	}
}
