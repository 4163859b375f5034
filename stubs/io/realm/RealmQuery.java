package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm's RealmQuery (io.realm: the served 10.x needs native libraries and a bytecode
 * transformer that a JVM run does not have): conditions on the fields of one model class, matched
 * against the stored objects' field values. Only the members this project calls.
 */
public class RealmQuery<E> {

    private final RealmStore mStore;
    private final Class<E> mClass;
    private final List<Field> mFields = new ArrayList<>();
    private final List<Object> mValues = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        mStore = store;
        mClass = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        mFields.add(RealmStore.field(mClass, fieldName));
        mValues.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (mStore) {
            for (Object object : mStore.objects(mClass)) {
                if (matches(object)) {
                    found.add(mClass.cast(object));
                }
            }
        }
        return new RealmResults<>(found);
    }

    /** The first stored object that matches, or null. */
    public E findFirst() {
        synchronized (mStore) {
            for (Object object : mStore.objects(mClass)) {
                if (matches(object)) {
                    return mClass.cast(object);
                }
            }
        }
        return null;
    }

    private boolean matches(Object object) {
        for (int i = 0; i < mFields.size(); i++) {
            Object actual = RealmStore.get(mFields.get(i), object);
            Object wanted = mValues.get(i);
            if (actual == null ? wanted != null : !actual.equals(wanted)) {
                return false;
            }
        }
        return true;
    }
}
