/*
 * Stand-in for the Google Maps v1 MapController (a renderer, not rebuilt here): keeps the centre
 * and the zoom level that the map would show.
 */
package com.google.android.maps;

public class MapController {

	private GeoPoint center;
	private int zoom;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int setZoom(int level) {
		zoom = level;
		return zoom;
	}
}
