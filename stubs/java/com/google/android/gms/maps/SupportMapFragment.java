// Stand-in for play-services-maps' com.google.android.gms.maps.SupportMapFragment: an androidx Fragment whose view is a text of the camera and the marker.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Draws no tiles (that needs Play services): its view is a TextView that reads
 * "Map lat, lng zoom z" and, when there is one, "Marker lat, lng". {@link #getMapAsync} hands the
 * fragment's one {@link GoogleMap} to the callback in a later main-thread message.
 */
public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap(new Runnable() {
        @Override
        public void run() {
            render();
        }
    });
    private TextView textView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        render();
        return textView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        textView = null;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // No main-thread check here; Play services throws when called off it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private void render() {
        if (textView == null) {
            return;
        }
        LatLng camera = map.getCameraTarget();
        StringBuilder text = new StringBuilder(String.format(Locale.US, "Map %.6f, %.6f zoom %.1f",
                camera.latitude, camera.longitude, map.getCameraZoom()));
        LatLng marker = map.getMarkerPosition();
        if (marker != null) {
            text.append(String.format(Locale.US, "\nMarker %.6f, %.6f", marker.latitude, marker.longitude));
        }
        textView.setText(text);
    }
}
