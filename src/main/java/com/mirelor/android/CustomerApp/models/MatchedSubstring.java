/*
 * Holds a Gson-parsed length and offset pair and copies both ints to and from a Parcel.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MatchedSubstring implements Parcelable {

    protected MatchedSubstring(Parcel in) {
        // Each int is stored as a boxed Integer by writeValue and unboxed here by the cast. The
        // read order, length and then offset, mirrors writeToParcel.
        length = (int) in.readValue(int.class.getClassLoader());
        offset = (int) in.readValue(int.class.getClassLoader());
    }

    public static final Creator<MatchedSubstring> CREATOR = new Creator<MatchedSubstring>() {
        @Override
        public MatchedSubstring createFromParcel(Parcel in) {
            return new MatchedSubstring(in);
        }

        @Override
        public MatchedSubstring[] newArray(int size) {
            return new MatchedSubstring[size];
        }
    };

    public MatchedSubstring() {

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
