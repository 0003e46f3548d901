// Replacement for Google Analytics' tracker: page views are queued and dispatch() writes them to
// the log instead of sending them to a server.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker sTracker = new GoogleAnalyticsTracker();
	private final List<String> mQueue = new ArrayList<String>();
	private String mAccountId;

	public static GoogleAnalyticsTracker getInstance() {
		return sTracker;
	}

	public synchronized void startNewSession(String accountId, Context context) {
		mAccountId = accountId;
	}

	public synchronized void trackPageView(String page) {
		mQueue.add(page);
	}

	/** Writes the queued page views to the log and empties the queue. */
	public synchronized boolean dispatch() {
		for (String page : mQueue) {
			Log.i(TAG, mAccountId + " page view: " + page);
		}
		boolean dispatched = !mQueue.isEmpty();
		mQueue.clear();
		return dispatched;
	}

	public synchronized void stopSession() {
		mAccountId = null;
	}
}
