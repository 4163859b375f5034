/*
 * Carries one driver position sample (coordinates, driver id, speed and bearing) and moves it
 * through an Android Parcel. The coordinates are written as doubles, the id as a string, and speed
 * and bearing as floats, and the reading constructor must take them in that same order. Only
 * DriverId can be null, because the other fields are primitives.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverLocationUpdate implements Parcelable {
    public double Latitude;
    public double Longitude;
    public String DriverId;
    public float Speed;
    public float Bearing;

    public DriverLocationUpdate(double latitude, double longitude, String driverId, float speed, float bearing) {
        Latitude = latitude;
        Longitude = longitude;
        DriverId = driverId;
        Speed = speed;
        Bearing = bearing;
    }

    protected DriverLocationUpdate(Parcel in) {
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        DriverId = in.readString();
        Speed = in.readFloat();
        Bearing = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeString(DriverId);
        dest.writeFloat(Speed);
        dest.writeFloat(Bearing);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DriverLocationUpdate> CREATOR = new Parcelable.Creator<DriverLocationUpdate>() {
        @Override
        public DriverLocationUpdate createFromParcel(Parcel in) {
            return new DriverLocationUpdate(in);
        }

        @Override
        public DriverLocationUpdate[] newArray(int size) {
            return new DriverLocationUpdate[size];
        }
    };
}
