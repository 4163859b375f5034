/*
 * Holds a passenger's pickup coordinates with app config, vehicle type and passenger ids;
 * NearByDriverService reads one from a local broadcast and sends it to the SignalR hub method
 * updateNearByDriver.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdatePassengerLocation implements Parcelable {
    public String AppConfigId;
    public String VehicleTypeId;
    public double PickupLatitude;
    public double PickupLongitude;
    public String PassengerId;

    /**
     * Field order must match writeToParcel exactly, since a Parcel carries no field names: two
     * strings, two doubles, then the passenger id.
     */
    protected UpdatePassengerLocation(Parcel in) {
        AppConfigId = in.readString();
        VehicleTypeId = in.readString();
        PickupLatitude = in.readDouble();
        PickupLongitude = in.readDouble();
        PassengerId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(AppConfigId);
        dest.writeString(VehicleTypeId);
        dest.writeDouble(PickupLatitude);
        dest.writeDouble(PickupLongitude);
        dest.writeString(PassengerId);
    }

    public static final Creator<UpdatePassengerLocation> CREATOR = new Creator<UpdatePassengerLocation>() {
        @Override
        public UpdatePassengerLocation createFromParcel(Parcel in) {
            return new UpdatePassengerLocation(in);
        }

        @Override
        public UpdatePassengerLocation[] newArray(int size) {
            return new UpdatePassengerLocation[size];
        }
    };

    /**
     * Empty constructor for creating a value whose public fields are then set directly in code.
     */
    public UpdatePassengerLocation() {
    }
}
