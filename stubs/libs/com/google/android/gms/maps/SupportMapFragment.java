// Stand-in for Google Maps' SupportMapFragment (Play services only work with their program on a
// device): its view is a plain FrameLayout that a finger can drag to move the camera, and
// getMapAsync hands over the GoogleMap stand-in once that view exists.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Its view is a flat coloured FrameLayout with no map tiles, and only dragging it moves the
 * camera.
 */
public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurface surface = new MapSurface(inflater.getContext());
        if (map == null) {
            map = new GoogleMap(surface);
        } else {
            map.setView(surface);
        }
        surface.map = map;
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            deliver(callback);
        } else {
            pending.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        final GoogleMap ready = map;
        handler.post(() -> callback.onMapReady(ready));
    }

    private static class MapSurface extends FrameLayout {
        GoogleMap map;
        private float lastX;
        private float lastY;
        private boolean dragging;

        MapSurface(Context context) {
            super(context);
            setBackgroundColor(0xffe5e3df);
            setClickable(true);
        }

        /**
         * Panning follows the first finger only; unlike the real map, there is no fling, pinch
         * zoom, rotation or tilt.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        dragging = true;
                        map.cameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                    }
                    map.cameraMove(CameraUpdateFactory.scrollBy(lastX - event.getX(), lastY - event.getY()));
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        map.cameraIdle();
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
