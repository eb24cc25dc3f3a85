/*
 * Application subclass that builds one analytics tracker on first request and then hands that same
 * instance to every later caller.
 */
package ru.dordabex.myeasynotes;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

	private Tracker mTracker;

	/**
	 * Synchronized so that two threads making the first call at once cannot each create a tracker
	 * and overwrite mTracker.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			String PROPERTY_ID = "UA-XXXXXXXXX-X";
			mTracker = analytics.newTracker(PROPERTY_ID);
		}
		return mTracker;
	}
}
