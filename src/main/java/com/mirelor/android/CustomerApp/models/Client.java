/*
 * Carries a client's details between Android components as a Parcel and picks a default vehicle
 * type from the client's VehicleTypes list. The parcel holds five strings and the OnHold byte in
 * one fixed order, which the reading constructor and writeToParcel share.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Client implements Parcelable{
    public String DefaultCurrencyId;
    public String Name;
    public String Active;
    public String ImageUrl;
    public String Id;
    public boolean OnHold;
    public ArrayList<VehicleType> VehicleTypes;

    protected Client(Parcel in) {
        DefaultCurrencyId = in.readString();
        Name = in.readString();
        Active = in.readString();
        ImageUrl = in.readString();
        // OnHold travels as one byte, and any nonzero value reads back as true.
        OnHold = in.readByte() != 0;
        Id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(DefaultCurrencyId);
        dest.writeString(Name);
        dest.writeString(Active);
        dest.writeString(ImageUrl);
        dest.writeByte((byte) (OnHold ? 1 : 0));
        dest.writeString(Id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Client> CREATOR = new Parcelable.Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel in) {
            return new Client(in);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };

    /**
     * Returns the first type that is both AppBookable and IsDefault. Failing that it returns the
     * first list entry, and it returns null for an empty list.
     */
    public VehicleType getDefaultVehicle(){
        for (VehicleType item: VehicleTypes) {
            if(item.AppBookable && item.IsDefault){
                return item;
            }
        }
        if(VehicleTypes.size() > 0){
            return VehicleTypes.get(0);
        }else{
            return null;
        }
    }
}
