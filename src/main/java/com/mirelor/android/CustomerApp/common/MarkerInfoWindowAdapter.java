/*
 * Map info-window adapter that shows a marker's title as a minute count in an inflated
 * custom_marker_tag view.
 */
package com.mirelor.android.CustomerApp.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.mirelor.android.CustomerApp.R;

public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Activity context;

    public MarkerInfoWindowAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View v = context.getLayoutInflater().inflate(R.layout.custom_marker_tag, null);
        TextView textInfo = v.findViewById(R.id.marker_info_text);
        TextView quantifier = v.findViewById(R.id.time_quantifier);
        if (marker.getTitle() != null) {
            // The title must be null or a decimal integer; Integer.valueOf throws on anything
            // else. For "1" the suffix is MIN, for "0" MINS, and other values keep the layout's
            // own text.
            int minutes = Integer.valueOf(marker.getTitle());
            if (minutes == 1) {
                quantifier.setText("MIN");
            } else if (minutes == 0) {
                quantifier.setText("MINS");
            }
            textInfo.setText(marker.getTitle());
        } else {
            textInfo.setText("--");
            quantifier.setText("MINS");
        }

        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here has no effect because getInfoWindow always returns a view, which the
        // map uses for the whole window.
        return null;
    }
}
