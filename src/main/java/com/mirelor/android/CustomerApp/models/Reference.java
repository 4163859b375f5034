/*
 * Describes one reference field and parcels it: its id, name, type, the user's entry, whether it
 * is mandatory, its value and its list options. The copy constructor and the Parcel path both
 * replace null strings, but with different fillers: the copy uses "" for Id and " " for name, type
 * and value, while parcelling uses "". Nullable booleans go through a three-state byte, so null,
 * true and false all survive.
 */
package com.mirelor.android.CustomerApp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Reference implements Parcelable {
    public String Id;
    public String ReferenceName;
    public String ReferenceType;
    public String ReferenceUserValue;
    public Boolean Mandatory;
    public String Value;
    public Boolean ShowList;
    public Boolean AllowAddToList;
    public Boolean Active;

    /**
     * ReferenceUserValue and the four Boolean fields are copied unchanged, nulls included. A null
     * argument throws NullPointerException.
     */
    public Reference(Reference reference) {
        Id = reference.Id == null ? "" : reference.Id;
        ReferenceName = reference.ReferenceName == null ? " " : reference.ReferenceName;
        ReferenceType = reference.ReferenceType == null ? " " : reference.ReferenceType;
        Mandatory = reference.Mandatory;
        Value = reference.Value == null ? " " : reference.Value;
        ShowList = reference.ShowList;
        AllowAddToList = reference.AllowAddToList;
        Active = reference.Active;
        ReferenceUserValue = reference.ReferenceUserValue;
    }

    protected Reference(Parcel in) {
        String id = in.readString();
        Id = id == null ? "" : id;
        String referenceName = in.readString();
        ReferenceName = referenceName == null ? "" : referenceName;
        String referenceType = in.readString();
        ReferenceType = referenceType == null ? "" : referenceType;
        String referenceUserValue = in.readString();
        ReferenceUserValue = referenceUserValue == null ? "" : referenceUserValue;
        byte tmpMandatory = in.readByte();
        // Decodes the three-state byte: 0 is null, 1 is true, and any other value, normally 2, is
        // false.
        Mandatory = tmpMandatory == 0 ? null : tmpMandatory == 1;
        String value = in.readString();
        Value = value == null ? "" : value;
        byte tmpShowList = in.readByte();
        ShowList = tmpShowList == 0 ? null : tmpShowList == 1;
        byte tmpAllowAddToList = in.readByte();
        AllowAddToList = tmpAllowAddToList == 0 ? null : tmpAllowAddToList == 1;
        byte tmpActive = in.readByte();
        Active = tmpActive == 0 ? null : tmpActive == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as "", so no string field is null after a round trip; for
        // example, a null ReferenceUserValue comes back as "".
        dest.writeString(Id == null ? "" : Id);
        dest.writeString(ReferenceName == null ? "" : ReferenceName);
        dest.writeString(ReferenceType == null ? "" : ReferenceType);
        dest.writeString(ReferenceUserValue == null ? "" : ReferenceUserValue);
        // Encodes the Boolean as 0 for null, 1 for true and 2 for false. The Parcel constructor
        // depends on these exact codes and on this write order.
        dest.writeByte((byte) (Mandatory == null ? 0 : Mandatory ? 1 : 2));
        dest.writeString(Value == null ? "" : Value);
        dest.writeByte((byte) (ShowList == null ? 0 : ShowList ? 1 : 2));
        dest.writeByte((byte) (AllowAddToList == null ? 0 : AllowAddToList ? 1 : 2));
        dest.writeByte((byte) (Active == null ? 0 : Active ? 1 : 2));
    }

    public static final Parcelable.Creator<Reference> CREATOR = new Creator<Reference>() {
        @Override
        public Reference createFromParcel(Parcel in) {
            return new Reference(in);
        }

        @Override
        public Reference[] newArray(int size) {
            return new Reference[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


}
