package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bookings count of one report period. Bookings is a whole number held as a string.
 */
public class Grouped implements Parcelable {

    public String Period;

    public String Bookings;

    /**
     * Reads in the order writeToParcel writes: Period, then Bookings.
     */
    protected Grouped(Parcel in) {
        Period = in.readString();
        Bookings = in.readString();
    }

    public static final Creator<Grouped> CREATOR = new Creator<Grouped>() {
        @Override
        public Grouped createFromParcel(Parcel in) {
            return new Grouped(in);
        }

        @Override
        public Grouped[] newArray(int size) {
            return new Grouped[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Period);
        dest.writeString(Bookings);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
