/*
 * Stores a zone record in Realm, keyed by Id, and also passes it between Android components as a
 * Parcelable. Every attribute, including distances, times and the encoded path, is a string, and
 * the Parcel constructor reads the ten strings in the order writeToParcel writes them.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;

public class AppZones extends RealmObject implements Parcelable{

    /**
     * As the Realm primary key, Id must be unique in its table: copying in a second object with
     * the same Id fails unless it is written as an update.
     */
    @io.realm.annotations.PrimaryKey
    public String Id;
    public String TenantId, Name,EncodedPath,MaximumDistance, DriverETACap, LeadTime, TimeMultiplier, DriverETAUnavailable,VisibleDriverSetting;

        protected AppZones(Parcel in) {
            Id = in.readString();
            TenantId = in.readString();
            Name = in.readString();
            EncodedPath = in.readString();
            MaximumDistance = in.readString();
            DriverETACap = in.readString();
            LeadTime = in.readString();
            TimeMultiplier = in.readString();
            DriverETAUnavailable = in.readString();
            VisibleDriverSetting = in.readString();
        }

        /**
         * Realm needs a public no-argument constructor to create its managed instances.
         */
        public AppZones(){}

        public static final Creator<AppZones> CREATOR = new Creator<AppZones>() {
            @Override
            public AppZones createFromParcel(Parcel in) {
                return new AppZones(in);
            }

            @Override
            public AppZones[] newArray(int size) {
                return new AppZones[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Id);
            dest.writeString(TenantId);
            dest.writeString(Name);
            dest.writeString(EncodedPath);
            dest.writeString(MaximumDistance);
            dest.writeString(DriverETACap);
            dest.writeString(LeadTime);
            dest.writeString(TimeMultiplier);
            dest.writeString(DriverETAUnavailable);
            dest.writeString(VisibleDriverSetting);
        }
}
