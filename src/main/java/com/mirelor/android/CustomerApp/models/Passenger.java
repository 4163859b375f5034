/*
 * Holds a passenger's profile, client, scores, widgets and daily stats. The copy constructor
 * replaces several null strings with defaults and shares the client and lists with the source. The
 * Parcel constructor and writeToParcel follow one fixed field order, using flag bytes so the
 * Boolean and numeric wrapper fields can come back as null. getFullName and getImageUrl build
 * display values from the stored fields.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.android.CustomerApp.common.recyclerview.StringUtils;

import java.util.ArrayList;

public class Passenger implements Parcelable {

    public ArrayList<Widgets> Widgets;
    public String TenantId;
    public String Firstname;
    public String Surname;
    public String ClientId;
    public String Phone;
    public String SavedAddressCount;
    public String SavedCardsCount;
    public String Mobile;
    public String Email;
    public Boolean Active;
    public Client Client;
    public String ImageUrl;
    public Float ScoreOverall;
    public Integer ScoreBooking;
    public Float ScoreRevenue;
    public String Id;
    public String FullName;
    public ArrayList<DailyStats> DailyStats;

    public Passenger(Passenger passenger) {
        TenantId = passenger.TenantId;
        // Surname, Firstname, Mobile, ImageUrl, FullName and SavedCardsCount become "" when null,
        // and SavedAddressCount becomes "0". The other fields are copied unchanged, nulls
        // included.
        Surname = passenger.Surname == null ? "" : passenger.Surname;
        Firstname = passenger.Firstname == null ? "" : passenger.Firstname;
        ClientId = passenger.ClientId;
        // Client, Widgets and DailyStats are assigned by reference, so the copy and the source
        // point at the same objects and lists.
        Client = passenger.Client;
        Phone = passenger.Phone;
        Mobile = passenger.Mobile == null ? "" : passenger.Mobile;
        Email = passenger.Email;
        Active = passenger.Active;
        ImageUrl = passenger.ImageUrl == null ? "" : passenger.ImageUrl;
        ScoreOverall = passenger.ScoreOverall;
        ScoreBooking = passenger.ScoreBooking;
        ScoreRevenue = passenger.ScoreRevenue;
        FullName = passenger.FullName == null ? "" : passenger.FullName;
        Id = passenger.Id;
        SavedAddressCount = passenger.SavedAddressCount == null ? "0" : passenger.SavedAddressCount;
        SavedCardsCount = passenger.SavedCardsCount == null ? "" : passenger.SavedCardsCount;
        Widgets = passenger.Widgets;
        DailyStats = passenger.DailyStats;
    }

    protected Passenger(Parcel in) {
        TenantId = in.readString();
        Firstname = in.readString();
        Surname = in.readString();
        ClientId = in.readString();
        Phone = in.readString();
        SavedAddressCount = in.readString();
        SavedCardsCount = in.readString();
        Mobile = in.readString();
        Email = in.readString();
        // This byte encodes a nullable Boolean, matching writeToParcel: 0 means null, 1 means true
        // and 2 means false. Any nonzero value other than 1 reads as false.
        byte tmpActive = in.readByte();
        Active = tmpActive == 0 ? null : tmpActive == 1;
        Client = in.readParcelable(Client.class.getClassLoader());
        ImageUrl = in.readString();
        // Each score is preceded by a flag byte. A 0 means null and nothing follows; a 1 means the
        // value follows. For ScoreBooking 7 the parcel holds byte 1 and then int 7.
        if (in.readByte() == 0) {
            ScoreOverall = null;
        } else {
            ScoreOverall = in.readFloat();
        }
        if (in.readByte() == 0) {
            ScoreBooking = null;
        } else {
            ScoreBooking = in.readInt();
        }
        if (in.readByte() == 0) {
            ScoreRevenue = null;
        } else {
            ScoreRevenue = in.readFloat();
        }
        Id = in.readString();
        FullName = in.readString();
        // The class names are written in full because the fields Widgets and DailyStats hide them,
        // so the short forms would refer to the list fields.
        Widgets = in.createTypedArrayList(com.mirelor.android.CustomerApp.models.Widgets.CREATOR);
        DailyStats = in.createTypedArrayList(com.mirelor.android.CustomerApp.models.DailyStats.CREATOR);
    }

    /**
     * Built from Firstname and Surname only, ignoring the FullName field. "Ann" and "Lee" give
     * "Ann Lee", and a null part appears as "null".
     */
    public String getFullName() {
        return Firstname + " " + Surname;
    }

    public String getImageUrl() {
        // Appends "?" and the result of StringUtils.getRandomString(3) to ImageUrl. A null
        // ImageUrl yields a string that starts with "null?".
        return ImageUrl + "?" + StringUtils.getRandomString(3);
    }

    public static final Creator<Passenger> CREATOR = new Creator<Passenger>() {
        @Override
        public Passenger createFromParcel(Parcel in) {
            return new Passenger(in);
        }

        @Override
        public Passenger[] newArray(int size) {
            return new Passenger[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(TenantId);
        parcel.writeString(Firstname);
        parcel.writeString(Surname);
        parcel.writeString(ClientId);
        parcel.writeString(Phone);
        parcel.writeString(SavedAddressCount);
        parcel.writeString(SavedCardsCount);
        parcel.writeString(Mobile);
        parcel.writeString(Email);
        parcel.writeByte((byte) (Active == null ? 0 : Active ? 1 : 2));
        parcel.writeParcelable(Client, i);
        parcel.writeString(ImageUrl);
        if (ScoreOverall == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(ScoreOverall);
        }
        if (ScoreBooking == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(ScoreBooking);
        }
        if (ScoreRevenue == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeFloat(ScoreRevenue);
        }
        parcel.writeString(Id);
        parcel.writeString(FullName);
        parcel.writeTypedList(Widgets);
        parcel.writeTypedList(DailyStats);
    }
}
