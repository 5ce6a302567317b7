package com.cyvavo.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * The device's location from one provider, kept up to date while location is permitted.
 */
public class AppLocationService implements LocationListener {

	private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;
	private static final long MIN_DISTANCE_FOR_UPDATE = 10;

	protected LocationManager locationManager;
	Context context;
	Location location;

	public AppLocationService(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The last known location of that provider, or null when there is none or it isn't permitted. */
	public Location getLocation(String provider) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| !locationManager.isProviderEnabled(provider)) {
			return null;
		}
		locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
		location = locationManager.getLastKnownLocation(provider);
		return location;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
