package io.realm;

/**
 * Stand-in for Realm's RealmMigration (io.realm: the served 10.x needs native libraries and a
 * bytecode transformer that a JVM run does not have): brings a stored schema from oldVersion to
 * newVersion. The in-memory Realm runs it when a store is opened with a configuration of a higher
 * schema version than the store's.
 */
public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
