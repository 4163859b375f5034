/*
 * Holds a client's main and billing addresses, their optional coordinates, a list of known
 * locations and two stop summaries, and moves them through an Android Parcel. The reading
 * constructor and writeToParcel must walk the fields in exactly the same order. That order is the
 * billing coordinates and strings first, then the main ones, then the list and the two summaries.
 * Any reordering on one side shifts every later read.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClientAddress implements Parcelable {
    public String Address1;
    public String Address2;
    public String Area;
    public String TownCity;
    public String County;
    public String Postcode;
    public String Country;
    /**
     * The coordinates are boxed, so each may be null; the parcel marks this with a presence byte
     * in front of each one.
     */
    public Double Latitude;
    public Double Longitude;
    public String BillingAddress1;
    public String BillingAddress2;
    public String BillingArea;
    public String BillingTownCity;
    public String BillingCounty;
    public String BillingPostcode;
    public String BillingCountry;
    public Double BillingLatitude;
    public Double BillingLongitude;
    public ArrayList<AddressPredictions> KnownLocations;
    public String BillingAddressStopSummary;
    public String AddressStopSummary;

    /**
     * Reads each nullable Double as a flag byte, followed by the double only when the flag is
     * nonzero, matching the 0/1 flags that writeToParcel emits.
     */
    protected ClientAddress(Parcel in) {
        if (in.readByte() == 0) {
            BillingLongitude = null;
        } else {
            BillingLongitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            BillingLatitude = null;
        } else {
            BillingLatitude = in.readDouble();
        }
        BillingCountry = in.readString();
        BillingPostcode = in.readString();
        BillingCounty = in.readString();
        BillingTownCity = in.readString();
        BillingArea = in.readString();
        BillingAddress2 = in.readString();
        BillingAddress1 = in.readString();
        if (in.readByte() == 0) {
            Longitude = null;
        } else {
            Longitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            Latitude = null;
        } else {
            Latitude = in.readDouble();
        }
        Country = in.readString();
        Postcode = in.readString();
        County = in.readString();
        TownCity = in.readString();
        Area = in.readString();
        Address2 = in.readString();
        Address1 = in.readString();
        // Rebuilds the list with AddressPredictions.CREATOR. writeTypedList writes -1 for a null
        // list, and createTypedArrayList then returns null, so a null list stays null rather than
        // becoming empty.
        KnownLocations = in.createTypedArrayList(AddressPredictions.CREATOR);
        AddressStopSummary = in.readString();
        BillingAddressStopSummary = in.readString();
    }

    /**
     * In both pairs, longitude is written before latitude, and the string fields go in reverse of
     * their declaration order. The reading constructor relies on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null value writes only the 0 flag and no double. For example, a null BillingLongitude
        // and a BillingLatitude of 1.5 write 0, then 1, then 1.5.
        if (BillingLongitude == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeDouble(BillingLongitude);
        }
        if (BillingLatitude == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeDouble(BillingLatitude);
        }
        parcel.writeString(BillingCountry);
        parcel.writeString(BillingPostcode);
        parcel.writeString(BillingCounty);
        parcel.writeString(BillingTownCity);
        parcel.writeString(BillingArea);
        parcel.writeString(BillingAddress2);
        parcel.writeString(BillingAddress1);
        if (Longitude == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeDouble(Longitude);
        }
        if (Latitude == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeDouble(Latitude);
        }
        parcel.writeString(Country);
        parcel.writeString(Postcode);
        parcel.writeString(County);
        parcel.writeString(TownCity);
        parcel.writeString(Area);
        parcel.writeString(Address2);
        parcel.writeString(Address1);
        parcel.writeTypedList(KnownLocations);
        // AddressStopSummary is written before BillingAddressStopSummary, which is the reverse of
        // their declaration order, and the constructor reads them the same way.
        parcel.writeString(AddressStopSummary);
        parcel.writeString(BillingAddressStopSummary);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ClientAddress> CREATOR = new Parcelable.Creator<ClientAddress>() {
        @Override
        public ClientAddress createFromParcel(Parcel in) {
            return new ClientAddress(in);
        }

        @Override
        public ClientAddress[] newArray(int size) {
            return new ClientAddress[size];
        }
    };
}
