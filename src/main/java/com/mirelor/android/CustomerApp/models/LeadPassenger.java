/*
 * Holds the client id that names a new booking's lead passenger and carries it through a Parcel as
 * a single string. Reading it back uses the same one-field order.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lead passenger of a new booking, named by the passenger's client.
 */
public class LeadPassenger implements Parcelable {

    public String ClientId;

    public LeadPassenger(String clientId) {
        ClientId = clientId;
    }

    /**
     * Reads exactly one string, matching writeToParcel; a new field must be added to both methods
     * in the same order.
     */
    protected LeadPassenger(Parcel in) {
        ClientId = in.readString();
    }

    public static final Creator<LeadPassenger> CREATOR = new Creator<LeadPassenger>() {
        @Override
        public LeadPassenger createFromParcel(Parcel in) {
            return new LeadPassenger(in);
        }

        @Override
        public LeadPassenger[] newArray(int size) {
            return new LeadPassenger[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ClientId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
