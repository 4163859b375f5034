/*
 * Holds one payment card's number, expiry, security code, billing details, default flag, id and
 * type, and moves it between Android components as a Parcelable. The public constructor trims the
 * expiry year. writeToParcel and the Parcel constructor carry all ten fields in one fixed order,
 * and CREATOR rebuilds instances from that stream. The no-argument constructor leaves every field
 * at its Java default, for callers that fill fields directly.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentCard implements Parcelable {
    public String CardNumber;
    public String ExpirationMonth;
    public String ExpirationYear;
    public String Cvc;
    public String BillingName;
    public String BillingAddress;
    public String BillingPostcode;
    public boolean DefaultCard;
    public String Id;
    public String Type;

    /**
     * This constructor does not set Id, so Id stays null until a caller assigns it.
     */
    public PaymentCard(String CardNumber, String ExpirationMonth, String ExpirationYear, String Cvc, String BillingName, String BillingAddress, String BillingPostcode, boolean DefaultCard,String Type) {
        this.CardNumber = CardNumber;
        this.ExpirationMonth = ExpirationMonth;
        // Keeps at most the last two characters. "2027" becomes "27", while "7" stays "7" because
        // the start index is clamped to 0. A null year throws NullPointerException here.
        this.ExpirationYear = ExpirationYear.substring(Math.max(ExpirationYear.length() - 2, 0)) ;
        this.Cvc = Cvc;
        this.BillingName = BillingName;
        this.BillingAddress = BillingAddress;
        this.BillingPostcode = BillingPostcode;
        this.DefaultCard = DefaultCard;
        this.Type=Type;

    }

    @Override
    public String toString() {
        // Lists eight of the fields; Id and Type are left out of the text.
        return "PaymentCard{" +
                "CardNumber='" + CardNumber + '\'' +
                ", ExpirationMonth='" + ExpirationMonth + '\'' +
                ", ExpirationYear='" + ExpirationYear + '\'' +
                ", Cvc='" + Cvc + '\'' +
                ", BillingName='" + BillingName + '\'' +
                ", BillingAddress='" + BillingAddress + '\'' +
                ", BillingPostcode='" + BillingPostcode + '\'' +
                ", DefaultCard=" + DefaultCard +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.CardNumber);
        dest.writeString(this.ExpirationMonth);
        dest.writeString(this.ExpirationYear);
        dest.writeString(this.Cvc);
        dest.writeString(this.BillingName);
        dest.writeString(this.BillingAddress);
        dest.writeString(this.BillingPostcode);
        // The boolean goes out as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.DefaultCard ? (byte) 1 : (byte) 0);
        dest.writeString(this.Id);
        dest.writeString(this.Type);
    }

    public PaymentCard() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. The parcel holds no field names, so
     * reordering either side shifts every later value. This path stores ExpirationYear as
     * parcelled, without the two-character trim.
     */
    protected PaymentCard(Parcel in) {
        this.CardNumber = in.readString();
        this.ExpirationMonth = in.readString();
        this.ExpirationYear = in.readString();
        this.Cvc = in.readString();
        this.BillingName = in.readString();
        this.BillingAddress = in.readString();
        this.BillingPostcode = in.readString();
        this.DefaultCard = in.readByte() != 0;
        this.Id = in.readString();
        this.Type=in.readString();
    }

    public static final Creator<PaymentCard> CREATOR = new Creator<PaymentCard>() {
        @Override
        public PaymentCard createFromParcel(Parcel source) {
            return new PaymentCard(source);
        }

        @Override
        public PaymentCard[] newArray(int size) {
            return new PaymentCard[size];
        }
    };
}
