/*
 * Stand-in for the Google Maps v1 Overlay (a renderer, not rebuilt here): something drawn over a
 * MapView. A tap on the map is handed to onTap.
 */
package com.google.android.maps;

public abstract class Overlay {

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
