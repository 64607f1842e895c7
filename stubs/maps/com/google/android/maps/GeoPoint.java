/*
 * Stand-in for the Google Maps v1 GeoPoint: a place in microdegrees.
 */
package com.google.android.maps;

public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof GeoPoint && ((GeoPoint) other).latitudeE6 == latitudeE6
				&& ((GeoPoint) other).longitudeE6 == longitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * latitudeE6 + longitudeE6;
	}
}
