package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One extra of a booking's finance. Amounts are kept as raw strings.
 */
public class Extras implements Parcelable {

    public String Expense;

    public String Amount;

    public String TaxAmount;

    /**
     * Reads in the order writeToParcel writes: Expense, Amount, TaxAmount.
     */
    protected Extras(Parcel in) {
        Expense = in.readString();
        Amount = in.readString();
        TaxAmount = in.readString();
    }

    public static final Creator<Extras> CREATOR = new Creator<Extras>() {
        @Override
        public Extras createFromParcel(Parcel in) {
            return new Extras(in);
        }

        @Override
        public Extras[] newArray(int size) {
            return new Extras[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Expense);
        dest.writeString(Amount);
        dest.writeString(TaxAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
