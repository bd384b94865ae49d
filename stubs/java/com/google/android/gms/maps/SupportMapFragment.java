// Stand-in for the Maps API support fragment: a flat sea-blue placeholder that turns taps into points.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    /**
     * This always returns the map, even before the view exists; the real getMap can return null.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        // A flat color stands in for the map tiles the real fragment renders.
        view.setBackgroundColor(Color.rgb(0x6B, 0xA3, 0xD6));

        TextView info = new TextView(inflater.getContext());
        info.setBackgroundColor(Color.WHITE);
        info.setTextColor(Color.BLACK);
        info.setPadding(16, 8, 16, 8);
        info.setVisibility(View.GONE);
        view.addView(info, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        // A tap is projected linearly: the left edge is -180, the top edge is latitude 90.
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && v.getWidth() > 0 && v.getHeight() > 0) {
                float x = Math.max(0, Math.min(event.getX(), v.getWidth()));
                float y = Math.max(0, Math.min(event.getY(), v.getHeight()));
                double longitude = -180 + 360.0 * x / v.getWidth();
                double latitude = 90 - 180.0 * y / v.getHeight();
                map.click(new LatLng(latitude, longitude));
            }
            return true;
        });

        map.attachInfoView(info);
        return view;
    }

    @Override
    public void onDestroyView() {
        map.attachInfoView(null);
        super.onDestroyView();
    }
}
