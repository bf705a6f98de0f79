/*
 * Compares the installed app's version code with the one the service reports. It keeps the fetched
 * record in lastVersioInfo for callers to read after the check.
 */
package com.garterel.model.utilty;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garterel.datacontract.UpdateInfo;
import com.garterel.model.Connector;

import java.net.ConnectException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class UpdateChecker {
	Context mContext = null;

	public UpdateInfo lastVersioInfo;

	public UpdateChecker(Context context) {
		mContext = context;
	}

	/*
	 * 检查是否为最新版本
	 */
	public boolean checkIsNewestVersion() throws ConnectTimeoutException, ConnectException, JSONException {
		// True when the server's code is at most the installed one, so installed 12 and server 13
		// gives false. If the package is not found the installed code is -1, so any server code of
		// zero or more reports an update. Network and JSON errors reach the caller.
		int currentVersionCode = getCurrentVersionCode();
		int lastVersionCode = getLastVersionCode();
		return lastVersionCode <= currentVersionCode;
	}

	/*
	 * 获取当前程序的版本号
	 */
	private int getCurrentVersionCode() {
		int currentVersionCode = -1;
		try {
			currentVersionCode = mContext.getPackageManager().getPackageInfo("com.garterel.activities", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return currentVersionCode;
	}

	/*
	 * 向服务器发送请求获取最新版的版本号
	 */
	private int getLastVersionCode() throws ConnectTimeoutException, ConnectException, JSONException {
		int newVersionCode = -1;
		lastVersioInfo = Connector.GetLastVersion();
		newVersionCode = lastVersioInfo.VersionCode;
		return newVersionCode;
	}
}
