/*
 * Groups the passenger, the current booking, two server time strings and the company into one
 * parcelable object. Its helpers read through the passenger to the client's vehicle types and
 * contact data. Most helpers dereference Passenger without a check, so they need it non-null; only
 * getPassengerClientId handles a null Passenger.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Mobile State Model
 */
public class MobileState implements Parcelable {

    public Passenger Passenger;
    public Booking CurrentBooking;
    public String CurrentServerTime;
    public String CurrentServerUTCTime;
    public Company Company;

    /**
     * Each field goes through readValue with its own class's loader, mirroring the writeValue
     * calls in writeToParcel in the same order.
     */
    protected MobileState(Parcel in) {
        Passenger = (Passenger) in.readValue(Passenger.class.getClassLoader());
        CurrentBooking = (Booking) in.readValue(Booking.class.getClassLoader());
        CurrentServerTime = (String) in.readValue(String.class.getClassLoader());
        CurrentServerUTCTime = (String) in.readValue(String.class.getClassLoader());
        Company = (Company) in.readValue(Company.class.getClassLoader());
    }

    /**
     * Returns null when the passenger has no ClientId; otherwise it returns a new LeadPassenger
     * built from that id.
     */
    public LeadPassenger getLeadPassenger() {
        if (Passenger.ClientId == null) {
            return null;
        }
        return new LeadPassenger(Passenger.ClientId);
    }

    public ArrayList<VehicleType> getAllVehicleTypes() {
        return Passenger.Client.VehicleTypes;
    }

    public VehicleType getDefaultVehicle() {
        if (Passenger.Client != null)
            return Passenger.Client.getDefaultVehicle();
        return null;
    }

    public String getPassengerNotificationPhone() {
        // A null Mobile gives a single space, not an empty string.
        return Passenger.Mobile == null ? " " : Passenger.Mobile;
    }

    /**
     * Returns the zero-based index of the first vehicle type whose Id equals id. With Ids [a, b,
     * c] and id b, count reaches 2 and pos becomes 1. When nothing matches it returns 0, the same
     * value as a match at the first position.
     */
    public int getVehiclePos(String id) {
        int pos = 0;
        int count = 0;
        for (VehicleType vt : Passenger.Client.VehicleTypes) {
            count++;
            if (vt.Id.equals(id)) {
                pos = count;
                if (pos != 0) pos--;
                break;
            }
        }
        return pos;
    }

    public String getPassengerClientId() {
        if (Passenger != null) {
            return Passenger.ClientId;
        }
        return "";
    }

    public static final Creator<MobileState> CREATOR = new Creator<MobileState>() {
        @Override
        public MobileState createFromParcel(Parcel in) {
            return new MobileState(in);
        }

        @Override
        public MobileState[] newArray(int size) {
            return new MobileState[size];
        }
    };

    public MobileState() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(Passenger);
        parcel.writeValue(CurrentBooking);
        parcel.writeValue(CurrentServerTime);
        parcel.writeValue(CurrentServerUTCTime);
        parcel.writeValue(Company);
    }
}
