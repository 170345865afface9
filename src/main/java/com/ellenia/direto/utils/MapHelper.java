/*
 * Finds the map fragment in the R.id.map container, adds a new one if absent, and requests the map
 * asynchronously.
 */
package com.ellenia.direto.utils;

import android.support.v4.app.FragmentManager;

import com.ellenia.burgerEBeerSorocaba.R;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class MapHelper {
    public static void attachMapCallback(FragmentManager fragmentManager, OnMapReadyCallback callback) {
        SupportMapFragment fragment = (SupportMapFragment) fragmentManager.findFragmentById(
                R.id.map
        );

        // A fragment restored by the manager is reused rather than adding a second one.
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            fragmentManager.beginTransaction()
                    .add(R.id.map, fragment)
                    .commit();
        }

        fragment.getMapAsync(callback);
    }
}
