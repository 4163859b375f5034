/*
 * Holds one driver's speed, position, bearing and id, and copies them field by field to and from a
 * Parcel.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NearDriver implements Parcelable {

    public float Speed;
    public double Latitude;
    public double Longitude;
    public float Bearing;
    public String DriverId;

    public NearDriver(float speed, double latitude, double longitude, float bearing, String driverId) {
        Speed = speed;
        Latitude = latitude;
        Longitude = longitude;
        Bearing = bearing;
        DriverId = driverId;
    }


    /**
     * Reads with the same primitive types and in the same order as writeToParcel: a float, two
     * doubles, a float, then the id string. A mismatch in type or order would shift every later
     * read.
     */
    protected NearDriver(Parcel in) {
        Speed = in.readFloat();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        Bearing = in.readFloat();
        DriverId = in.readString();
    }

    public static final Creator<NearDriver> CREATOR = new Creator<NearDriver>() {
        @Override
        public NearDriver createFromParcel(Parcel in) {
            return new NearDriver(in);
        }

        @Override
        public NearDriver[] newArray(int size) {
            return new NearDriver[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(Speed);
        parcel.writeDouble(Latitude);
        parcel.writeDouble(Longitude);
        parcel.writeFloat(Bearing);
        parcel.writeString(DriverId);
    }
}
