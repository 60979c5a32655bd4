/*
 * Stand-in for io.realm.RealmObject (Realm Java; its AAR holds only Android native libraries, so it
 * cannot run in a JVM). The app's realmitems classes extend it and call none of its members.
 */
package io.realm;

/**
 * Base class of the objects a Realm stores.
 */
public abstract class RealmObject {
}
