/*
 * Stand-in for io.realm.RealmResults (Realm Java; its AAR holds only Android native libraries, so it
 * cannot run in a JVM). Holds only the calls the app makes.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The objects a RealmQuery found.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    /**
     * This is a fixed list, unlike Realm Java's live results, which follow later changes to the
     * store; here only deleteAllFromRealm empties it.
     */
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * A new result with the same objects ordered by one field; nulls come first in ascending order.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(final String fieldName, Sort sortOrder) {
        findField(clazz, fieldName);
        Comparator<E> comparator = new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                Comparable x = (Comparable) readField(a, fieldName);
                Comparable y = (Comparable) readField(b, fieldName);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return x.compareTo(y);
            }
        };
        List<E> sorted = new ArrayList<>(items);
        Collections.sort(sorted, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
        return new RealmResults<>(realm, clazz, sorted);
    }

    /**
     * Removes these objects from the store; must run inside a transaction. Returns true if any
     * object was removed.
     */
    public boolean deleteAllFromRealm() {
        if (realm.isClosed() || !realm.isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        boolean deleted = false;
        List<RealmObject> table = realm.table(clazz);
        synchronized (Realm.class) {
            for (E item : items) {
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == item) {
                        table.remove(i);
                        deleted = true;
                        break;
                    }
                }
            }
        }
        items.clear();
        return deleted;
    }

    static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object readField(Object object, String fieldName) {
        try {
            return findField(object.getClass(), fieldName).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
