package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Stand-in for Realm (io.realm: only 10.x is served, and it needs native libraries and a bytecode
 * transformer that a JVM run does not have): an in-memory object store, one per configured path
 * (default.realm in the app's files directory), kept for the life of the process. Objects stored
 * are copies; queries return the stored objects themselves, so changes made to them inside a write
 * transaction are stored, as with Realm's managed objects. Writes happen inside a write
 * transaction, one thread at a time; executeTransaction undoes a transaction that throws. Only the
 * members this project calls.
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static Context sApplicationContext;
    private static RealmConfiguration sDefaultConfiguration;

    private final RealmStore mStore;

    private Realm(RealmStore store) {
        mStore = store;
    }

    /**
     * Remembers the app, whose files directory holds the store, and makes the default configuration
     * that directory's default.realm at schema version 0 with no migration.
     */
    public static synchronized void init(Context context) {
        sApplicationContext = context.getApplicationContext();
        sDefaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = sDefaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(RealmStore.open(configuration));
    }

    public void beginTransaction() {
        if (mStore.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        mStore.writeLock.lock();
        mStore.save();
    }

    public void commitTransaction() {
        checkInTransaction();
        mStore.forget();
        mStore.writeLock.unlock();
    }

    /** Undoes the changes made since beginTransaction and ends the transaction. */
    public void cancelTransaction() {
        checkInTransaction();
        mStore.restore();
        mStore.writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (mStore.writeLock.isHeldByCurrentThread()) {
                mStore.restore();
                mStore.writeLock.unlock();
            }
            throw e;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(mStore, clazz);
    }

    /** Stores a copy of the object and returns the copy; an object already stored is returned as is. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        synchronized (mStore) {
            List<Object> objects = mStore.objects(object.getClass());
            for (Object stored : objects) {
                if (stored == object) {
                    return object;
                }
            }
            Field primaryKey = RealmStore.primaryKey(object.getClass());
            if (primaryKey != null && find(objects, primaryKey, RealmStore.get(primaryKey, object)) != null) {
                throw new IllegalArgumentException("Primary key value already exists: "
                        + RealmStore.get(primaryKey, object));
            }
            E copy = (E) RealmStore.copy(object);
            objects.add(copy);
            return copy;
        }
    }

    /** Updates the stored object with the same primary key from this one, or stores a copy. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field primaryKey = RealmStore.primaryKey(object.getClass());
        if (primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass());
        }
        synchronized (mStore) {
            List<Object> objects = mStore.objects(object.getClass());
            Object stored = find(objects, primaryKey, RealmStore.get(primaryKey, object));
            if (stored == null) {
                E copy = (E) RealmStore.copy(object);
                objects.add(copy);
                return copy;
            }
            if (stored != object) {
                RealmStore.copyFields(object, stored);
            }
            return (E) stored;
        }
    }

    private static Object find(List<Object> objects, Field field, Object value) {
        for (Object stored : objects) {
            Object actual = RealmStore.get(field, stored);
            if (actual == null ? value == null : actual.equals(value)) {
                return stored;
            }
        }
        return null;
    }

    private void checkInTransaction() {
        if (!mStore.writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}
