/*
 * Holds the money breakdown of a booking and moves it through a Parcel. Most amounts are stored as
 * decimal strings and are parsed only when the getters run. getTotalCost and getTotalTax add those
 * strings as doubles and round half-up to two places. getWaitingCost formats straight from the
 * string. No getter catches parse errors, so a null or non-numeric amount throws to the caller.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class BookingFinance implements Parcelable {

    /**
     * These amounts are decimal strings; each getter parses them when called, and every string a
     * getter reads must be non-null and numeric.
     */
    public String InvoiceCost;
    public String InvoiceTax;
    public String WaitingTax;
    public List<Adjustments> Adjustments;
    public String ActualTax;
    public Integer WaitingTime;
    public String ActualCost;
    public String EstimatedDistance;
    public String ExtrasTotal;
    public String AdjustmentsTotal;
    public List<Extras> Extras;
    public String AdjustmentsTax;
    public String Id;
    public String LocalId;
    public String ExtrasTax;
    public String WaitingCost;

    /**
     * Reads in writeToParcel's order, which differs from the field declaration order; only the
     * write order matters.
     */
    protected BookingFinance(Parcel in) {
        this.InvoiceCost = in.readString();
        this.InvoiceTax = in.readString();
        this.WaitingTax = in.readString();
        this.Adjustments = in.createTypedArrayList(com.mirelor.android.CustomerApp.models.Adjustments.CREATOR);
        this.ActualTax = in.readString();
        this.Extras = in.createTypedArrayList(com.mirelor.android.CustomerApp.models.Extras.CREATOR);
        this.AdjustmentsTax = in.readString();
        // Int flag 1 precedes a present WaitingTime; flag 0 stands for null.
        if (in.readInt() == 0x01) {
            this.WaitingTime = in.readInt();
        } else {
            this.WaitingTime = null;
        }
        this.ActualCost = in.readString();
        this.EstimatedDistance = in.readString();
        this.ExtrasTotal = in.readString();
        this.AdjustmentsTotal = in.readString();
        this.Id = in.readString();
        this.LocalId = in.readString();
        this.ExtrasTax = in.readString();
        this.WaitingCost = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.InvoiceCost);
        dest.writeString(this.InvoiceTax);
        dest.writeString(this.WaitingTax);
        dest.writeTypedList(Adjustments);
        dest.writeString(this.ActualTax);
        dest.writeTypedList(Extras);
        dest.writeString(this.AdjustmentsTax);
        if (this.WaitingTime == null) {
            dest.writeInt(0x00);
        } else {
            dest.writeInt(0x01);
            dest.writeInt(this.WaitingTime);
        }
        dest.writeString(this.ActualCost);
        dest.writeString(this.EstimatedDistance);
        dest.writeString(this.ExtrasTotal);
        dest.writeString(this.AdjustmentsTotal);
        dest.writeString(this.Id);
        dest.writeString(this.LocalId);
        dest.writeString(this.ExtrasTax);
        dest.writeString(this.WaitingCost);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BookingFinance> CREATOR = new Parcelable.Creator<BookingFinance>() {
        @Override
        public BookingFinance createFromParcel(Parcel in) {
            return new BookingFinance(in);
        }

        @Override
        public BookingFinance[] newArray(int size) {
            return new BookingFinance[size];
        }
    };

    public String getTotalCost(){
        // Sums the base cost, waiting cost, adjustments and extras together with the tax on each,
        // eight parsed values in all; for example, ActualCost "10.00" and ActualTax "2.00" with
        // the rest "0" yield "12.00".
        Double totalCost = Double.parseDouble(ActualCost)+
                Double.parseDouble(ActualTax)+
                Double.parseDouble(WaitingCost)+
                Double.parseDouble(WaitingTax)+
                Double.parseDouble(AdjustmentsTotal)+
                Double.parseDouble(AdjustmentsTax)+
                Double.parseDouble(ExtrasTotal)+
                Double.parseDouble(ExtrasTax);

        // new BigDecimal(double) takes the exact binary value of the sum, so a total stored as
        // 1.005 is really slightly below it and rounds to "1.00".
        return String.valueOf(new BigDecimal(totalCost).setScale(2, RoundingMode.HALF_UP));
    }

    public String getTotalTax(){
        Double totalTax = Double.parseDouble(ActualTax)+
                Double.parseDouble(WaitingTax)+
                Double.parseDouble(AdjustmentsTax)+
                Double.parseDouble(ExtrasTax);

        // A zero tax total returns an empty string, so callers show nothing instead of "0.00".
        if(totalTax == 0){
            return "";
        }
        return String.valueOf(new BigDecimal(totalTax).setScale(2, RoundingMode.HALF_UP));
    }

    public String getWaitingTime(){
        // String.valueOf on a null Integer yields the text "null", not an empty string.
        return String.valueOf(WaitingTime);
    }

    public String getWaitingCost(){
        // A zero cost returns "" for display; a null string throws here before any formatting.
        if(Double.parseDouble(WaitingCost) == 0){
            return "";
        }
        // Unlike the totals, this builds the BigDecimal from the decimal string itself, so "3.456"
        // rounds exactly to "3.46".
        return String.valueOf(new BigDecimal(WaitingCost).setScale(2, RoundingMode.HALF_UP));
    }
}
