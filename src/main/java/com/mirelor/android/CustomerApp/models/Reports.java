/*
 * Bundles a report's totals, company details and a list of grouped entries, and parcels them.
 * Totals and Company are nested Parcelables written with writeParcelable, while the grouped list
 * uses the typed-list calls with Grouped.CREATOR. The read order must match the write order:
 * Totals, Company, then the list.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Reports  implements Parcelable{

    public Totals Totals;
    public List<Grouped> Grouped_2 = null;
    public Company Company;

    protected Reports(Parcel in) {
        Totals=in.readParcelable(Totals.class.getClassLoader());
        Company=in.readParcelable(Company.class.getClassLoader());
        Grouped_2=in.createTypedArrayList(Grouped.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(Totals,flags);
        dest.writeParcelable(Company,flags);
        dest.writeTypedList(Grouped_2);
    }

    public static final Creator<Reports> CREATOR = new Creator<Reports>() {
        @Override
        public Reports createFromParcel(Parcel source) {
            return new Reports(source);
        }

        @Override
        public Reports[] newArray(int size) {
            return new Reports[size];
        }
    };
}
