/*
 * Stand-in for Flurry's analytics agent: no served Flurry version has the members that the app
 * calls, so this holds those static members alone. It sends nothing; while logging is enabled it
 * writes each call to the log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static boolean sLogEnabled = true;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean logEnabled) {
		sLogEnabled = logEnabled;
	}

	public static void init(Context context, String apiKey) {
		log("init " + apiKey);
	}

	public static void onStartSession(Context context, String apiKey) {
		log("onStartSession " + apiKey);
	}

	public static void onPageView() {
		log("onPageView");
	}

	public static void logEvent(String eventId, boolean timed) {
		log("logEvent " + eventId + (timed ? " (timed)" : ""));
	}

	public static void onEndSession(Context context) {
		log("onEndSession");
	}

	public static void endTimedEvent(String eventId) {
		log("endTimedEvent " + eventId);
	}

	private static void log(String message) {
		if (sLogEnabled) {
			Log.d(TAG, message);
		}
	}
}
