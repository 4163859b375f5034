/*
 * Holds one day's date text and booking count, moves them through an Android Parcel, and shows
 * both in toString.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DailyStats implements Parcelable {
    public String Date;
    /**
     * Goes through writeValue, so a missing count stays null in the parcel.
     */
    public Integer BookingsCount;

    protected DailyStats(Parcel in) {
        Date = in.readString();
        // readValue rebuilds the object from the type tag that writeValue wrote, so the cast
        // yields null when the count was null.
        BookingsCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Date);
        dest.writeValue(BookingsCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DailyStats> CREATOR = new Parcelable.Creator<DailyStats>() {
        @Override
        public DailyStats createFromParcel(Parcel in) {
            return new DailyStats(in);
        }

        @Override
        public DailyStats[] newArray(int size) {
            return new DailyStats[size];
        }
    };

    @Override
    public String toString() {
        // Places the two values inside fixed text, and a null date or count prints as the word
        // null.
        return "ClassPojo [Date = " + Date + ", BookingsCount = " + BookingsCount + "]";
    }
}
