/*
 * Holds a country name, dial code and code, and moves them through an Android Parcel as three
 * strings in the same order on both sides.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryCode implements Parcelable {

    public String name;
    public String dial_code;
    public String code;

    /**
     * Creates an instance whose three fields all stay null until they are assigned.
     */
    public CountryCode() {

    }

    protected CountryCode(Parcel in) {
        name = in.readString();
        dial_code = in.readString();
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(dial_code);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CountryCode> CREATOR = new Parcelable.Creator<CountryCode>() {
        @Override
        public CountryCode createFromParcel(Parcel in) {
            return new CountryCode(in);
        }

        @Override
        public CountryCode[] newArray(int size) {
            return new CountryCode[size];
        }
    };
}
