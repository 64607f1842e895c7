/*
 * Stand-in for the Google Analytics tracker: sends nothing and logs each hit under the tag
 * "Analytics", with the screen name set before it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private boolean advertisingIdCollection;
	private String screenName;

	public void enableAdvertisingIdCollection(boolean enabled) {
		advertisingIdCollection = enabled;
	}

	public void setScreenName(String name) {
		screenName = name;
	}

	public void send(Map<String, String> hit) {
		Log.i("Analytics", "hit " + screenName + " " + hit);
	}
}
