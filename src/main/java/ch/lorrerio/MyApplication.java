/*
 * Application object that returns a fixed analytics property id and base URL. It also builds, on
 * first request, a single analytics Tracker configured from R.xml.tracker with advertising-id
 * collection turned on.
 */
package ch.lorrerio;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyApplication extends Application {
	/**
	 * Constants
	 */
	// The following line should be changed to include the correct property id.
	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

	private static final String BASE_URL = "http://ws.listings.example";

	private static final String TEST_URL = "http://test.listings.example/app";

	public String getAppId() {
		return PROPERTY_ID;
	}

	public String getUrl() {
		return BASE_URL;
	}

	GoogleAnalytics analyticsInstance;
	Tracker tracker;
	HashMap<String, Tracker> mTrackers = new HashMap<String, Tracker>();

	/**
	 * Synchronized so that concurrent first calls create only one Tracker. It is kept in mTrackers
	 * under the key "tracker", and every later call returns that same instance.
	 */
	public synchronized Tracker getTracker() {
		if (!mTrackers.containsKey("tracker")) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(0);
			Tracker t = analytics.newTracker(R.xml.tracker);
			t.enableAdvertisingIdCollection(true);

			mTrackers.put("tracker", t);

		}
		return mTrackers.get("tracker");
	}
}
