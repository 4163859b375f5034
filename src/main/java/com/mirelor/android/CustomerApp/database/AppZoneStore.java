/*
 * Writes AppZones records into the default Realm and reads all of them back. Both methods catch
 * any exception, pass it to ApplicationClass.sendLogs and do not rethrow it.
 */
package com.mirelor.android.CustomerApp.database;

import com.mirelor.android.CustomerApp.ApplicationClass;
import com.mirelor.android.CustomerApp.models.AppZones;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class AppZoneStore {

    public static final void addAppZones(final AppZones appZone) {
        try {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    AppZones storedZone =
                            realm.where(AppZones.class).equalTo("Id", appZone.Id).findFirst();
                    if (storedZone == null) {
                        //Property doesnt exist
                        realm.copyToRealm(appZone);
                    } else {
                        //property exist
                        storedZone.EncodedPath = appZone.EncodedPath;
                        // copyToRealmOrUpdate overwrites every field of the stored row that has
                        // this Id with the given object's values.
                        realm.copyToRealmOrUpdate(appZone);
                    }
                }
            });
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
        }
    }

    public static final List<AppZones> getAppZones() {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<AppZones> results = realm.where(AppZones.class).findAll();
            // subList over the full size returns every stored zone as a List.
            return results.subList(0, results.size());
        } catch (Exception e) {
            ApplicationClass.sendLogs(e);
            // Callers get null, not an empty list, when the query fails.
            return null;
        }
    }
}
