/*
 * Bundles a payment card with a message so the pair can travel in an Android Parcel, rebuilt
 * through CREATOR by the protected constructor.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AddCard implements Parcelable {

    public PaymentCard Card;
    public String Message;

    protected AddCard(Parcel in) {
        Message = in.readString();
        // Card is read after Message because writeToParcel writes Message first, and a Parcel
        // keeps no field names, only order.
        Card = in.readParcelable(PaymentCard.class.getClassLoader());
    }

    public static final Creator<AddCard> CREATOR = new Creator<AddCard>() {
        @Override
        public AddCard createFromParcel(Parcel in) {
            return new AddCard(in);
        }

        @Override
        public AddCard[] newArray(int size) {
            return new AddCard[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Message);
        dest.writeParcelable(Card, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
