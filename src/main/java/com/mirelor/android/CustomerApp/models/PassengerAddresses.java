/*
 * Holds one address for a passenger, with constructors for copying, for a full address, and for an
 * entry flagged isFake that carries only a summary and a name. Every parcelled field goes through
 * writeValue and readValue in one shared order, so null strings and null coordinates survive a
 * round trip. isFake is not parcelled. getStopSummary builds a comma-separated line from the
 * address parts rather than returning the StopSummary field.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PassengerAddresses implements Parcelable {

    public String TenantId;
    public String StopSummary;
    public String Name;
    public String Address1;
    public String Address2;
    public String Area;
    public String TownCity;
    public String County;
    public String Postcode;
    public String Country;
    public Double Latitude;
    public Double Longitude;
    public String Note;
    public String PassengerId;
    /**
     * Set only by the three-argument constructor. Neither the copy constructor nor the parcel
     * carries it, so any other path leaves it false.
     */
    public boolean isFake;
    @Expose
    @SerializedName("Id")
    public String Id;

    public PassengerAddresses() {
    }

    /**
     * Turns null text fields into "" and null coordinates into 0.0, so the copy meets
     * getStopSummary's need for a non-null Address2. TenantId, PassengerId and Id are copied as
     * they are, nulls included.
     */
    public PassengerAddresses(PassengerAddresses passengerAddresses) {
        TenantId = passengerAddresses.TenantId;
        StopSummary = passengerAddresses.StopSummary == null ? "" : passengerAddresses.StopSummary;
        Name = passengerAddresses.Name == null ? "" : passengerAddresses.Name;
        Address1 = passengerAddresses.Address1 == null ? "" : passengerAddresses.Address1;
        Address2 = passengerAddresses.Address2 == null ? "" : passengerAddresses.Address2;
        Area = passengerAddresses.Area == null ? "" : passengerAddresses.Area;
        TownCity = passengerAddresses.TownCity == null ? "" : passengerAddresses.TownCity;
        County = passengerAddresses.County == null ? "" : passengerAddresses.County;
        Postcode = passengerAddresses.Postcode == null ? "" : passengerAddresses.Postcode;
        Country = passengerAddresses.Country == null ? "" : passengerAddresses.Country;
        Latitude = passengerAddresses.Latitude == null ? 0.0 : passengerAddresses.Latitude;
        Longitude = passengerAddresses.Longitude == null ? 0.0 : passengerAddresses.Longitude;
        Note = passengerAddresses.Note == null ? "" : passengerAddresses.Note;
        PassengerId = passengerAddresses.PassengerId;
        Id = passengerAddresses.Id;
    }

    /**
     * Leaves TenantId, PassengerId and Id null and isFake false.
     */
    public PassengerAddresses(String stopSummary, String name, String address1, String address2, String area, String townCity, String county, String postcode, String country, Double latitude, Double longitude, String note) {
        StopSummary = stopSummary;
        Name = name;
        Address1 = address1;
        Address2 = address2;
        Area = area;
        TownCity = townCity;
        County = county;
        Postcode = postcode;
        Country = country;
        Latitude = latitude;
        Longitude = longitude;
        Note = note;
    }

    /**
     * Every other field stays null here. getStopSummary would throw on such an entry, because it
     * calls isEmpty on the null Address2.
     */
    public PassengerAddresses(String stopSummary, String name, boolean isFake) {
        StopSummary = stopSummary;
        Name = name;
        this.isFake = isFake;
    }

    /**
     * Reads each field with readValue in the order writeToParcel writes it. Latitude and Longitude
     * come back as Double and may be null.
     */
    protected PassengerAddresses(Parcel in) {
        TenantId = (String) in.readValue(String.class.getClassLoader());
        StopSummary = (String) in.readValue(String.class.getClassLoader());
        Name = (String) in.readValue(String.class.getClassLoader());
        Address1 = (String) in.readValue(String.class.getClassLoader());
        Address2 = (String) in.readValue(String.class.getClassLoader());
        Area = (String) in.readValue(String.class.getClassLoader());
        TownCity = (String) in.readValue(String.class.getClassLoader());
        County = (String) in.readValue(String.class.getClassLoader());
        Postcode = (String) in.readValue(String.class.getClassLoader());
        Country = (String) in.readValue(String.class.getClassLoader());
        Latitude = (Double) in.readValue(Double.class.getClassLoader());
        Longitude = (Double) in.readValue(Double.class.getClassLoader());
        Note = (String) in.readValue(String.class.getClassLoader());
        PassengerId = (String) in.readValue(String.class.getClassLoader());
        Id = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Parcelable.Creator<PassengerAddresses> CREATOR = new Parcelable.Creator<PassengerAddresses>() {
        @Override
        public PassengerAddresses createFromParcel(Parcel in) {
            return new PassengerAddresses(in);
        }

        @Override
        public PassengerAddresses[] newArray(int size) {
            return new PassengerAddresses[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(TenantId);
        parcel.writeValue(StopSummary);
        parcel.writeValue(Name);
        parcel.writeValue(Address1);
        parcel.writeValue(Address2);
        parcel.writeValue(Area);
        parcel.writeValue(TownCity);
        parcel.writeValue(County);
        parcel.writeValue(Postcode);
        parcel.writeValue(Country);
        parcel.writeValue(Latitude);
        parcel.writeValue(Longitude);
        parcel.writeValue(Note);
        parcel.writeValue(PassengerId);
        parcel.writeValue(Id);
    }

    /**
     * Returns "" whatever the fields hold.
     */
    public String getDisplayAddress() {
        return "";
    }

    /**
     * Ignores the StopSummary field, Area and County, and needs Address2 non-null. With Address1
     * "1 High St", an empty Address2, TownCity "Leeds", Postcode "LS1" and Country "UK" it gives
     * "1 High St, Leeds, LS1, UK". With Address2 "Flat 2" the later parts are joined without
     * spaces: "1 High St, Flat 2,Leeds,LS1,UK". Null parts appear as "null".
     */
    public String getStopSummary() {
        String stopSummary = Address1;
        if (!Address2.isEmpty()) {
            stopSummary += ", " + Address2 + "," + TownCity + "," + Postcode+","+ Country;
        } else {
            stopSummary += ", " + TownCity + ", " + Postcode+", "+ Country;
        }
        return stopSummary;
    }
}
