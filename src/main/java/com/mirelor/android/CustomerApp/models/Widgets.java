/*
 * Carries five dashboard figures (saved address, saved card, booking and upcoming booking counts,
 * and a total amount spent), all held as strings, and parcels them between components.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Widgets implements Parcelable {
    public String SavedAddressesCount;
    public String SavedCardsCount;
    public String BookingsCount;
    public String UpcomingBookingsCount;
    public String TotalAmountSpend;

    /**
     * Reads the five strings in writeToParcel's order; being strings they pass through with no
     * number parsing, and null values survive the round trip.
     */
    protected Widgets(Parcel in) {
        SavedAddressesCount = in.readString();
        SavedCardsCount = in.readString();
        BookingsCount = in.readString();
        UpcomingBookingsCount = in.readString();
        TotalAmountSpend = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SavedAddressesCount);
        dest.writeString(SavedCardsCount);
        dest.writeString(BookingsCount);
        dest.writeString(UpcomingBookingsCount);
        dest.writeString(TotalAmountSpend);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Widgets> CREATOR = new Creator<Widgets>() {
        @Override
        public Widgets createFromParcel(Parcel in) {
            return new Widgets(in);
        }

        @Override
        public Widgets[] newArray(int size) {
            return new Widgets[size];
        }
    };
}
