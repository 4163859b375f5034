/*
 * Describes one trip stop and parcels it: its coordinates, stop name, geocoding result, display
 * name and a title for the input. Coordinates are primitive doubles, the GeoCoding object travels
 * through Java serialization, and the text fields travel as plain strings. The two-argument
 * constructor sets only the name and the geocoding, leaving latitude and longitude at 0.0 and the
 * two text fields at "".
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

    public class TripInputInfo implements Parcelable {
        public double latitude;
        public double longitude;
        public String stopName;
        public GeoCoding geoCoding;
        /**
         * These "" defaults apply only to the constructors that do not read a Parcel.
         */
        public String display_name="";
        public String tripInputTitle="";

        public TripInputInfo() {
        }

        /**
         * The parcel carries latitude, longitude, stopName, geoCoding, display_name and
         * tripInputTitle in that order. Reads must follow writeToParcel exactly.
         */
        protected TripInputInfo(Parcel in) {
            latitude = in.readDouble();
            longitude = in.readDouble();
            stopName = in.readString();
            // writeSerializable takes a Serializable, so GeoCoding has to implement it for
            // writeToParcel to compile, and the cast here restores the type.
            geoCoding = (GeoCoding) in.readSerializable();
            display_name = in.readString();
            tripInputTitle=in.readString();
        }

        public TripInputInfo(String stopName, GeoCoding geoCoding) {
            this.stopName = stopName;
            this.geoCoding = geoCoding;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeString(stopName);
            dest.writeSerializable(geoCoding);
            dest.writeString(display_name);
            dest.writeString(tripInputTitle);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TripInputInfo> CREATOR = new Creator<TripInputInfo>() {
            @Override
            public TripInputInfo createFromParcel(Parcel in) {
                return new TripInputInfo(in);
            }

            @Override
            public TripInputInfo[] newArray(int size) {
                return new TripInputInfo[size];
            }
        };
    }
