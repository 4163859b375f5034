/*
 * Holds a company's name, phone, locale, time zone, currency and default app client id, and passes
 * them through an Android Parcel as six strings in declaration order.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Company implements Parcelable {
    public String Name;
    public String Phone;
    public String Locale;
    public String TimeZone;
    public String Currency;
    public String DefaultAppClientId;

    /**
     * Reads the six strings in the same order that writeToParcel writes them.
     */
    public Company(Parcel in) {
        Name = in.readString();
        Phone = in.readString();
        Locale = in.readString();
        TimeZone = in.readString();
        Currency = in.readString();
        DefaultAppClientId = in.readString();
    }

    /**
     * Fills only name and phone. The other four fields stay null and go into a parcel as null
     * strings.
     */
    public Company(String name, String phone) {
        Name = name;
        Phone = phone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(Phone);
        dest.writeString(Locale);
        dest.writeString(TimeZone);
        dest.writeString(Currency);
        dest.writeString(DefaultAppClientId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Company> CREATOR = new Parcelable.Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel in) {
            return new Company(in);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };
}
