/*
 * Holds one price quote for a vehicle type: its costs, whether the price is fixed, and its
 * passenger and bag limits. Every field is a boxed type written with writeValue and read back with
 * readValue in the same order, so nulls survive the round trip. getFinalCost turns the nullable
 * FinalCost into a two-decimal string for display.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class Quote implements Parcelable {
    public Double FinalCost;
    public Double TotalCharges;
    public Boolean IsFixed;
    public String VehicleTypeId;
    public String VehicleTypeName;
    public Integer MaxPax;
    public Integer MaxBags;
    public Double EstimatedCost;
    public Double ActualCost;

    protected Quote(Parcel in) {
        FinalCost = (Double) in.readValue(Double.class.getClassLoader());
        TotalCharges = (Double) in.readValue(Double.class.getClassLoader());
        IsFixed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        VehicleTypeId = (String) in.readValue(String.class.getClassLoader());
        VehicleTypeName = (String) in.readValue(String.class.getClassLoader());
        MaxPax = (Integer) in.readValue(Integer.class.getClassLoader());
        MaxBags = (Integer) in.readValue(Integer.class.getClassLoader());
        EstimatedCost = (Double) in.readValue(Double.class.getClassLoader());
        ActualCost = (Double) in.readValue(Double.class.getClassLoader());
    }

    public Quote() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(FinalCost);
        dest.writeValue(TotalCharges);
        dest.writeValue(IsFixed);
        dest.writeValue(VehicleTypeId);
        dest.writeValue(VehicleTypeName);
        dest.writeValue(MaxPax);
        dest.writeValue(MaxBags);
        dest.writeValue(EstimatedCost);
        dest.writeValue(ActualCost);
    }

    public static final Creator<Quote> CREATOR = new Creator<Quote>() {
        @Override
        public Quote createFromParcel(Parcel in) {
            return new Quote(in);
        }

        @Override
        public Quote[] newArray(int size) {
            return new Quote[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts the exact binary value of the double, then rounds half up to two places. 12.5 gives
     * "12.50", but 2.675 is stored as slightly under 2.675 and gives "2.67". A null cost returns
     * "0.00", and NaN or an infinite value makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public String getFinalCost() {
        if (this.FinalCost != null) {
            BigDecimal bigDecimal = new BigDecimal(this.FinalCost);
            return String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        return "0.00";
    }
}
