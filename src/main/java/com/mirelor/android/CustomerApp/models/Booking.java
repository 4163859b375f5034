/*
 * A booking record that is filled from JSON through Gson field annotations and carried between
 * Android components as a Parcel. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them. It rebuilds BookedDate and BookedTime from BookedDateTime rather than
 * reading them. The remaining methods read state for display. getNextStop and getDropStop match
 * stops by their StopOrder value, and getNextStopTitle compares NextStop with the stop count.
 * getImageUrl turns a relative image path into a full URL. Every helper catches its own
 * exceptions, passes them to ApplicationClass.handleException and returns an empty string or a
 * fallback.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirelor.android.CustomerApp.ApplicationClass;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZonedDateTime;

public class Booking implements Parcelable {

    /**
     * Zoned date-time string that getBookedDate and getBookedTime parse with the ISO date-time
     * format; a value without an offset or zone fails to parse.
     */
    public String BookedDateTime;
    /**
     * Only the parcel constructor fills BookedDate and BookedTime, deriving them from
     * BookedDateTime; the other two constructors leave them null.
     */
    public String BookedDate;
    public String BookedTime;
    public LeadPassenger LeadPassenger;
    /**
     * The annotation maps the JSON key "BookingStops" onto this lower-case field; stops are looked
     * up by their StopOrder value, not by list position.
     */
    @Expose
    @SerializedName(value = "BookingStops")
    public List<BookingStop> bookingStops = null;
    public Driver Driver;
    public Vehicle Vehicle;
    public VehicleType VehicleType;
    public Integer LocalId;
    public String TenantId;
    public String BookingStatus;
    /**
     * One-based StopOrder of the stop being driven to; getNextStop treats null or 0 as 1 and
     * writes that 1 back into this field.
     */
    public Integer NextStop;
    public String DriverOnRouteDateTime;
    public String DriverArrivedDateTime;
    public String POBDateTime;
    public String JobClearDateTime;
    public String CurrencyId;
    public String BookingSource;
    public String VehicleClassId;
    public String VehicleTypeId;
    public String VehicleTypeName;
    public String PaymentCardId;
    public Integer Pax;
    public Integer Bax;
    public Boolean AsDirected;
    public Boolean WaitAndReturn;
    public String LeadPassengerId;
    public String DriverId;
    public String VehicleId;
    public String FlightInfoId;
    public String ImageUrl;
    public String EncodedRoute;
    public String ActualRoute;
    public String PassengerNotificationPhone;
    public String PassengerNotes;
    public String DriverNotes;
    public Double EstimatedCost;
    public Double EstimatedDistance;
    public Integer EstimatedDuration;
    public Double ActualCost;
    public Double InvoiceCost;
    public Double WaitingTime;
    public Double ExtrasCost;
    public Double DriverExtrasCost;
    public Double Discount;
    public Integer EstimatedMins;
    public String PaymentMethod;
    public Double PassengerScore;
    public Double DriverScore;
    public Boolean Dispute;
    public Boolean TextConfirmation;
    public Boolean TextOnArrival;
    public Boolean CallOnArrival;
    public Boolean EmailOnArrival;
    public String DriverPaymentStatus;
    public String CreationTime;
    public String CreationUserId;
    public String ModificationTime;
    public String ModificationUserId;
    public String Id;
    /**
     * Maps the JSON key "BookingValidations"; null until JSON or a parcel supplies a list.
     */
    @Expose
    @SerializedName(value = "BookingValidations")
    public ArrayList<BookingValidations> bookingValidations = null;


    /**
     * Leaves every field null, including both lists, so the stop helpers fall back to their error
     * paths until the fields are filled.
     */
    public Booking(){}

    /**
     * Builds an outgoing booking request with BookingSource fixed to "App"; the stop list is
     * stored as the same reference the caller passed in.
     */
    public Booking(String BookedDateTime, List<BookingStop> bookingStops,VehicleType vehicleType,String VehicleTypeId,LeadPassenger leadPassenger,String PassengerNotificationPhone ){
        this.BookedDateTime = BookedDateTime;
        this.bookingStops = bookingStops;
        this.BookingSource = "App";
        this.VehicleType = vehicleType;
        this.VehicleTypeId = VehicleTypeId;
        this.LeadPassenger = leadPassenger;
        this.PassengerNotificationPhone = PassengerNotificationPhone;
    }

    public String getBookedTime() {
        try {
            // toLocalDateTime keeps the wall-clock fields of the string's own offset without
            // converting to the device zone, so a value ending "T14:05:00+01:00" yields "14:05".
            LocalDateTime bookedDate = ZonedDateTime.parse(BookedDateTime, DateTimeFormatter.ISO_DATE_TIME).toLocalDateTime();
            return DateTimeFormatter.ofPattern("HH:mm").format(bookedDate);
        } catch (Exception e) {
            // Null or unparseable BookedDateTime lands here and the method returns an empty string
            // instead of throwing.
            ApplicationClass.handleException(e);
        }
        return "";
    }

    public String getBookedDate() {
        try {
            // Same parse as getBookedTime, but it formats the day as two-digit day, month and
            // four-digit year separated by slashes.
            LocalDateTime bookedDate = ZonedDateTime.parse(BookedDateTime, DateTimeFormatter.ISO_DATE_TIME).toLocalDateTime();
            return DateTimeFormatter.ofPattern("dd/MM/yyyy").format(bookedDate);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return "";
    }

    /**
     * Each read must match writeToParcel in position and encoding; adding, removing or reordering
     * one field on only one side shifts every later read.
     */
    protected Booking(Parcel in) {
        this.Driver = in.readParcelable(com.mirelor.android.CustomerApp.models.Driver.class.getClassLoader());
        this.Vehicle = in.readParcelable(com.mirelor.android.CustomerApp.models.Vehicle.class.getClassLoader());
        this.VehicleType = in.readParcelable(com.mirelor.android.CustomerApp.models.VehicleType.class.getClassLoader());
        // A null list written by writeTypedList comes back as null, not as an empty list.
        this.bookingStops = in.createTypedArrayList(BookingStop.CREATOR);
        this.bookingValidations = in.createTypedArrayList(BookingValidations.CREATOR);
        this.LocalId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.TenantId = in.readString();
        this.BookingStatus = in.readString();
        this.NextStop = (Integer) in.readValue(Integer.class.getClassLoader());
        this.BookedDateTime = in.readString();
        // BookedDate and BookedTime must be derived here, after BookedDateTime is read, because
        // writeToParcel never writes them.
        this.BookedDate = getBookedDate();
        this.BookedTime = getBookedTime();
        this.DriverOnRouteDateTime = in.readString();
        this.DriverArrivedDateTime = in.readString();
        this.POBDateTime = in.readString();
        this.JobClearDateTime = in.readString();
        this.CurrencyId = in.readString();
        this.BookingSource = in.readString();
        this.VehicleClassId = in.readString();
        this.VehicleTypeId = in.readString();
        this.VehicleTypeName = in.readString();
        this.PaymentCardId = in.readString();
        // Pax and Bax use an int flag followed by the value, with 0 meaning null, while the other
        // boxed numbers use readValue; both keep null, but each side must use the same scheme.
        if (in.readInt() == 0x01) {
            this.Pax = in.readInt();
        } else {
            this.Pax = null;
        }
        if (in.readInt() == 0x01) {
            this.Bax = in.readInt();
        } else {
            this.Bax = null;
        }
        this.AsDirected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.WaitAndReturn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.LeadPassengerId = in.readString();
        this.DriverId = in.readString();
        this.VehicleId = in.readString();
        this.FlightInfoId = in.readString();
        this.ImageUrl = in.readString();
        this.EncodedRoute = in.readString();
        this.ActualRoute = in.readString();
        this.PassengerNotificationPhone = in.readString();
        this.PassengerNotes = in.readString();
        this.DriverNotes = in.readString();
        this.EstimatedCost = (Double) in.readValue(Double.class.getClassLoader());
        this.EstimatedDistance = (Double) in.readValue(Double.class.getClassLoader());
        this.EstimatedDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ActualCost = (Double) in.readValue(Double.class.getClassLoader());
        this.InvoiceCost = (Double) in.readValue(Double.class.getClassLoader());
        this.WaitingTime = (Double) in.readValue(Double.class.getClassLoader());
        this.ExtrasCost = (Double) in.readValue(Double.class.getClassLoader());
        this.DriverExtrasCost = (Double) in.readValue(Double.class.getClassLoader());
        this.Discount = (Double) in.readValue(Double.class.getClassLoader());
        this.EstimatedMins = (Integer) in.readValue(Integer.class.getClassLoader());
        this.PaymentMethod = in.readString();
        this.PassengerScore = (Double) in.readValue(Double.class.getClassLoader());
        this.DriverScore = (Double) in.readValue(Double.class.getClassLoader());
        this.Dispute = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.TextConfirmation = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.TextOnArrival = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.CallOnArrival = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.EmailOnArrival = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.DriverPaymentStatus = in.readString();
        this.CreationTime = in.readString();
        this.CreationUserId = in.readString();
        this.ModificationTime = in.readString();
        this.ModificationUserId = in.readString();
        this.Id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects go first through writeParcelable, which records their class so the
        // constructor can rebuild them with the matching class loader.
        dest.writeParcelable(this.Driver, flags);
        dest.writeParcelable(this.Vehicle, flags);
        dest.writeParcelable(this.VehicleType, flags);
        dest.writeTypedList(bookingStops);
        dest.writeTypedList(bookingValidations);
        dest.writeValue(this.LocalId);
        dest.writeString(this.TenantId);
        dest.writeString(this.BookingStatus);
        dest.writeValue(this.NextStop);
        dest.writeString(this.BookedDateTime);
        dest.writeString(this.DriverOnRouteDateTime);
        dest.writeString(this.DriverArrivedDateTime);
        dest.writeString(this.POBDateTime);
        dest.writeString(this.JobClearDateTime);
        dest.writeString(this.CurrencyId);
        dest.writeString(this.BookingSource);
        dest.writeString(this.VehicleClassId);
        dest.writeString(this.VehicleTypeId);
        dest.writeString(this.VehicleTypeName);
        dest.writeString(this.PaymentCardId);
        // Writes flag 0 for a missing Pax, or flag 1 and then the value, matching the two-step
        // read in the constructor.
        if (this.Pax == null) {
            dest.writeInt(0x00);
        } else {
            dest.writeInt(0x01);
            dest.writeInt(this.Pax);
        }
        if (this.Bax == null) {
            dest.writeInt(0x00);
        } else {
            dest.writeInt(0x01);
            dest.writeInt(this.Bax);
        }
        dest.writeValue(this.AsDirected);
        dest.writeValue(this.WaitAndReturn);
        dest.writeString(this.LeadPassengerId);
        dest.writeString(this.DriverId);
        dest.writeString(this.VehicleId);
        dest.writeString(this.FlightInfoId);
        dest.writeString(this.ImageUrl);
        dest.writeString(this.EncodedRoute);
        dest.writeString(this.ActualRoute);
        dest.writeString(this.PassengerNotificationPhone);
        dest.writeString(this.PassengerNotes);
        dest.writeString(this.DriverNotes);
        dest.writeValue(this.EstimatedCost);
        dest.writeValue(this.EstimatedDistance);
        dest.writeValue(this.EstimatedDuration);
        dest.writeValue(this.ActualCost);
        dest.writeValue(this.InvoiceCost);
        dest.writeValue(this.WaitingTime);
        dest.writeValue(this.ExtrasCost);
        dest.writeValue(this.DriverExtrasCost);
        dest.writeValue(this.Discount);
        dest.writeValue(this.EstimatedMins);
        dest.writeString(this.PaymentMethod);
        dest.writeValue(this.PassengerScore);
        dest.writeValue(this.DriverScore);
        dest.writeValue(this.Dispute);
        dest.writeValue(this.TextConfirmation);
        dest.writeValue(this.TextOnArrival);
        dest.writeValue(this.CallOnArrival);
        dest.writeValue(this.EmailOnArrival);
        dest.writeString(this.DriverPaymentStatus);
        dest.writeString(this.CreationTime);
        dest.writeString(this.CreationUserId);
        dest.writeString(this.ModificationTime);
        dest.writeString(this.ModificationUserId);
        dest.writeString(this.Id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a Booking from an Intent or Bundle, and calls
     * newArray when it needs an array of them.
     */
    public static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {
        @Override
        public Booking createFromParcel(Parcel in) {
            return new Booking(in);
        }

        @Override
        public Booking[] newArray(int size) {
            return new Booking[size];
        }
    };

    /**
     * Returns the stop whose StopOrder equals the number of stops, which is the last stop when
     * orders run from 1; with orders 1, 2, 3 it returns the stop with order 3.
     */
    public BookingStop getDropStop(){
        try{
            for(int i=0;i<bookingStops.size();i++){
                // Comparing Integer with int unboxes StopOrder, so a null order or a null list
                // throws and the method returns null; it also returns null when no order matches.
                if(bookingStops.get(i).StopOrder == bookingStops.size()){
                    return bookingStops.get(i);
                }
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
        return null;
    }

    public BookingStop getNextStop(){
        try{
            // This changes the field itself, so later reads of NextStop see 1 instead of null or
            // 0.
            if(NextStop==null || NextStop==0){
                NextStop =1;
            }
            for(int i=0;i<bookingStops.size();i++){
                // equals compares Integer values, so a stop with a null StopOrder is skipped here
                // rather than throwing.
                if(NextStop.equals(bookingStops.get(i).StopOrder)){
                    return bookingStops.get(i);
                }
            }
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
        // Reached when no stop has the wanted order, for example NextStop 5 with three stops, or
        // after an exception; it then returns the drop stop.
        return getDropStop();
    }

    public String getNextStopTitle(){

        try{
            String title = "";
            // At the first stop the title depends only on BookingStatus: "OnRoute" and "Arrived"
            // match in any letter case, any other status gives an empty title, and a null status
            // throws and returns "".
            if(NextStop==null || NextStop==0 || NextStop==1){
                if(BookingStatus.equalsIgnoreCase("OnRoute")){
                    title = "Driver onRoute to";
                }else if(BookingStatus.equalsIgnoreCase("Arrived")){
                    title = "Driver Arrived at";
                }
            }else{
                // With four stops, NextStop 2 gives "Next Stop (2 of 4)"; NextStop 4, which equals
                // the count, falls through to "Drop at".
                if(NextStop.intValue()>1 && NextStop.intValue()<bookingStops.size()){
                    title ="Next Stop ("+NextStop+" of "+bookingStops.size()+")";
                }else{
                    // Covers NextStop at or beyond the stop count, and also negative values.
                    title ="Drop at";
                }
            }
            return title;
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }
        return "";
    }

    public String getImageUrl(){
        try{
            String url ="";
            // The literal text "null" is treated the same as a missing value, so both return an
            // empty URL.
            if(ImageUrl!=null && !ImageUrl.equalsIgnoreCase("null")){
                // Any value shorter than four characters makes substring throw, so the method
                // returns "". The case-insensitive "http" test also accepts "https" values
                // unchanged.
                if(ImageUrl.substring(0,4).equalsIgnoreCase("http")){
                    url = ImageUrl;
                }else{
                    // The base comes from the system property, or from the built-in default when
                    // the property is unset; it is joined by plain concatenation, so the base must
                    // end with any separator it needs.
                    url = System.getProperty("customerapp.images.url", "https://storage.example/")+ImageUrl;
                }
            }
            return url;
        }catch (Exception e){
            ApplicationClass.handleException(e);
        }

        return "";
    }
}
