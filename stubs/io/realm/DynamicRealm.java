package io.realm;

/**
 * Stand-in for Realm's DynamicRealm (io.realm: the served 10.x needs native libraries and a
 * bytecode transformer that a JVM run does not have): the store as a migration sees it, through
 * its schema. Only the members this project calls.
 */
public class DynamicRealm {

    private final RealmSchema mSchema;

    DynamicRealm(RealmSchema schema) {
        mSchema = schema;
    }

    public RealmSchema getSchema() {
        return mSchema;
    }
}
