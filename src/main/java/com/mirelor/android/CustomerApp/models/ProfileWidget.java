/*
 * Pairs a title with a display value for one profile entry and parcels both strings, title first,
 * then value. Only the public constructor substitutes a single space for a null value; the Parcel
 * constructor restores whatever was written, including null.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileWidget implements Parcelable {
    public String WidgetTitle;
    public String WidgetValue;

    protected ProfileWidget(Parcel in) {
        this.WidgetTitle = in.readString();
        this.WidgetValue = in.readString();
    }

    public static final Creator<ProfileWidget> CREATOR = new Creator<ProfileWidget>() {
        @Override
        public ProfileWidget createFromParcel(Parcel source) {
            return new ProfileWidget(source);
        }

        @Override
        public ProfileWidget[] newArray(int size) {
            return new ProfileWidget[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.WidgetTitle);
        dest.writeString(this.WidgetValue);
    }

    public ProfileWidget(String widgetTitle, String widgetValue) {
        WidgetTitle = widgetTitle;
        // A null value becomes " ", so callers that show it get a non-null string; for example
        // (title, null) stores " ".
        WidgetValue = widgetValue==null?" ":widgetValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
