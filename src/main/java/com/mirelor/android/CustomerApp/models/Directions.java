/*
 * Holds a route result (distance, encoded route, success flag and time) and moves it through an
 * Android Parcel. Every field, the string included, goes through writeValue and readValue, so each
 * one can be null. The four values must be read in the order they were written.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Directions implements Parcelable {
    public Double Distance;
    public String EncodedRoute;
    public Boolean Success;
    public Integer Time;

    protected Directions(Parcel in) {
        Distance = (Double) in.readValue(Double.class.getClassLoader());
        EncodedRoute = (String) in.readValue(String.class.getClassLoader());
        Success = (Boolean) in.readValue(Boolean.class.getClassLoader());
        Time = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Creates an empty result with all four fields null.
     */
    public Directions() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Distance);
        dest.writeValue(EncodedRoute);
        dest.writeValue(Success);
        dest.writeValue(Time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Directions> CREATOR = new Parcelable.Creator<Directions>() {
        @Override
        public Directions createFromParcel(Parcel in) {
            return new Directions(in);
        }

        @Override
        public Directions[] newArray(int size) {
            return new Directions[size];
        }
    };
}
