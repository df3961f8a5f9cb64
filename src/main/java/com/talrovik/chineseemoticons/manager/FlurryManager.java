/*
 * Ties Flurry analytics to an activity's lifecycle, and both calls do nothing unless ENABLE_FLURRY
 * is set. The start call opens a session, records a page view and begins a timed event named by
 * the activity tag. The stop call closes the session and ends that same event.
 */
package com.talrovik.chineseemoticons.manager;

import android.content.Context;

import com.flurry.android.FlurryAgent;

public final class FlurryManager {
	public static final boolean ENABLE_FLURRY = true; // true ,logs to flurry
														// cloud
	public static final String FLURRY_TRACKING_CODE = "YOUR_FLURRY_API_KEY";
	private static final String TAG = FlurryManager.class.getSimpleName();

	public static void logTimedEventOnActivityStart(Context activityContext,
			String activityTag) {
		if (ENABLE_FLURRY) {
			FlurryAgent.onStartSession(activityContext, FLURRY_TRACKING_CODE);
			FlurryAgent.onPageView();
			// log event on each Activity.
			FlurryAgent.logEvent(activityTag, true);
		}
	}

	public static void endTimedEventOnActivityStop(Context activityContext,
			String activityTag) {
		if (ENABLE_FLURRY) {
			FlurryAgent.onEndSession(activityContext);
			FlurryAgent.endTimedEvent(activityTag);
		}
	}
}
