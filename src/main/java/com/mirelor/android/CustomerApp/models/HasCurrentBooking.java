/*
 * Carries a current-booking response, a booking id and an exception message, mapped by Gson from
 * the JSON keys named in @SerializedName and passed between Android components as a Parcelable.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HasCurrentBooking implements Parcelable {

    @SerializedName("CurrentBookingId")
    public String CurrentBookingId;

    @SerializedName("ExceptionMessage")
    public String ExceptionMessage;

    /**
     * Reads the two strings in the same order writeToParcel writes them; changing either order
     * would swap the id and the message.
     */
    protected HasCurrentBooking(Parcel in) {
        CurrentBookingId = in.readString();
        ExceptionMessage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CurrentBookingId);
        dest.writeString(ExceptionMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HasCurrentBooking> CREATOR = new Creator<HasCurrentBooking>() {
        @Override
        public HasCurrentBooking createFromParcel(Parcel in) {
            return new HasCurrentBooking(in);
        }

        @Override
        public HasCurrentBooking[] newArray(int size) {
            return new HasCurrentBooking[size];
        }
    };
}
