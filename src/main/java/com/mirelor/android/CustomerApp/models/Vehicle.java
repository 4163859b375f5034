/*
 * Describes a vehicle by make, model, colour, registration and name, parcelable between
 * components, with a display label built from colour, make and model.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.android.CustomerApp.utils.ValidationUtils;

public class Vehicle implements Parcelable {
    public String Make;
    public String Model;
    public String Colour;
    public String Registration;
    public String Name;

    protected Vehicle(Parcel in) {
        Make = in.readString();
        Model = in.readString();
        Colour = in.readString();
        Registration = in.readString();
        Name = in.readString();
    }

    /**
     * Joins colour, make and model with single spaces before passing them to
     * ValidationUtils.upperCaseWords; for example blue, alpha and one give the input blue alpha
     * one, and a null field becomes the text null.
     */
    public String getNameForCurrentVehicle() {
        return ValidationUtils.upperCaseWords(Colour + " " + Make + " " + Model);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Make);
        dest.writeString(Model);
        dest.writeString(Colour);
        dest.writeString(Registration);
        dest.writeString(Name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
}
