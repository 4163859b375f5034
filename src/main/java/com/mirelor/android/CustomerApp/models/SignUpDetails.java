/*
 * Holds the sign-up form values: email, names, mobile number, password and dialling code. Strings
 * default to empty and the dial code starts as +44. writeToParcel sends the six strings in
 * declaration order and the Parcel constructor reads them back in that order, so adding a field
 * means changing both methods at the same position.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SignUpDetails implements Parcelable {
    public String email="";
    public String firstName="";
    public String lastName="";
    public String mobileNo="";
    public String password="";
    public String dial_code="+44";
    public SignUpDetails() {
    }

    /**
     * Values read here replace the field defaults, so a null that was written stays null.
     */
    protected SignUpDetails(Parcel in) {
        email = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        mobileNo = in.readString();
        password = in.readString();
        dial_code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(mobileNo);
        dest.writeString(password);
        dest.writeString(dial_code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SignUpDetails> CREATOR = new Creator<SignUpDetails>() {
        @Override
        public SignUpDetails createFromParcel(Parcel in) {
            return new SignUpDetails(in);
        }

        @Override
        public SignUpDetails[] newArray(int size) {
            return new SignUpDetails[size];
        }
    };
}
