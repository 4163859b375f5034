/*
 * Upgrades the local Realm schema one version at a time. From version 0 it creates the AppZones
 * table, keyed by a string Id and holding string fields. From version 1 it adds LeadTime and
 * TimeMultiplier to that table.
 */
package com.mirelor.android.CustomerApp.database;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class AppZoneMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 0) {
            schema.create("AppZones")
                    .addField("Id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("TenantId", String.class)
                    .addField("Name", String.class)
                    .addField("EncodedPath", String.class)
                    .addField("MaximumDistance", String.class)
                    .addField("DriverETACap", String.class)
                    .addField("DriverETAUnavailable", String.class)
                    .addField("VisibleDriverSetting", String.class);
            // Bumping oldVersion lets a version-0 database also run the version-1 step in the same
            // call.
            oldVersion++;
        }
        if(oldVersion == 1) {
            schema.get("AppZones")
                    .addField("LeadTime",String.class)
                    .addField("TimeMultiplier",String.class);
        }
    }
}
