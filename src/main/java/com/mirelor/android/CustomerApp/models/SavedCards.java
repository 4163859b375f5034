/*
 * Wraps a saved PaymentCard with a flag that tells whether active bookings exist, and parcels
 * both. The card is written as a nested Parcelable and rebuilt with PaymentCard's class loader.
 * The flag follows as a single byte, and any nonzero value reads as true.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedCards implements Parcelable {
    public PaymentCard savedcard;
    public boolean hasActiveBookings;

    protected SavedCards(Parcel in) {
        this.savedcard = in.readParcelable(PaymentCard.class.getClassLoader());
        this.hasActiveBookings = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.savedcard, flags);
        dest.writeByte(this.hasActiveBookings ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SavedCards> CREATOR = new Creator<SavedCards>() {
        @Override
        public SavedCards createFromParcel(Parcel source) {
            return new SavedCards(source);
        }

        @Override
        public SavedCards[] newArray(int size) {
            return new SavedCards[size];
        }
    };
}
