/*
 * One model serves both locally built address suggestions and autocomplete predictions. The local
 * ones carry a name, codes, address lines and coordinates, while Gson maps the autocomplete JSON's
 * snake_case keys onto the lower-case fields. An instance comes from coordinates and a summary,
 * from address lines and a postcode, or from a Parcel. The Parcel constructor must read fields in
 * exactly the sequence writeToParcel writes them. StopSummary is comma-separated text that the
 * getters split into a first part and the remainder, while another getter rebuilds an address from
 * the separate fields.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

// Home Made Prediction and Autocomplete Prediction
public class AddressPredictions implements Parcelable {

    @SerializedName("Name")
    @Expose
    public String PredictionName;
    public String PredictionSecondary, Type, Searchable, Note, Code, SubCode, ICAO, Id;

    public String Address1, Address2, Area, TownCity, Country, Postcode;

    public Double Latitude, Longitude;


    // Google Stuff
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("matched_substrings")
    @Expose
    public List<MatchedSubstring> matchedSubstrings = null;
    @SerializedName("place_id")
    @Expose
    public String placeId;
    @SerializedName("reference")
    @Expose
    public String reference;
    @SerializedName("structured_formatting")
    @Expose
    public StructuredFormatting structuredFormatting;
    @SerializedName("terms")
    @Expose
    public List<Term> terms = null;
    @SerializedName("types")
    @Expose
    public List<String> types = null;


    public String StopSummary;

    protected AddressPredictions(Parcel in) {
        String predictionName = in.readString();
        // Null names become "", so a parcelled copy never holds a null name; StopSummary gets the
        // same treatment below.
        PredictionName = predictionName == null ? "" : predictionName;
        Type = in.readString();
        Searchable = in.readString();
        Note = in.readString();
        Code = in.readString();
        SubCode = in.readString();
        ICAO = in.readString();
        Id = in.readString();
        description = in.readString();
        id = in.readString();
        // createTypedArrayList pairs with writeTypedList and gives back null when a null list was
        // written.
        matchedSubstrings = in.createTypedArrayList(MatchedSubstring.CREATOR);
        placeId = in.readString();
        reference = in.readString();
        structuredFormatting = in.readParcelable(StructuredFormatting.class.getClassLoader());
        terms = in.createTypedArrayList(Term.CREATOR);
        types = in.createStringArrayList();
        String stopSummary = in.readString();
        StopSummary = stopSummary == null ? "" : stopSummary;

        Address1 = in.readString();
        Address2 = in.readString();
        Area = in.readString();
        Postcode = in.readString();
    }

    public AddressPredictions(){}

    /**
     * A null summary or name is replaced by "", so the summary getters always receive a string
     * from this constructor.
     */
    public AddressPredictions(Double lat, Double lng, String stopSummary, String nameString) {
        Latitude = lat;
        Longitude = lng;
        StopSummary = stopSummary == null ? "" : stopSummary;
        PredictionName = nameString == null ? "" : nameString;

    }

    /**
     * Marks the entry with Type "PostCode"; unlike the coordinate constructor, a null address line
     * or summary is stored as null.
     */
    public AddressPredictions(String addressline1,String addressline2,Double lat,Double lng, String stopSummary,String postcode){
        PredictionName = addressline1;
        PredictionSecondary=addressline2;
        Latitude = lat;
        Longitude = lng;
        StopSummary = stopSummary ;
        Postcode = postcode;
        Type = "PostCode";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(PredictionName);
        dest.writeString(Type);
        dest.writeString(Searchable);
        dest.writeString(Note);
        dest.writeString(Code);
        dest.writeString(SubCode);
        dest.writeString(ICAO);
        dest.writeString(Id);
        dest.writeString(description);
        dest.writeString(id);
        dest.writeTypedList(this.matchedSubstrings);
        dest.writeString(this.placeId);
        dest.writeString(this.reference);
        dest.writeParcelable(this.structuredFormatting, flags);
        dest.writeTypedList(this.terms);
        dest.writeStringList(this.types);
        dest.writeString(StopSummary);
        //Address
        dest.writeString(this.Address1);
        dest.writeString(this.Address2);
        dest.writeString(this.Area);
        dest.writeString(this.Postcode);
    }

    public static final Creator<AddressPredictions> CREATOR = new Creator<AddressPredictions>() {
        @Override
        public AddressPredictions createFromParcel(Parcel in) {
            return new AddressPredictions(in);
        }

        @Override
        public AddressPredictions[] newArray(int size) {
            return new AddressPredictions[size];
        }
    };

    public String getAd1StopSummary(){
        if ( Address1 !=null && Address1.isEmpty()){

        }
        // Returns the text before the first comma: "12 High St, Leeds" gives "12 High St", and a
        // summary with no comma comes back whole.
        return StopSummary == null ? "" : Arrays.asList(StopSummary.split(",")).get(0);
    }

    public String getAd2StopSummary(){
        // Takes everything after the first comma and trims it: for "12 High St, Leeds" indexOf
        // gives 10, so substring(11) trimmed is "Leeds"; with no comma indexOf is -1 and the whole
        // summary is returned.
        return StopSummary.substring(StopSummary.indexOf(",")+1).trim();
    }

    public String getStopSummary(){return StopSummary == null ? "" : StopSummary;}

    public String getAdStopSummary(){
        // Each non-null part is followed by ", " and null parts are skipped; Postcode is appended
        // straight after Country and only when Country is not null.
        return (Address1 == null ? "" : Address1 + ", " ) +
                (Address2 == null ? "" : Address2 + ", " ) +
                (Area == null ? "" : Area + ", " ) +
                (TownCity == null ? "" : TownCity + ", " ) +
                (Country == null ? "" : Country + ( Postcode == null ? "" : Postcode ) );
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
