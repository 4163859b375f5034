package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults (io.realm: the served 10.x needs native libraries and a
 * bytecode transformer that a JVM run does not have): the stored objects a query found, in the
 * order they were stored. A snapshot taken when the query ran.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final List<E> mObjects;

    RealmResults(List<E> objects) {
        mObjects = objects;
    }

    @Override
    public E get(int index) {
        return mObjects.get(index);
    }

    @Override
    public int size() {
        return mObjects.size();
    }
}
