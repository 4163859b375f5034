package com.mirelor.android.CustomerApp.database;

import com.mirelor.android.CustomerApp.models.BookingValidations;

import io.realm.Realm;

public class BookingValidationStore {

    /**
     * Records are matched on ClientReferenceId. On a match, only Value is copied from val onto the
     * stored record.
     */
    public static final void addNewReference(final String clientId, final BookingValidations val) {
        Realm realm = Realm.l();
        realm.b();
        BookingValidations bookingObj = realm.a(BookingValidations.class).a("ClientReferenceId", val.realmGet$ClientReferenceId()).b();
        if ( bookingObj == null) {
            //Property doesnt exist
            realm.b((BookingValidations)val);
        } else {
            //property exist
            bookingObj.realmSet$Value(val.realmGet$Value());
            realm.b(bookingObj);
        }

        realm.c();
    }

    /**
     * Same matching and Value copy as addNewReference, run inside a Realm.Transaction.
     */
    public static final void addReference(final BookingValidations val) {
        Realm realm = Realm.l();
        realm.a(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                BookingValidations bookingObj = realm.a(BookingValidations.class).a("ClientReferenceId", val.realmGet$ClientReferenceId()).b();
                if ( bookingObj == null) {
                    //Property doesnt exist
                    realm.b(val);
                } else {
                    //property exist
                    bookingObj.realmSet$Value(val.realmGet$Value());
                    realm.b(bookingObj);
                }
            }
        });
    }

    /**
     * Returns null when no record has this ClientReferenceId.
     */
    public static final String getReferenceById(String id) {
        String val = null;
        Realm realm = Realm.l();
        BookingValidations bookingObj = realm.a(BookingValidations.class).a("ClientReferenceId", id).b();
        if (bookingObj != null) {
            val = bookingObj.realmGet$Value();
        }
        return val;
    }

    /**
     * A record with this id must already exist, or setting Value throws NullPointerException.
     * Unlike AppZoneStore, exceptions in this class reach the caller.
     */
    public static final void updateReferenceById(String id, String status) {
        Realm realm = Realm.l();
        realm.b();
        BookingValidations bookingObj = realm.a(BookingValidations.class).a("ClientReferenceId", id).b();
        bookingObj.realmSet$Value(status);
        realm.b(bookingObj);
        realm.c();
    }

}
