// Stand-in for Google Maps' CameraUpdate (Play services only work with their program on a
// device): a camera move, worked out on a Web Mercator world 256 dp wide at zoom 0.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Turns a target, a bounds or a pixel scroll into a new camera; a bounds move keeps the old tilt
 * and bearing, whereas the real one sets both to 0.
 */
public final class CameraUpdate {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final LatLngBounds bounds;
    private final int padding;
    private final float scrollX;
    private final float scrollY;

    CameraUpdate(LatLng target, LatLngBounds bounds, int padding, float scrollX, float scrollY) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    CameraPosition apply(CameraPosition camera, View view) {
        float density = view.getResources().getDisplayMetrics().density;
        if (target != null) {
            return new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
        }
        if (bounds != null) {
            float zoom = camera.zoom;
            double width = view.getWidth() - 2.0 * padding;
            double height = view.getHeight() - 2.0 * padding;
            // Before layout, with no room, this only recentres and keeps the zoom, where the real
            // map throws IllegalStateException.
            if (width > 0 && height > 0) {
                double spanX = x(bounds.northeast.longitude) - x(bounds.southwest.longitude);
                if (spanX < 0) {
                    spanX += 1.0;
                }
                double spanY = y(bounds.southwest.latitude) - y(bounds.northeast.latitude);
                double scale = Math.min(width / Math.max(spanX, 1e-9), height / Math.max(spanY, 1e-9));
                zoom = (float) (Math.log(scale / (256.0 * density)) / Math.log(2.0));
                zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
            }
            return new CameraPosition(bounds.getCenter(), zoom, camera.tilt, camera.bearing);
        }
        double world = 256.0 * density * Math.pow(2.0, camera.zoom);
        double x = x(camera.target.longitude) + scrollX / world;
        double y = Math.max(0.0, Math.min(1.0, y(camera.target.latitude) + scrollY / world));
        LatLng moved = new LatLng(Math.toDegrees(2.0 * Math.atan(Math.exp((0.5 - y) * 2.0 * Math.PI)) - Math.PI / 2.0),
                x * 360.0 - 180.0);
        return new CameraPosition(moved, camera.zoom, camera.tilt, camera.bearing);
    }

    private static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double y(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }
}
