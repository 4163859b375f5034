/*
 * Gathers the fields a registration form submits: names, email, mobile, tenant id, dialling code
 * and password. Defaults mean a fresh instance holds no null strings. The seven strings are
 * parcelled in declaration order, and the Parcel constructor reads them back in that same order,
 * overwriting the defaults.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Registration implements Parcelable {
    public String FirstName = "";
    public String LastName = "";
    public String Email = "";
    public String Mobile = "";
    public String TenantId = "YOUR_TENANT_ID";
    /**
     * New registrations start with the +44 dialling code unless a caller replaces it.
     */
    public String dial_code = "+44";
    public String Password = "";

    public Registration() {

    }

    /**
     * Nothing here falls back to the field defaults, so a null written by writeToParcel is read
     * back as null.
     */
    protected Registration(Parcel in) {
        FirstName = in.readString();
        LastName = in.readString();
        Email = in.readString();
        Mobile = in.readString();
        TenantId = in.readString();
        dial_code = in.readString();
        Password = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FirstName);
        dest.writeString(LastName);
        dest.writeString(Email);
        dest.writeString(Mobile);
        dest.writeString(TenantId);
        dest.writeString(dial_code);
        dest.writeString(Password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Registration> CREATOR = new Creator<Registration>() {
        @Override
        public Registration createFromParcel(Parcel in) {
            return new Registration(in);
        }

        @Override
        public Registration[] newArray(int size) {
            return new Registration[size];
        }
    };
}
