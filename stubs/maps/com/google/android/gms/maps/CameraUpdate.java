// Stand-in for the Google Maps Android API (play-services-maps), which is not served in a version
// with SupportMapFragment.getMap() and whose map is drawn by a host app that isn't here.
// Plain classes with only the members the app calls; they keep what they are given so that
// what the screen would draw can be read.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final CameraPosition position;

    CameraUpdate(LatLng target, CameraPosition position) {
        this.target = target;
        this.position = position;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
    }
}
