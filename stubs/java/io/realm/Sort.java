/*
 * Stand-in for io.realm.Sort (Realm Java; its AAR holds only Android native libraries, so it cannot
 * run in a JVM).
 */
package io.realm;

/**
 * Sort order for RealmResults.sort.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
