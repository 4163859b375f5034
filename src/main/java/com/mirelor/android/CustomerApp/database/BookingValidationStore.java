/*
 * Keeps BookingValidations records in the default Realm, found by ClientReferenceId, each holding
 * one string Value. addNewReference and addReference both insert a new record or replace the Value
 * of an existing one: the first uses a manual begin and commit, the second runs inside
 * executeTransaction. getReferenceById reads the Value back and updateReferenceById changes it.
 */
package com.mirelor.android.CustomerApp.database;

import com.mirelor.android.CustomerApp.models.BookingValidations;

import io.realm.Realm;

public class BookingValidationStore {

    public static final void addNewReference(final String clientId, final BookingValidations val) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookingValidations bookingObj = realm.where(BookingValidations.class).equalTo("ClientReferenceId", val.realmGet$ClientReferenceId()).findFirst();
        // When a record already exists, only its Value is replaced, on the stored object, so the
        // change is written when the transaction commits; the other fields of val are ignored.
        if ( bookingObj == null) {
            //Property doesnt exist
            realm.copyToRealm(val);
        } else {
            //property exist
            bookingObj.realmSet$Value(val.realmGet$Value());
            realm.copyToRealm(bookingObj);
        }

        realm.commitTransaction();
    }

    public static final void addReference(final BookingValidations val) {
        Realm realm = Realm.getDefaultInstance();
        // executeTransaction commits when execute returns and cancels the transaction if it
        // throws.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                BookingValidations bookingObj = realm.where(BookingValidations.class).equalTo("ClientReferenceId", val.realmGet$ClientReferenceId()).findFirst();
                if ( bookingObj == null) {
                    //Property doesnt exist
                    realm.copyToRealm(val);
                } else {
                    //property exist
                    bookingObj.realmSet$Value(val.realmGet$Value());
                    realm.copyToRealm(bookingObj);
                }
            }
        });
    }

    /**
     * Returns null when no record has this id.
     */
    public static final String getReferenceById(String id) {
        String val = null;
        Realm realm = Realm.getDefaultInstance();
        BookingValidations bookingObj = realm.where(BookingValidations.class).equalTo("ClientReferenceId", id).findFirst();
        if (bookingObj != null) {
            val = bookingObj.realmGet$Value();
        }
        return val;
    }

    /**
     * A record with this id must already exist, or setting Value throws NullPointerException; the
     * transaction is then cancelled. Unlike AppZoneStore, exceptions in this class reach the caller.
     */
    public static final void updateReferenceById(String id, String status) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            BookingValidations bookingObj = realm.where(BookingValidations.class).equalTo("ClientReferenceId", id).findFirst();
            bookingObj.realmSet$Value(status);
            realm.copyToRealm(bookingObj);
            realm.commitTransaction();
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            throw e;
        }
    }

}
