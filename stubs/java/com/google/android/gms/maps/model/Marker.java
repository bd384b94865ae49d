// Stand-in for the Maps API marker: a placed point whose title the map can show.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final String title;
    private final Consumer<Marker> onRemove;
    private final Consumer<Marker> onShowInfo;

    /** Made by the map that places it; the map says what removing and showing do. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove, Consumer<Marker> onShowInfo) {
        this.title = options.title;
        this.onRemove = onRemove;
        this.onShowInfo = onShowInfo;
    }

    /** Removes the marker from its map. */
    public void remove() {
        onRemove.accept(this);
    }

    /** Shows the marker's info (its title) on its map. */
    public void showInfoWindow() {
        onShowInfo.accept(this);
    }

    public String getTitle() {
        return title;
    }
}
