/*
 * Reads the device's position once, when the object is built. Providers are tried in order,
 * network first, then GPS. The first one that is enabled and has a last known fix supplies the
 * latitude and longitude. canGetLocation becomes true as soon as either provider is enabled, even
 * when neither has a fix, and the coordinates then stay 0.0. No updates are requested, so the
 * values never change afterwards.
 */
package com.zalvarel.prompto_customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

// The device's position: the last known location of the network or GPS provider
public class Location_service {
	/**
	 * Kept for showSettingsAlert, which builds a dialog from it and so needs an Activity context.
	 */
	private final Context mContext;
	boolean canGetLocation = false;
	double latitude, longitude;

	public Location_service(Context context) {
		mContext = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (locationManager.isProviderEnabled(provider)) {
				// This is set even when the provider then has no last fix.
				canGetLocation = true;
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// The loop stops at the first provider with a fix, so a network fix keeps GPS
					// from being read.
					break;
				}
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	// GPS or Network is not enabled: offer the location settings
	public void showSettingsAlert() {
		// Settings opens the system location settings, and Cancel only dismisses the dialog. This
		// object is not refreshed afterwards, so positions read after the user enables location
		// need a new Location_service.
		new AlertDialog.Builder(mContext)
				.setTitle("GPS settings")
				.setMessage("Location is not enabled. Do you want to go to settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}
