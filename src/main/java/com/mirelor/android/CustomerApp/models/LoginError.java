/*
 * Holds the error body of a failed login, with error and error_description filled from JSON by
 * Gson, and carries it between Android components as a Parcelable.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginError implements Parcelable {

    @Expose
    @SerializedName("error")
    public String error;

    @Expose
    @SerializedName("error_description")
    public String errorDescription;

    /**
     * Has no Gson annotation and no accessor, but it travels through the parcel like the other two
     * fields.
     */
    public String Message;

    /**
     * Reads error, errorDescription and Message in the same order that writeToParcel writes them.
     * A change to either order must also be made in the other, or the values land in the wrong
     * fields.
     */
    protected LoginError(Parcel in) {
        error = in.readString();
        errorDescription = in.readString();
        Message = in.readString();
    }

    public static final Creator<LoginError> CREATOR = new Creator<LoginError>() {
        @Override
        public LoginError createFromParcel(Parcel in) {
            return new LoginError(in);
        }

        @Override
        public LoginError[] newArray(int size) {
            return new LoginError[size];
        }
    };

    /**
     *
     * @return
     * The error
     */
    public String getError() {
        return error;
    }

    /**
     *
     * @param error
     * The error
     */
    public void setError(String error) {
        this.error = error;
    }

    /**
     *
     * @return
     * The errorDescription
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     *
     * @param errorDescription
     * The error_description
     */
    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(error);
        parcel.writeString(errorDescription);
        parcel.writeString(Message);
    }
}
