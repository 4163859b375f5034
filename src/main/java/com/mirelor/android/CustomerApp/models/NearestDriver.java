/*
 * Holds a driver together with its distance and ETA strings, but parcels only the two strings.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NearestDriver implements Parcelable {

    public NearDriver Driver;
    public String Distance;
    public String ETA;

    /**
     * Driver is neither read nor written, so after a parcel round trip it is null while Distance
     * and ETA are kept.
     */
    protected NearestDriver(Parcel in) {
        Distance = in.readString();
        ETA = in.readString();
    }

    public static final Creator<NearestDriver> CREATOR = new Creator<NearestDriver>() {
        @Override
        public NearestDriver createFromParcel(Parcel in) {
            return new NearestDriver(in);
        }

        @Override
        public NearestDriver[] newArray(int size) {
            return new NearestDriver[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Distance);
        parcel.writeString(ETA);
    }
}
