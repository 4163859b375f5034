/*
 * One stop on a booking route, holding address parts, coordinates and a StopOrder that Booking
 * uses to find the next and final stops. Convenience constructors set only a few fields, and the
 * rest stay null. The copy constructor swaps every null for an empty string or zero. The Parcel
 * constructor and writeToParcel carry all fields in one fixed order.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingStop implements Parcelable {

    public String TenantId;
    public String Type;
    public String LocationType;
    /**
     * Position in the route; Booking's lookups expect one-based values, with the highest value
     * equal to the stop count.
     */
    public Integer StopOrder;
    public String WaitTime;
    public String WaitTimeChargable;
    public String StopSummary;
    public String Address1;
    public String Address2;
    public String Area;
    public String TownCity;
    public String County;
    public String Postcode;
    public String Country;
    /**
     * Boxed so a stop can have no coordinates; writeValue and readValue carry null through a
     * parcel.
     */
    public Double Latitude;
    public Double Longitude;
    public String Note;
    public String BookingId;
    public String CreationTime;
    public String CreationUserId;
    public String ModificationTime;
    public String ModificationUserId;
    public String Id;



    public BookingStop(){}

    public BookingStop(Integer StopOrder){}

    /**
     * Sets only the summary text and order, for example a placeholder row; the address, type and
     * coordinates remain null.
     */
    public BookingStop(String StopSummary,Integer StopOrder){
        this.StopSummary = StopSummary;
        this.StopOrder = StopOrder;
    }

    /**
     * Sets the fields needed to place a picked location on the route; the address parts and ids
     * remain null.
     */
    public BookingStop(String Type, Integer StopOrder, String StopSummary, Double Latitude, Double Longitude,String PostCode){
        this.Type = Type;
        this.StopOrder = StopOrder;
        this.StopSummary = StopSummary;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Postcode = PostCode;
    }

    /**
     * Copies every field and replaces null with "" for strings and 0 for numbers, so the copy
     * never holds a null; a null argument throws NullPointerException.
     */
    public BookingStop(BookingStop bookingStop){
        this.TenantId = bookingStop.TenantId==null? "":bookingStop.TenantId;
        this.Type = bookingStop.Type==null? "":bookingStop.Type;
        this.LocationType = bookingStop.LocationType==null? "":bookingStop.LocationType;
        // A copied stop with no order gets 0, which Booking's getNextStop and getDropStop never
        // match, because they look for orders from 1 upward.
        this.StopOrder = bookingStop.StopOrder==null? 0:bookingStop.StopOrder;
        this.WaitTime = bookingStop.WaitTime==null? "":bookingStop.WaitTime;
        this.WaitTimeChargable = bookingStop.WaitTimeChargable==null? "":bookingStop.WaitTimeChargable;
        this.StopSummary = bookingStop.StopSummary==null? "":bookingStop.StopSummary;
        this.Address1 = bookingStop.Address1==null? "":bookingStop.Address1;
        this.Address2 = bookingStop.Address2==null? "":bookingStop.Address2;
        this.Area = bookingStop.Area==null? "":bookingStop.Area;
        this.TownCity = bookingStop.TownCity==null? "":bookingStop.TownCity;
        this.County = bookingStop.County==null? "":bookingStop.County;
        this.Postcode = bookingStop.Postcode==null? "":bookingStop.Postcode;
        this.Country = bookingStop.Country==null? "":bookingStop.Country;
        // A missing coordinate becomes 0.0, so a copy cannot tell a missing position from one at
        // 0.0.
        this.Latitude = bookingStop.Latitude==null? 0:bookingStop.Latitude;
        this.Longitude = bookingStop.Longitude==null? 0:bookingStop.Longitude;
        this.Note = bookingStop.Note==null? "":bookingStop.Note;
        this.BookingId = bookingStop.BookingId==null? "":bookingStop.BookingId;
        this.CreationTime = bookingStop.CreationTime==null? "":bookingStop.CreationTime;
        this.CreationUserId = bookingStop.CreationUserId==null? "":bookingStop.CreationUserId;
        this.ModificationTime = bookingStop.ModificationTime==null? "":bookingStop.ModificationTime;
        this.ModificationUserId = bookingStop.ModificationUserId==null? "":bookingStop.ModificationUserId;
        this.Id = bookingStop.Id==null? "":bookingStop.Id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field; reordering one side
        // corrupts every later field.
        dest.writeString(this.TenantId);
        dest.writeString(this.Type);
        dest.writeString(this.LocationType);
        // writeValue keeps a null StopOrder as null; the copy constructor, by contrast, replaces
        // it with 0.
        dest.writeValue(this.StopOrder);
        dest.writeString(this.WaitTime);
        dest.writeString(this.WaitTimeChargable);
        dest.writeString(this.StopSummary);
        dest.writeString(this.Address1);
        dest.writeString(this.Address2);
        dest.writeString(this.Area);
        dest.writeString(this.TownCity);
        dest.writeString(this.County);
        dest.writeString(this.Postcode);
        dest.writeString(this.Country);
        dest.writeValue(this.Latitude);
        dest.writeValue(this.Longitude);
        dest.writeString(this.Note);
        dest.writeString(this.BookingId);
        dest.writeString(this.CreationTime);
        dest.writeString(this.CreationUserId);
        dest.writeString(this.ModificationTime);
        dest.writeString(this.ModificationUserId);
        dest.writeString(this.Id);
    }

    protected BookingStop(Parcel in) {
        this.TenantId = in.readString();
        this.Type = in.readString();
        this.LocationType = in.readString();
        // readValue returns null when null was written, so StopOrder may still be null after a
        // parcel round trip.
        this.StopOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.WaitTime = in.readString();
        this.WaitTimeChargable = in.readString();
        this.StopSummary = in.readString();
        this.Address1 = in.readString();
        this.Address2 = in.readString();
        this.Area = in.readString();
        this.TownCity = in.readString();
        this.County = in.readString();
        this.Postcode = in.readString();
        this.Country = in.readString();
        this.Latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.Longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.Note = in.readString();
        this.BookingId = in.readString();
        this.CreationTime = in.readString();
        this.CreationUserId = in.readString();
        this.ModificationTime = in.readString();
        this.ModificationUserId = in.readString();
        this.Id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booking's parcel code passes this CREATOR to createTypedArrayList to rebuild its stop list.
     */
    public static final Parcelable.Creator<BookingStop> CREATOR = new Parcelable.Creator<BookingStop>() {
        @Override
        public BookingStop createFromParcel(Parcel in) {
            return new BookingStop(in);
        }

        @Override
        public BookingStop[] newArray(int size) {
            return new BookingStop[size];
        }
    };
}
