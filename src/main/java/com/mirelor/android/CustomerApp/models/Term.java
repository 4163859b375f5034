/*
 * Holds one term of a text, an integer offset and its string value. Gson maps it from JSON, and it
 * is parcelled as two values, offset first.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Term implements Parcelable{


    @SerializedName("offset")
    @Expose
    public int offset;
    @SerializedName("value")
    @Expose
    public String value;

    protected Term(Parcel in) {
        // writeValue boxes the int as an Integer and the cast here unboxes it. Because the offset
        // field is primitive, the written value is never null.
        offset = (int) in.readValue(int.class.getClassLoader());
        value = (String) in.readValue(String.class.getClassLoader());
    }

    public Term() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(offset);
        dest.writeValue(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Term> CREATOR = new Creator<Term>() {
        @Override
        public Term createFromParcel(Parcel in) {
            return new Term(in);
        }

        @Override
        public Term[] newArray(int size) {
            return new Term[size];
        }
    };
}
