/*
 * Describes a driver's personal, address, bank and status details, passes them through an Android
 * Parcel, and can build a null-free copy of another driver. The copy constructor replaces missing
 * strings with empty text and missing flags with false. It replaces a missing image URL with one
 * generated from the driver's initials, which depends on the name fields already being filled.
 * Reading and writing a parcel share one field order, and the Boolean flags go through writeValue
 * so that a null flag survives. FullDriverName is not written to the parcel.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Driver implements Parcelable{

    public String Id;
    public String TenantId;
    public String DriverTypeId;
    public String Firstname;
    public String Surname;
    public String Callsign;
    public String Nationality;
    public String DateOfBirth;
    public String Address1;
    public String Address2;
    public String Area;
    public String TownCity;
    public String County;
    public String Postcode;
    public String Country;
    public String Phone;
    public String Mobile;
    public String Fax;
    public String Email;
    public String SupplierNo;
    public String NationalInsurance;
    public Boolean VATRegistered;
    public String BankName;
    public String BankSortCode;
    public String BankAC;
    public String StartDate;
    public String EndDate;
    public Boolean Active;
    public Boolean SubContractor;
    public String ImageUrl;
    public String FullDriverName;

    /**
     * The order here must match the Parcel constructor field for field. The three Boolean flags
     * use writeValue, which tags the type and so keeps null distinct from false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(TenantId);
        dest.writeString(DriverTypeId);
        dest.writeString(Firstname);
        dest.writeString(Surname);
        dest.writeString(Callsign);
        dest.writeString(Nationality);
        dest.writeString(DateOfBirth);
        dest.writeString(Address1);
        dest.writeString(Address2);
        dest.writeString(Area);
        dest.writeString(TownCity);
        dest.writeString(County);
        dest.writeString(Postcode);
        dest.writeString(Country);
        dest.writeString(Phone);
        dest.writeString(Mobile);
        dest.writeString(Fax);
        dest.writeString(Email);
        dest.writeString(SupplierNo);
        dest.writeString(NationalInsurance);
        dest.writeValue(VATRegistered);
        dest.writeString(BankName);
        dest.writeString(BankSortCode);
        dest.writeString(BankAC);
        dest.writeString(StartDate);
        dest.writeString(EndDate);
        dest.writeValue(Active);
        dest.writeValue(SubContractor);
        dest.writeString(ImageUrl);
    }

    public Driver(){

    }

    /**
     * Copies field by field, turning each null string into empty text and each null Boolean into
     * false. For example, a null Firstname with Surname "Beta" gives "" and "Beta".
     */
    public Driver(Driver driver) {
        this.Id = getDriverId(driver);
        this.TenantId  = driver.TenantId == null?"":driver.TenantId;
        this.DriverTypeId  = driver.DriverTypeId == null?"":driver.DriverTypeId;
        this.Firstname  = driver.Firstname == null?"":driver.Firstname;
        this.Surname  = driver.Surname == null?"":driver.Surname;
        this.Callsign  = driver.Callsign == null?"":driver.Callsign;
        this.Nationality  = driver.Nationality == null?"":driver.Nationality;
        this.DateOfBirth  = driver.DateOfBirth == null?"":driver.DateOfBirth;
        this.Address1  = driver.Address1 == null?"":driver.Address1;
        this.Address2  = driver.Address2 == null?"":driver.Address2;
        this.Area  = driver.Area == null?"":driver.Area;
        this.TownCity  = driver.TownCity == null?"":driver.TownCity;
        this.County  = driver.County == null?"":driver.County;
        this.Postcode  = driver.Postcode == null?"":driver.Postcode;
        this.Country  = driver.Country == null?"":driver.Country;
        this.Phone  = driver.Phone == null?"":driver.Phone;
        this.Mobile  = driver.Mobile == null?"":driver.Mobile;
        this.Fax  = driver.Fax == null?"":driver.Fax;
        this.Email  = driver.Email == null?"":driver.Email;
        this.SupplierNo  = driver.SupplierNo == null?"":driver.SupplierNo;
        this.NationalInsurance  = driver.NationalInsurance == null?"":driver.NationalInsurance;
        this.VATRegistered  = driver.VATRegistered == null?false:driver.VATRegistered;
        this.BankName  = driver.BankName == null?"":driver.BankName;
        this.BankSortCode  = driver.BankSortCode == null?"":driver.BankSortCode;
        this.BankAC  = driver.BankAC == null?"":driver.BankAC;
        this.StartDate  = driver.StartDate == null?"":driver.StartDate;
        this.EndDate  = driver.EndDate == null?"":driver.EndDate;
        this.Active  = driver.Active == null?false:driver.Active;
        this.SubContractor  = driver.SubContractor == null?false:driver.SubContractor;
        // Must run after Firstname and Surname are set, because alternateImageUrl reads them
        // through getFullDriverName. Since both are now non-null, a missing name yields no letter
        // instead of the text null.
        this.ImageUrl  = driver.ImageUrl == null?alternateImageUrl():driver.ImageUrl;
        // Joins the two names with no separator, unlike getFullDriverName, which puts a space
        // between them.
        this.FullDriverName  = this.Firstname + this.Surname;
    }

    /**
     * Returns driver.Id as it is, null included. The empty default remains only when reading the
     * field throws, as it does for a null driver.
     */
    private String getDriverId(Driver driver){
        String value = "";
        try{
            value = driver.Id;
        }catch (Exception exc){

        }
        return value;
    }

    // Builds a placeholder image URL from the driver's initials
    private String alternateImageUrl(){
        StringBuilder _url = new StringBuilder();
        String _fullName = getFullDriverName();
        // Takes the first letter of each of the first two whitespace-separated words: "Alpha Beta"
        // gives "AB", which is appended as the text value. One word gives one letter, and no
        // name gives none.
        String[] splitName = _fullName.trim().split("\\s+");
        // Math.min guards against the empty first word that trim and split produce for a blank
        // name. The second word needs no guard, because splitting trimmed text on \\s+ yields no
        // empty later words.
        _fullName = splitName[0].substring(0, Math.min(1, splitName[0].length())) + (splitName.length > 1 ? splitName[1].substring(0,1) : "");

        // The base address comes from the customerapp.images.url system property, or from the
        // built-in default when that property is unset. The path and text key are appended after
        // it, and then the initials.
        _url.append(System.getProperty("customerapp.images.url", "https://api.dispatch.example/") + "api/imagegen?text=");
        _url.append(_fullName);

        return _url.toString();
    }

    /**
     * Reads the fields in writeToParcel order. FullDriverName is not in the parcel, so it stays
     * null here.
     */
    protected Driver(Parcel in) {
        Id = in.readString();
        TenantId = in.readString();
        DriverTypeId = in.readString();
        Firstname = in.readString();
        Surname = in.readString();
        Callsign = in.readString();
        Nationality = in.readString();
        DateOfBirth = in.readString();
        Address1 = in.readString();
        Address2 = in.readString();
        Area = in.readString();
        TownCity = in.readString();
        County = in.readString();
        Postcode = in.readString();
        Country = in.readString();
        Phone = in.readString();
        Mobile = in.readString();
        Fax = in.readString();
        Email = in.readString();
        SupplierNo = in.readString();
        NationalInsurance = in.readString();
        // readValue returns the tagged Boolean, or null when null was written.
        VATRegistered = (Boolean) in.readValue(Boolean.class.getClassLoader());
        BankName = in.readString();
        BankSortCode = in.readString();
        BankAC = in.readString();
        StartDate = in.readString();
        EndDate = in.readString();
        Active = (Boolean) in.readValue(Boolean.class.getClassLoader());
        SubContractor = (Boolean) in.readValue(Boolean.class.getClassLoader());
        ImageUrl = in.readString();

    }

    public static final Creator<Driver> CREATOR = new Creator<Driver>() {
        @Override
        public Driver createFromParcel(Parcel in) {
            return new Driver(in);
        }

        @Override
        public Driver[] newArray(int size) {
            return new Driver[size];
        }
    };

    /**
     * Joins the names with a single space, and a null part prints as null.
     */
    public String getFullDriverName(){
        return Firstname + " " + Surname;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
