// Stand-in for the analytics library's StatService, written for this project: the
// analytics service can't be had, so each call only logs what it would have reported.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label, 1);
	}

	public static void onEvent(Context context, String eventId, String label,
			int count) {
		Log.d(TAG, "onEvent " + eventId + " " + label + " " + count);
	}

	public static void onEventStart(Context context, String eventId,
			String label) {
		Log.d(TAG, "onEventStart " + eventId + " " + label);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		Log.d(TAG, "onEventEnd " + eventId + " " + label);
	}
}
