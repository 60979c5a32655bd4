/*
 * Stand-in for io.realm.exceptions.RealmMigrationNeededException (Realm Java; its AAR holds only
 * Android native libraries, so it cannot run in a JVM).
 */
package io.realm.exceptions;

/**
 * Thrown when a stored Realm's schema differs from the classes of the app. The in-memory stand-in
 * keeps no schema on disk, so nothing throws it.
 */
public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String canonicalRealmPath, String message) {
        // Realm Java keeps the path apart, for getPath, instead of appending it to the message.
        super(message + " (" + canonicalRealmPath + ")");
    }
}
