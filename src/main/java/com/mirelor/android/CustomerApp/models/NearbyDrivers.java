/*
 * Pairs a single nearest driver with a list of drivers and parcels both, relying on
 * NearestDriver's own parcel format for each element.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NearbyDrivers implements Parcelable {

    public NearestDriver NearestDriver;
    public List<NearestDriver> Drivers;

    protected NearbyDrivers(Parcel in) {
        NearestDriver = in.readParcelable(NearestDriver.class.getClassLoader());
        // The class name is written in full because the field NearestDriver hides the class of the
        // same name here. The short form NearestDriver.CREATOR would resolve to the field.
        Drivers = in.createTypedArrayList(com.mirelor.android.CustomerApp.models.NearestDriver.CREATOR);
    }

    public static final Creator<NearbyDrivers> CREATOR = new Creator<NearbyDrivers>() {
        @Override
        public NearbyDrivers createFromParcel(Parcel in) {
            return new NearbyDrivers(in);
        }

        @Override
        public NearbyDrivers[] newArray(int size) {
            return new NearbyDrivers[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(NearestDriver, i);
        parcel.writeTypedList(Drivers);
    }
}
