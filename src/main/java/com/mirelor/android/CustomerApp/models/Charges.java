/*
 * Parcelable type with no state: writing adds nothing to the parcel and reading consumes nothing,
 * so it round-trips only as an empty instance.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Charges implements Parcelable{
    protected Charges(Parcel in) { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Parcelable.Creator<Charges> CREATOR = new Parcelable.Creator<Charges>() {
        @Override
        public Charges createFromParcel(Parcel in) {
            return new Charges(in);
        }

        @Override
        public Charges[] newArray(int size) {
            return new Charges[size];
        }
    };
}
