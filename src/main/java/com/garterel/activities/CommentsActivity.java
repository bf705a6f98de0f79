/*
 * Shows an article's comments in a WebView loaded from a bundled HTML page and lets the user write
 * or reply. onCreate reads the channel, module and article ids from the intent. LoadComments then
 * installs the stored cookie if one is set, loads the page, and calls the page's loadComment
 * script with those ids once loading finishes. The page calls back through the methods exposed as
 * "webView" to show errors, set the comment article id and start a reply. Writing first offers to
 * install a bundled keyboard APK when its package is absent, then opens WriteCommentActivity
 * either way.
 */
package com.garterel.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garterel.controls.VerticalTextView;
import com.seldelin.publicdata.Globel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends CmsActivityBase {

	private WebView commentsWebView;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comments);

		// Any missing extra defaults to -1, and that value is passed on to the page unchanged.
		mChanelId = getIntent().getIntExtra("ChanelId", -1);
		mModuleId = getIntent().getIntExtra("ModuleId", -1);
		mArticleId = getIntent().getIntExtra("ArticleId", -1);
		Log.e("#CC", mChanelId + "_" + mModuleId + " " + mArticleId);
		commentsWebView = (WebView) findViewById(R.id.a_comments_webView);
		commentsWebView.getSettings().setJavaScriptEnabled(true);

		View backBt = findViewById(R.id.a_comments_back_btn);
		backBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
		
				finish();
		
			}
		});
		View writeButton = findViewById(R.id.a_comments_write_btn);
		writeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
		    	// Both dialog buttons still go on to WriteComment. The "yes" button first copies
		    	// out and launches the bundled installer.
		    	if(!isAvilible(CommentsActivity.this,"com.seldelin.softkeyboard")){
		    		LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(
							R.layout.dialog_do_u_install_ime, null);
					final AlertDialog alertDialog = new AlertDialog.Builder(
							CommentsActivity.this).setView(layout).show();
					VerticalTextView cancle = (VerticalTextView) layout
							.findViewById(R.id.control_confirm_quit_no);
					VerticalTextView ok = (VerticalTextView) layout
							.findViewById(R.id.control_confirm_quit_yes);
					cancle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							alertDialog.cancel();
							WriteComment();
						}
					});
					ok.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							installIME();
							alertDialog.cancel();
							WriteComment();
						}
					});
		    	}else{
		    		WriteComment();
		    	}
			}
		});

		LoadComments();

	}

	/**
	 * Copies the bundled APK from assets into the external files folder and starts the system
	 * package installer on it. If copying throws, the stack trace is printed and the installer is
	 * not started.
	 */
	private void installIME() {
		// the app's own folder, where other apps can't replace the package
		String path = getExternalFilesDir(null).toString();

		try {
			// 打开assets中的安装文件
			InputStream is = getResources().getAssets()
					.open("SeldelinIME.apk");

			File file = new File(path);

			if (!file.exists())
				file.mkdirs();

			FileOutputStream fos = new FileOutputStream(path + "/"
					+ "SeldelinIME" + ".apk");
			int len = -1;
			byte[] buffer = new byte[512];
			// 将获取的数据写到sdcard卡的apk文件中
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();
			Log.e("","yeseyseysyeyseyseysyesyesyesysyesyeseyes yes");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		String fileName = "/" + "SeldelinIME" + ".apk";
		String filePath = path + fileName;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

	/**
	 * Returns true only when packageName exactly matches the package name of an installed package.
	 * The list is fetched with flags 0.
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> pName = new ArrayList<String>();
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
		return pName.contains(packageName);
	}

	/**
	 * Runs only when Globel.cookie is set and the comment service URL has no cookie yet. In that
	 * case session cookies are removed, the stored cookie is set for that URL with its domain
	 * appended, and the cookies are synced. An existing cookie for that URL is left alone.
	 */
	@SuppressLint("JavascriptInterface")
	private void LoadComments() {
		if (Globel.cookie != null) {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			if (!cookieManager.acceptCookie()) {
				cookieManager.setAcceptCookie(true);
			}
			if (cookieManager
					.getCookie("http://comment.news.example/RestServices/PhoneService/Comment/LikeOrUnLike.ashx") == null) {
				cookieManager.removeSessionCookie();
				cookieManager
						.setCookie(
								"http://comment.news.example/RestServices/PhoneService/Comment/LikeOrUnLike.ashx",
								Globel.cookie
										+ ";domain=comment.news.example;");
				CookieSyncManager.getInstance().sync();
			}
		}
		commentsWebView.loadUrl("file:///android_asset/html/comments.html");
		commentsWebView.addJavascriptInterface(this, "webView");
		// The script runs from onPageFinished so that loadComment exists in the page before it is
		// called. For example, ids 3, 7 and 42 produce javascript:loadComment(3,7,42).
		commentsWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				String js = String.format("javascript:loadComment(%d,%d,%d)",
						mChanelId, mModuleId, mArticleId);

				view.loadUrl(js);
			}
		});
	}

	@JavascriptInterface
	public void handleMsg(String msg) {
		showErrorDialog(msg);
	}

	@JavascriptInterface
	public void setCommentArticleID(String sId) {
		// Integer.parseInt throws NumberFormatException if the id is not numeric. Until the page
		// calls this method, mCommentArticleID keeps its default of 0.
		mCommentArticleID = Integer.parseInt(sId);
	}

	@JavascriptInterface
	public void replyTo(String sId) {
		int replyToID = Integer.parseInt(sId);
		WriteComment(replyToID);
	}

	/**
	 * Passes -1 as ReplyToId, which sets a plain comment apart from replyTo, which passes the id
	 * the page supplies.
	 */
	void WriteComment() {
		WriteComment(-1);
	}

	void WriteComment(int replyTo) {
		Intent intent = new Intent(this, WriteCommentActivity.class);
		intent.putExtra("CommentArticleId", mCommentArticleID);
		intent.putExtra("ReplyToId", replyTo);
		startActivity(intent);
	}

	private int mChanelId;
	private int mModuleId;
	private int mArticleId;
	private int mCommentArticleID;

}
