/*
 * Stand-in for io.realm.Realm (Realm Java; its AAR holds only Android native libraries, so it cannot
 * run in a JVM). An in-memory object store with only the calls the app makes.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One open instance of a store. The stores live in memory for the life of the process, one per
 * configuration name, each holding a list of objects per class.
 */
public class Realm {

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Map<Class<?>, List<RealmObject>>> stores = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> store;
    private boolean closed = false;
    private boolean inTransaction = false;

    private Realm(Map<Class<?>, List<RealmObject>> store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Drops every object of the configuration's store. Returns true.
     */
    public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
        // Realm Java throws IllegalStateException while an instance of this configuration is still
        // open; this stub drops the store regardless.
        stores.remove(configuration.getRealmFileName());
        return true;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and `Realm.setDefaultConfiguration` before calling this method.");
        }
        Map<Class<?>, List<RealmObject>> store = stores.get(defaultConfiguration.getRealmFileName());
        if (store == null) {
            store = new HashMap<>();
            stores.put(defaultConfiguration.getRealmFileName(), store);
        }
        // This stub makes a new instance on every call, unlike Realm Java, which hands back one
        // reference-counted instance per thread. Closing one instance here leaves the others open.
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        // Only the flag changes here, because deletions have already reached the shared store,
        // whereas Realm Java shows a transaction's changes to other instances only on commit.
        inTransaction = false;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        inTransaction = false;
    }

    boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * The live list of stored objects of one class.
     */
    List<RealmObject> table(Class<?> clazz) {
        synchronized (Realm.class) {
            List<RealmObject> table = store.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                store.put(clazz, table);
            }
            return table;
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
