// Stand-in for the Maps API map: keeps markers and the click listener; shows the shown marker's title.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    /** Listener for taps on the map. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final List<Marker> markers = new ArrayList<>();
    private OnMapClickListener clickListener;
    private Marker shownMarker;
    private TextView infoView;

    GoogleMap() {}

    /** The placeholder has one look, whatever the type. */
    public void setMapType(int type) {
    }

    /** Sets the listener for taps on the map. */
    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /**
     * The position is never read, while the real map draws the marker there.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::removeMarker, this::showInfo);
        markers.add(marker);
        return marker;
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        if (marker == shownMarker) {
            shownMarker = null;
            updateInfoView();
        }
    }

    private void showInfo(Marker marker) {
        if (markers.contains(marker)) {
            shownMarker = marker;
            updateInfoView();
        }
    }

    /** Called by the fragment when its view exists (or goes away, with null). */
    void attachInfoView(TextView view) {
        infoView = view;
        updateInfoView();
    }

    /** Called by the fragment for a tap on the map view. */
    void click(LatLng point) {
        OnMapClickListener listener = clickListener;
        if (listener != null) {
            listener.onMapClick(point);
        }
    }

    private void updateInfoView() {
        if (infoView == null) {
            return;
        }
        String title = shownMarker != null ? shownMarker.getTitle() : null;
        infoView.setText(title);
        infoView.setVisibility(title != null && !title.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
