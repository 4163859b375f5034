package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Part of the in-memory stand-in for Realm (io.realm: the served 10.x needs native libraries and a
 * bytecode transformer that a JVM run does not have): the store at one path. It holds the
 * stored objects per model class in insertion order, the schema and the schema version, and lets
 * one thread at a time write. Fields are the model's own instance fields, read and written by
 * reflection.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    final RealmSchema schema = new RealmSchema();
    private final Map<Class<?>, List<Object>> mObjects = new LinkedHashMap<>();
    private long mVersion;
    private Map<Class<?>, List<Object>> mSavedLists;
    private Map<Object, Object> mSavedValues;

    private RealmStore(long version) {
        mVersion = version;
    }

    /** The store at the configuration's path, migrated first when the configuration expects a newer schema. */
    static RealmStore open(RealmConfiguration config) {
        RealmStore store;
        synchronized (STORES) {
            store = STORES.get(config.path);
            if (store == null) {
                store = new RealmStore(config.schemaVersion);
                STORES.put(config.path, store);
                return store;
            }
        }
        synchronized (store) {
            store.migrate(config);
        }
        return store;
    }

    private void migrate(RealmConfiguration config) {
        if (mVersion < config.schemaVersion) {
            if (config.migration == null) {
                throw new IllegalStateException("Migration is required from schema version "
                        + mVersion + " to " + config.schemaVersion + " but none is configured");
            }
            config.migration.migrate(new DynamicRealm(schema), mVersion, config.schemaVersion);
            mVersion = config.schemaVersion;
        } else if (mVersion > config.schemaVersion) {
            throw new IllegalArgumentException("Provided schema version " + config.schemaVersion
                    + " is less than last set version " + mVersion);
        }
    }

    /** The stored objects of a class, entered in the schema when first asked for. */
    synchronized List<Object> objects(Class<?> clazz) {
        List<Object> list = mObjects.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            mObjects.put(clazz, list);
            if (schema.get(clazz.getSimpleName()) == null) {
                RealmObjectSchema objectSchema = schema.create(clazz.getSimpleName());
                for (Field field : fields(clazz)) {
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        objectSchema.addField(field.getName(), field.getType(), FieldAttribute.PRIMARY_KEY);
                    } else {
                        objectSchema.addField(field.getName(), field.getType());
                    }
                }
            }
        }
        return list;
    }

    /** Remembers every list and every object's values, for {@link #restore()}. */
    synchronized void save() {
        mSavedLists = new LinkedHashMap<>();
        mSavedValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<Object>> entry : mObjects.entrySet()) {
            mSavedLists.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            for (Object object : entry.getValue()) {
                mSavedValues.put(object, copy(object));
            }
        }
    }

    /** Puts back what {@link #save()} remembered. */
    synchronized void restore() {
        mObjects.clear();
        mObjects.putAll(mSavedLists);
        for (Map.Entry<Object, Object> entry : mSavedValues.entrySet()) {
            copyFields(entry.getValue(), entry.getKey());
        }
        forget();
    }

    synchronized void forget() {
        mSavedLists = null;
        mSavedValues = null;
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' not found in class " + clazz.getSimpleName());
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void copyFields(Object from, Object to) {
        try {
            for (Field field : fields(from.getClass())) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new object of the same class with the same field values. */
    static Object copy(Object object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            copyFields(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass().getName() + " needs a no-argument constructor", e);
        }
    }
}
