/*
 * Stand-in for io.realm.RealmQuery (Realm Java; its AAR holds only Android native libraries, so it
 * cannot run in a JVM). Holds only the calls the app makes.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A filter over the stored objects of one class, read from the objects' fields by name.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        // This stub only checks that the field exists; Realm Java also rejects a field that is not
        // of an integer type, which here simply never matches.
        RealmResults.findField(clazz, fieldName);
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (RealmObject object : new ArrayList<>(realm.table(clazz))) {
            boolean matches = true;
            for (int i = 0; i < fieldNames.size() && matches; i++) {
                Object fieldValue = RealmResults.readField(object, fieldNames.get(i));
                matches = Objects.equals(asLong(fieldValue), asLong(values.get(i)));
            }
            if (matches) {
                found.add((E) object);
            }
        }
        return new RealmResults<>(realm, clazz, found);
    }

    /**
     * Integer and long fields compare by value.
     */
    private static Object asLong(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
