/*
 * Summarises booking counts and costs for a report. Bookings are counted as account, cash and
 * cancelled, with a cost total for each and for invoices. Counts are primitive ints sent with
 * writeInt, and costs are nullable Doubles sent with writeValue. The Parcel constructor reads both
 * kinds interleaved in exactly the write order. getTotalInvoiceCost formats the invoice total for
 * display.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class Totals implements Parcelable {
    public int TotalAccountBookings;
    public int TotalBookings;
    public Double TotalCashBookingsCost;
    public Double TotalCancelledBookingsCost;
    public Double TotalInvoiceCost;
    public int TotalCancelledBookings;
    public Double TotalActualCost;
    public int TotalCashBookings;
    public Double TotalAccountBookingsCost;

    /**
     * Each readInt and readValue must line up with writeToParcel call by call. Swapping an int and
     * a Double would read the wrong bytes and corrupt every later field.
     */
    protected Totals(Parcel in) {
        TotalAccountBookings = in.readInt();
        TotalBookings = in.readInt();
        TotalCashBookingsCost = (Double) in.readValue(Double.class.getClassLoader());
        TotalCancelledBookingsCost = (Double) in.readValue(Double.class.getClassLoader());
        TotalInvoiceCost = (Double) in.readValue(Double.class.getClassLoader());
        TotalCancelledBookings = in.readInt();
        TotalActualCost = (Double) in.readValue(Double.class.getClassLoader());
        TotalCashBookings = in.readInt();
        TotalAccountBookingsCost = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Each Double cost field goes through writeValue, so a missing cost stays null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TotalAccountBookings);
        dest.writeInt(TotalBookings);
        dest.writeValue(TotalCashBookingsCost);
        dest.writeValue(TotalCancelledBookingsCost);
        dest.writeValue(TotalInvoiceCost);
        dest.writeInt(TotalCancelledBookings);
        dest.writeValue(TotalActualCost);
        dest.writeInt(TotalCashBookings);
        dest.writeValue(TotalAccountBookingsCost);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Totals> CREATOR = new Creator<Totals>() {
        @Override
        public Totals createFromParcel(Parcel in) {
            return new Totals(in);
        }

        @Override
        public Totals[] newArray(int size) {
            return new Totals[size];
        }
    };

    /**
     * Rounds the exact binary value half up to two places, so 99.999 gives "100.00" and a null
     * total gives "0.00".
     */
    public String getTotalInvoiceCost(){
        if (this.TotalInvoiceCost != null) {
            BigDecimal bigDecimal = new BigDecimal(this.TotalInvoiceCost);
            return String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        return "0.00";
    }
}
