/*
 * Holds a price-quote answer: the estimated distance and minutes, a list of Quote entries, the
 * nearest driver's ETA and route directions. The class is filled from JSON, and the Parcel
 * constructor and writeToParcel carry it between components. The nullable boxed numbers use a
 * one-byte presence flag, so the reader and writer must agree on both order and encoding.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BookingQuote implements Parcelable
{

    public Double EstimatedDistance;
    public Integer EstimatedMins;
    /**
     * Starts empty so that JSON without quotes still yields a list; rebuilding from a parcel
     * replaces it with whatever was written, which is null if null was written.
     */
    public ArrayList<Quote> Quotes = new ArrayList<Quote>();
    public NearestDriver NearestDriverETA;

    /**
     * The annotation maps the JSON key "Directions" onto the lower-case field.
     */
    @Expose
    @SerializedName(value = "Directions")
    public Directions directions;

    protected BookingQuote(Parcel in) {
        this.directions = in.readParcelable(Directions.class.getClassLoader());
        // A zero byte means the writer had null and no double follows; any other value means eight
        // bytes of double come next.
        if (in.readByte() == 0) {
            this.EstimatedDistance = null;
        } else {
            this.EstimatedDistance = in.readDouble();
        }
        if (in.readByte() == 0) {
            this.EstimatedMins = null;
        } else {
            this.EstimatedMins = in.readInt();
        }
        this.Quotes = in.createTypedArrayList(Quote.CREATOR);
        this.NearestDriverETA = in.readParcelable(NearestDriver.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.directions, flags);
        if (this.EstimatedDistance == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeDouble(this.EstimatedDistance);
        }
        if (this.EstimatedMins == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(this.EstimatedMins);
        }
        // Written after both numbers and before the driver ETA, which is the order the constructor
        // reads them in.
        dest.writeTypedList(Quotes);
        dest.writeParcelable(this.NearestDriverETA, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BookingQuote> CREATOR = new Parcelable.Creator<BookingQuote>() {
        @Override
        public BookingQuote createFromParcel(Parcel in) {
            return new BookingQuote(in);
        }

        @Override
        public BookingQuote[] newArray(int size) {
            return new BookingQuote[size];
        }
    };
}
