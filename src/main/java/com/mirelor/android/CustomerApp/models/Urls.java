/*
 * Bundles three URL strings, a default, a live and a dev one, so they can be passed between
 * Android components as a Parcelable.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Urls implements Parcelable {
    public String DefaultUrl;
    public String LiveUrl;
    public String DevUrl;

    /**
     * Reads in the order writeToParcel writes; a null string round-trips as null.
     */
    protected Urls(Parcel in) {
        DefaultUrl = in.readString();
        LiveUrl = in.readString();
        DevUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DefaultUrl);
        dest.writeString(LiveUrl);
        dest.writeString(DevUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Urls> CREATOR = new Creator<Urls>() {
        @Override
        public Urls createFromParcel(Parcel in) {
            return new Urls(in);
        }

        @Override
        public Urls[] newArray(int size) {
            return new Urls[size];
        }
    };
}
