/*
 * Holds a successful login response parsed by Gson, including a Claims string of pipe-separated
 * key:value entries. The copy constructor copies the token fields and derives isPassenger,
 * belongsToTenant and PassengerId from Claims. The claim readers split Claims the same way and
 * stop at the first matching key.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoginSuccess implements Parcelable {

    public String access_token;
    public String token_type;
    public Integer expires_in;
    public String PassengerId;
    public String UserName;
    public String Name;
    public String ImageUrl;
    public String Email;
    public String TenantId;
    public String Claims;
    public String GoogleApiKey;

    @SerializedName(".issued")
    public String issued;

    @SerializedName(".expires")
    public String expires;

    /**
     * Set only by the copy constructor. Neither flag is written to the parcel, so an unparcelled
     * object has both false.
     */
    public boolean isPassenger;
    public boolean belongsToTenant;
    public String UserId;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. expires_in goes through
     * readValue so that a null Integer comes back as null.
     */
    protected LoginSuccess(Parcel in) {
        access_token = in.readString();
        token_type = in.readString();
        expires_in = (Integer) in.readValue(Integer.class.getClassLoader());
        UserId = in.readString();
        UserName = in.readString();
        Name = in.readString();
        ImageUrl = in.readString();
        Email = in.readString();
        TenantId = in.readString();
        Claims = in.readString();
        GoogleApiKey = in.readString();
        issued = in.readString();
        expires = in.readString();
        PassengerId = in.readString();
    }
    /**
     * Claims must be non-null here, since contains and the helpers' split run on it. Claims is
     * assigned before isPassenger and PassengerId are derived, because getPassengerId reads this
     * object's own copy.
     */
    public LoginSuccess(LoginSuccess loginSuccess) {

        access_token = loginSuccess.access_token;
        token_type = loginSuccess.token_type;
        expires_in = loginSuccess.expires_in;
        UserId = loginSuccess.UserId;
        UserName = loginSuccess.UserName;
        Name = loginSuccess.Name;
        ImageUrl = loginSuccess.ImageUrl;
        Email = loginSuccess.Email;
        TenantId = loginSuccess.TenantId;
        Claims = loginSuccess.Claims;
        GoogleApiKey = loginSuccess.GoogleApiKey;
        // A case-sensitive substring test: "PassengerId" anywhere in Claims, in a key or a value,
        // sets the flag.
        isPassenger = Claims.contains("PassengerId")  ? true : false;
        belongsToTenant = loginSuccess.doesBelongsToTenent() ;
        issued = loginSuccess.issued;
        expires = loginSuccess.expires;
        PassengerId = getPassengerId();

    }

    /**
     * Only the first entry whose key is TenantId, ignoring case, decides the result. That entry
     * gives true when its value equals the fixed id below, and false otherwise. Claims with no
     * such entry give false.
     */
    private boolean doesBelongsToTenent() {
        String[] claims = Claims.split("\\|");
        for(int i = 0; i < claims.length; i++) {
            String [] pair = claims[i].split(":");
            if (pair[0].equalsIgnoreCase("TenantId")) {
                if (pair[1].equals("05d27dec-e958-44af-a255-530826ea2d9c")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public LoginSuccess() {

    }

    public static final Creator<LoginSuccess> CREATOR = new Creator<LoginSuccess>() {
        @Override
        public LoginSuccess createFromParcel(Parcel in) {
            return new LoginSuccess(in);
        }

        @Override
        public LoginSuccess[] newArray(int size) {
            return new LoginSuccess[size];
        }
    };

    /**
     * Splits Claims on "|", then splits each entry on ":", and returns the value of the first key
     * matching PassengerId, ignoring case. If no key matches it returns "". For
     * "TenantId:t1|PassengerId:42" it returns "42". A value containing ":" is cut at its first
     * colon.
     */
    public String getPassengerId() {
        String[] claims = Claims.split("\\|");
        for(int i = 0; i < claims.length; i++) {
            String [] pair = claims[i].split(":");
            if (pair[0].equalsIgnoreCase("PassengerId")) {
                return pair[1];
            }
        }
        return "";
    }

    /**
     * Returns true as soon as any entry's key is ClientId, ignoring case; the value is not
     * checked.
     */
    public boolean hasClaims() {
        String[] claims = Claims.split("\\|");
        for(int i = 0; i < claims.length; i++) {
            String [] pair = claims[i].split(":");
            if (pair[0].equalsIgnoreCase("ClientId")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(access_token);
        parcel.writeString(token_type);
        parcel.writeValue(expires_in);
        parcel.writeString(UserId);
        parcel.writeString(UserName);
        parcel.writeString(Name);
        parcel.writeString(ImageUrl);
        parcel.writeString(Email);
        parcel.writeString(TenantId);
        parcel.writeString(Claims);
        parcel.writeString(GoogleApiKey);
        parcel.writeString(issued);
        parcel.writeString(expires);
        parcel.writeString((PassengerId));
    }
}
