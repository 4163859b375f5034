/*
 * Represents text split into a main part and a secondary part, with the matched substrings of the
 * main text. Gson fills it from JSON, and it is passed between components as a Parcelable.
 * Parcelling writes the main text, then the substring list, then the secondary text, an order that
 * differs from the field declarations, and the Parcel constructor mirrors it.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StructuredFormatting implements Parcelable {

    @Expose
    @SerializedName("main_text_matched_substrings")
    public List<MainTextMatchedSubstring> mainTextMatchedSubstrings = null;


    @Expose

    @SerializedName("secondary_text")
    public String secondaryText;
    @Expose
    @SerializedName("main_text")
    public String mainText;

    public StructuredFormatting() {
    }

    protected StructuredFormatting(Parcel in) {
        this.mainText = (String) in.readValue(String.class.getClassLoader());
        // A fresh list is created before readList fills it, so this field is never null after
        // unparcelling.
        this.mainTextMatchedSubstrings = new ArrayList<>();
        in.readList(this.mainTextMatchedSubstrings, MainTextMatchedSubstring.class.getClassLoader());
        this.secondaryText = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<StructuredFormatting> CREATOR = new Creator<StructuredFormatting>() {
        @Override
        public StructuredFormatting createFromParcel(Parcel source) {
            return new StructuredFormatting(source);
        }

        @Override
        public StructuredFormatting[] newArray(int size) {
            return new StructuredFormatting[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.mainText);
        dest.writeList(this.mainTextMatchedSubstrings);
        dest.writeValue(this.secondaryText);
    }

}
