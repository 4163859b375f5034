/*
 * Holds one booking validation entry (a client reference id, a value and a nullable mandatory
 * flag) as a Realm-storable object that can also travel in an Android Parcel. Every constructor
 * and accessor goes through the realmGet$/realmSet$ methods. A Realm proxy subclass can therefore
 * send reads and writes to its stored row, while a plain instance uses the public fields. Reading
 * and writing a parcel use the same field order: reference id, value, then one flag byte.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.com_mirelor_android_CustomerApp_models_BookingValidationsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

public class  BookingValidations extends RealmObject
    implements Parcelable, com_mirelor_android_CustomerApp_models_BookingValidationsRealmProxyInterface {
    public String ClientReferenceId;
    public Boolean Mandatory;
    public String Value;

    /**
     * Each constructor first injects the Realm object context when the instance is a proxy, so the
     * setters that follow act within that context.
     */
    public BookingValidations(String clientReferenceId, String value, Boolean mandatory) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$ClientReferenceId(clientReferenceId);
        realmSet$Value(value);
        realmSet$Mandatory(mandatory);
    }

    public BookingValidations() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getClientReferenceId() {
        return realmGet$ClientReferenceId();
    }

    public void setClientReferenceId(String clientReferenceId) {
        realmSet$ClientReferenceId(clientReferenceId);
    }

    public String getValue() {
        return realmGet$Value();
    }

    public void setValue(String value) {
        realmSet$Value(value);
    }

    public Boolean getMandatory() {
        return realmGet$Mandatory();
    }

    public void setMandatory(Boolean mandatory) {
        realmSet$Mandatory(mandatory);
    }

    /**
     * Reads in the order writeToParcel wrote: two strings, then the flag byte.
     */
    protected BookingValidations(Parcel in) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$ClientReferenceId(in.readString());
        realmSet$Value(in.readString());
        byte mandatoryVal = in.readByte();
        // Byte 0x00 restores null. Any other byte gives true only for 0x01, so the 0x02 written
        // for false comes back as false.
        realmSet$Mandatory(mandatoryVal == 0x00 ? null : mandatoryVal == 0x01);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$ClientReferenceId());
        dest.writeString(realmGet$Value());
        // Packs the three-state Boolean into one byte: null is 0x00, true is 0x01 and false is
        // 0x02.
        dest.writeByte((byte) (realmGet$Mandatory() == null ? 0x00 : realmGet$Mandatory() ? 0x01 : 0x02));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BookingValidations> CREATOR = new Parcelable.Creator<BookingValidations>() {
        @Override
        public BookingValidations createFromParcel(Parcel in) {
            return new BookingValidations(in);
        }

        @Override
        public BookingValidations[] newArray(int size) {
            return new BookingValidations[size];
        }
    };

    /**
     * These accessors read and write the plain fields; a generated Realm proxy overrides them to
     * use its stored row.
     */
    @Override
    public String realmGet$ClientReferenceId() {
        return ClientReferenceId;
    }

    @Override
    public void realmSet$ClientReferenceId(String ClientReferenceId) {
        this.ClientReferenceId = ClientReferenceId;
    }

    @Override
    public String realmGet$Value() {
        return Value;
    }

    @Override
    public void realmSet$Value(String Value) {
        this.Value = Value;
    }

    @Override
    public Boolean realmGet$Mandatory() {
        return Mandatory;
    }

    @Override
    public void realmSet$Mandatory(Boolean Mandatory) {
        this.Mandatory = Mandatory;
    }
}
