/*
 * Describes one named adjustment with its amount, type, tax id, tax amount and amount type, all
 * held as strings, and carries it across a Parcel. Adding a field means placing it at the same
 * position here and in writeToParcel.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Adjustments  implements Parcelable {

    public String Name;

    public String Amount;

    public String Type;

    public String TaxId;

    public String TaxAmount;

    public String AmountType;


    protected Adjustments(Parcel in) {
        // A Parcel holds no field names, so position alone decides which of the six strings lands
        // in which field.
        Name = in.readString();
        Amount = in.readString();
        Type = in.readString();
        TaxId = in.readString();
        TaxAmount = in.readString();
        AmountType = in.readString();
    }

    public static final Creator<Adjustments> CREATOR = new Creator<Adjustments>() {
        @Override
        public Adjustments createFromParcel(Parcel in) {
            return new Adjustments(in);
        }

        @Override
        public Adjustments[] newArray(int size) {
            return new Adjustments[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(Amount);
        dest.writeString(Type);
        dest.writeString(TaxId);
        dest.writeString(TaxAmount);
        dest.writeString(AmountType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
