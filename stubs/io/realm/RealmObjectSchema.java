package io.realm;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's RealmObjectSchema (io.realm: the served 10.x needs native libraries and a
 * bytecode transformer that a JVM run does not have): the fields of one stored class with their
 * types, and its primary key. Only the members this project calls.
 */
public class RealmObjectSchema {

    private final String mClassName;
    private final Map<String, Class<?>> mFields = new LinkedHashMap<>();
    private String mPrimaryKey;

    RealmObjectSchema(String className) {
        mClassName = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (mFields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + mClassName + "': " + fieldName);
        }
        List<FieldAttribute> list = Arrays.asList(attributes);
        if (list.contains(FieldAttribute.PRIMARY_KEY)) {
            if (mPrimaryKey != null) {
                throw new IllegalStateException("'" + mClassName + "' already has a primary key: " + mPrimaryKey);
            }
            mPrimaryKey = fieldName;
        }
        mFields.put(fieldName, fieldType);
        return this;
    }
}
