// Stand-in for the Google Maps Android API (play-services-maps), which is not served in a version
// with SupportMapFragment.getMap() and whose map is drawn by a host app that isn't here.
// Plain classes with only the members the app calls; they keep what they are given so that
// what the screen would draw can be read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(null, position);
    }
}
