/*
 * Stand-in for the Google Maps v1 library of the device (a renderer, not rebuilt here): an
 * Activity that hosts a MapView. Written for this project from its callers.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
