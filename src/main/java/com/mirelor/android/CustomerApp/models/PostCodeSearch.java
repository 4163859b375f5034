/*
 * Carries a postcode lookup result across a Parcel: a two-dimensional array of address strings
 * plus optional coordinates. Addresses travel through Java serialization, while the boxed
 * coordinates travel through writeValue and readValue. CREATOR rebuilds the object with the Parcel
 * constructor.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

    public class PostCodeSearch implements Parcelable {


        public String[][] Addresses;
        public Double Latitude;
        public Double Longitude;

        /**
         * Reads the addresses, latitude, then longitude, in the order writeToParcel writes them.
         */
        protected PostCodeSearch(Parcel in) {
            // The cast relies on writeToParcel serializing this same String[][] field first.
            Addresses = (String[][]) in.readSerializable();
            Latitude = (Double) in.readValue(Double.class.getClassLoader());
            Longitude = (Double) in.readValue(Double.class.getClassLoader());
        }

    /**
     * writeValue keeps a null coordinate null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(Addresses);
        dest.writeValue(Latitude);
        dest.writeValue(Longitude);
    }


        @Override
        public int describeContents() {
            return 0;
        }



        /**
         * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
         */
        public static final Creator<PostCodeSearch> CREATOR = new Creator<PostCodeSearch>() {
            @Override
            public PostCodeSearch createFromParcel(Parcel in) {
                return new PostCodeSearch(in);
            }

            @Override
            public PostCodeSearch[] newArray(int size) {
                return new PostCodeSearch[size];
            }
        };
    }
