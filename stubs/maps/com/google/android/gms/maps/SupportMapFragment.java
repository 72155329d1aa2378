// Stand-in for the Google Maps Android API (play-services-maps), which is not served in a version
// with SupportMapFragment.getMap() and whose map is drawn by a host app that isn't here.
// Plain classes with only the members the app calls; they keep what they are given so that
// what the screen would draw can be read.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public final GoogleMap getMap() {
        return map;
    }
}
