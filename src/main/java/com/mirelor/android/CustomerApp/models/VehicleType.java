/*
 * Describes a bookable vehicle class with capacity limits, two flags and an image path, parcelable
 * between components; getImageUrl turns a relative image path into a full URL.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleType implements Parcelable {
    public String Name;
    public String TenantId;
    public String Description;
    public int MaxPax;
    public int MaxBax;
    public String ImageUrl;
    public boolean AppBookable;
    public String Id;
    public boolean IsDefault;

    protected VehicleType(Parcel in) {
        Name = in.readString();
        TenantId = in.readString();
        Description = in.readString();
        MaxPax = in.readInt();
        MaxBax = in.readInt();
        ImageUrl = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        AppBookable = in.readByte() != 0;
        Id = in.readString();
        IsDefault = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(TenantId);
        dest.writeString(Description);
        dest.writeInt(MaxPax);
        dest.writeInt(MaxBax);
        dest.writeString(ImageUrl);
        dest.writeByte((byte) (AppBookable ? 1 : 0));
        dest.writeString(Id);
        dest.writeByte((byte) (IsDefault ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VehicleType> CREATOR = new Creator<VehicleType>() {
        @Override
        public VehicleType createFromParcel(Parcel in) {
            return new VehicleType(in);
        }

        @Override
        public VehicleType[] newArray(int size) {
            return new VehicleType[size];
        }
    };

    /**
     * Null gives an empty string; a value containing http is returned as is; anything else is
     * appended to the base taken from the customerapp.images.url system property, so
     * cars/sedan.png becomes that base followed by cars/sedan.png.
     */
    public String getImageUrl() {
        if (ImageUrl != null) {
            return (ImageUrl != null && ImageUrl.contains("http"))
                    ? ImageUrl
                    : System.getProperty("customerapp.images.url", "https://storage.example/") + ((ImageUrl == null) ? "" : ImageUrl);
        }
        return "";
    }
}
