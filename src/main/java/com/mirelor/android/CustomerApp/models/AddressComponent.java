/*
 * Holds one named part of an address, with long and short names and its type tags. Gson fills it
 * from snake_case JSON keys, and it moves between components as a Parcelable whose constructor
 * reads both names and then the type list, in the order writeToParcel writes them.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AddressComponent implements Parcelable {

    @SerializedName("long_name")
    @Expose
    public String longName;
    @SerializedName("short_name")
    @Expose
    public String shortName;
    @SerializedName("types")
    @Expose
    public List<String> types = null;

    protected AddressComponent(Parcel in) {
        // readValue pairs with writeValue, which stores a type tag before each value, so a null
        // name comes back as null.
        longName = (String) in.readValue(String.class.getClassLoader());
        shortName = (String) in.readValue(String.class.getClassLoader());
        // readList fills an existing list, so one is needed before reading
        this.types = new ArrayList<>();
        in.readList(this.types, String.class.getClassLoader());
    }

    /**
     * Leaves both names and the types list null.
     */
    public AddressComponent() {
    }

    public static final Parcelable.Creator<AddressComponent> CREATOR = new Parcelable.Creator<AddressComponent>() {
        @Override
        public AddressComponent createFromParcel(Parcel source) {
            return new AddressComponent(source);
        }

        @Override
        public AddressComponent[] newArray(int size) {
            return new AddressComponent[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.longName);
        dest.writeValue(this.shortName);
        dest.writeList(this.types);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
