/*
 * Holds one chart period's date text and three booking counts. It is parcelled as the date string
 * followed by the three ints in declaration order.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;

public class ChartPeriod implements Parcelable{
    public String Date;
    public int CountBookings;
    public int CountAssignedBookings;
    public int CountClientBookings;

    protected ChartPeriod(Parcel in) {
        Date = in.readString();
        CountBookings = in.readInt();
        CountAssignedBookings = in.readInt();
        CountClientBookings = in.readInt();
    }

    /**
     * Copies another period but reformats its date through getFormattedDate; the Parcel
     * constructor keeps the date exactly as read.
     */
    public ChartPeriod(ChartPeriod value){
        Date = getFormattedDate(value.Date);
        CountBookings = value.CountBookings;
        CountAssignedBookings = value.CountAssignedBookings;
        CountClientBookings = value.CountClientBookings;
    }

    /**
     * Turns year-month-day text into day/month and drops the year. Text after the date is ignored
     * because parse reads from the start. Null or unparsable input is returned unchanged through
     * the catch, and this includes a value already in dd/MM form, so copying twice is harmless.
     */
    private String getFormattedDate(String date){
        //change yyyy-MM-dd to dd/MM
        SimpleDateFormat input =new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output=new SimpleDateFormat("dd/MM");
        try{
            return output.format(input.parse(date));
        }catch (Exception e){
            return date;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Date);
        parcel.writeInt(CountBookings);
        parcel.writeInt(CountAssignedBookings);
        parcel.writeInt(CountClientBookings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChartPeriod> CREATOR = new Parcelable.Creator<ChartPeriod>() {
        @Override
        public ChartPeriod createFromParcel(Parcel in) {
            return new ChartPeriod(in);
        }

        @Override
        public ChartPeriod[] newArray(int size) {
            return new ChartPeriod[size];
        }
    };
}
