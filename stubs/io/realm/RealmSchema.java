package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Realm's RealmSchema (io.realm: the served 10.x needs native libraries and a bytecode
 * transformer that a JVM run does not have): the classes of a store by name. A model class is
 * entered when its first object is stored; migrations create and extend classes. Only the members
 * this project calls.
 */
public class RealmSchema {

    private final Map<String, RealmObjectSchema> mClasses = new LinkedHashMap<>();

    RealmSchema() {
    }

    public RealmObjectSchema create(String className) {
        if (mClasses.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        mClasses.put(className, schema);
        return schema;
    }

    /** The class's schema, or null when the store has no such class. */
    public RealmObjectSchema get(String className) {
        return mClasses.get(className);
    }
}
