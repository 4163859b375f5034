/*
 * Holds a length and an offset that Gson parses from JSON, and carries the pair through a Parcel.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainTextMatchedSubstring implements Parcelable {

    protected MainTextMatchedSubstring(Parcel in) {
        // writeValue boxes each int as an Integer and readValue returns it boxed, so the cast
        // unboxes it. length must be read before offset to match the order in writeToParcel.
        length = (int) in.readValue(int.class.getClassLoader());
        offset = (int) in.readValue(int.class.getClassLoader());
    }

    public static final Creator<MainTextMatchedSubstring> CREATOR = new Creator<MainTextMatchedSubstring>() {
        @Override
        public MainTextMatchedSubstring createFromParcel(Parcel in) {
            return new MainTextMatchedSubstring(in);
        }

        @Override
        public MainTextMatchedSubstring[] newArray(int size) {
            return new MainTextMatchedSubstring[size];
        }
    };

    public MainTextMatchedSubstring() {

    }

    @Expose
    @SerializedName("length")
    public int length;

    @Expose
    @SerializedName("offset")
    public int offset;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(length);
        parcel.writeValue(offset);
    }
}
