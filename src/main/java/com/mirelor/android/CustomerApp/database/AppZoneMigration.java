package com.mirelor.android.CustomerApp.database;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * Brings the AppZones schema up one version at a time. Each block handles one source version, and
 * all fields are stored as String.
 */
public class AppZoneMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.j();

        if (oldVersion == 0) {
            schema.b("AppZones")
                    .a("Id", String.class, FieldAttribute.PRIMARY_KEY)
                    .a("TenantId", String.class)
                    .a("Name", String.class)
                    .a("EncodedPath", String.class)
                    .a("MaximumDistance", String.class)
                    .a("DriverETACap", String.class)
                    .a("DriverETAUnavailable", String.class)
                    .a("VisibleDriverSetting", String.class);
            // Raised here so a version-0 store also runs the version-1 step in the same call.
            oldVersion++;
        }
        if(oldVersion == 1) {
            schema.a("AppZones")
                    .a("LeadTime",String.class)
                    .a("TimeMultiplier",String.class);
        }
    }
}
