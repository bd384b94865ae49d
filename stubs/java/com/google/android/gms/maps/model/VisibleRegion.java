// Stand-in for the Maps API visible region: four corner points, parcelled in order.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class VisibleRegion implements Parcelable {
    /** Reads a VisibleRegion back from a parcel. */
    public static final Parcelable.Creator<VisibleRegion> CREATOR = new Reader();

    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;

    /**
     * The real class also takes and keeps a latLngBounds; this stub has none.
     */
    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight) {
        this.nearLeft = Objects.requireNonNull(nearLeft, "nearLeft");
        this.nearRight = Objects.requireNonNull(nearRight, "nearRight");
        this.farLeft = Objects.requireNonNull(farLeft, "farLeft");
        this.farRight = Objects.requireNonNull(farRight, "farRight");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        nearLeft.writeToParcel(dest, flags);
        nearRight.writeToParcel(dest, flags);
        farLeft.writeToParcel(dest, flags);
        farRight.writeToParcel(dest, flags);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VisibleRegion)) {
            return false;
        }
        VisibleRegion that = (VisibleRegion) other;
        return nearLeft.equals(that.nearLeft) && nearRight.equals(that.nearRight)
                && farLeft.equals(that.farLeft) && farRight.equals(that.farRight);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nearLeft, nearRight, farLeft, farRight);
    }

    public static final class Reader implements Parcelable.Creator<VisibleRegion> {
        private Reader() {}

        @Override
        public VisibleRegion createFromParcel(Parcel source) {
            LatLng nearLeft = LatLng.CREATOR.createFromParcel(source);
            LatLng nearRight = LatLng.CREATOR.createFromParcel(source);
            LatLng farLeft = LatLng.CREATOR.createFromParcel(source);
            LatLng farRight = LatLng.CREATOR.createFromParcel(source);
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight);
        }

        @Override
        public VisibleRegion[] newArray(int size) {
            return new VisibleRegion[size];
        }
    }
}
