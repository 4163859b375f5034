package io.realm;

import java.io.File;

/**
 * Stand-in for Realm's RealmConfiguration (io.realm: the served 10.x needs native libraries and a
 * bytecode transformer that a JVM run does not have): where the store is (default.realm in the
 * files directory of the context given to Realm.init), the schema version the app expects and the
 * migration that brings an older store up to it. Only the members this project calls.
 */
public class RealmConfiguration {

    final String path;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(String path, long schemaVersion, RealmMigration migration) {
        this.path = path;
        this.schemaVersion = schemaVersion;
        this.migration = migration;
    }

    public static class Builder {

        private final String mPath;
        private long mSchemaVersion;
        private RealmMigration mMigration;

        public Builder() {
            if (Realm.sApplicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            mPath = new File(Realm.sApplicationContext.getFilesDir(), "default.realm").getAbsolutePath();
        }

        public Builder schemaVersion(long schemaVersion) {
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            mMigration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mPath, mSchemaVersion, mMigration);
        }
    }
}
