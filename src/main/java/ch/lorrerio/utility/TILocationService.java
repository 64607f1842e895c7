package ch.lorrerio.utility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks the enabled GPS and network providers for a fix and hands the first one to the
 * LocationResult, then stops listening. When none comes within a short wait, the newest
 * last-known location is handed on instead, or null when there is none.
 */
public class TILocationService
{
	private static final long WAIT_MS = 5000;

	private LocationManager lm;
	private LocationResult locationResult;
	private Timer timer;

	public static abstract class LocationResult
	{
		public abstract void gotLocation(Location location);
	}

	public void getLocation(Context context, LocationResult result)
	{
		locationResult = result;
		lm = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

		timer = new Timer(true);
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				lm.removeUpdates(locationListener);
				Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				Location network = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (gps == null || (network != null && network.getTime() > gps.getTime()))
					gps = network;
				locationResult.gotLocation(gps);
			}
		}, WAIT_MS);
	}

	private final LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			timer.cancel();
			lm.removeUpdates(this);
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {}

		public void onProviderEnabled(String provider) {}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
}
