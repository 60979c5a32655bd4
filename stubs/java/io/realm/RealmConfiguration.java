/*
 * Stand-in for io.realm.RealmConfiguration and its Builder (Realm Java; its AAR holds only Android
 * native libraries, so it cannot run in a JVM). Holds only the members the app calls.
 */
package io.realm;

/**
 * Names one Realm. The in-memory stand-in keeps one store per name.
 */
public class RealmConfiguration {

    /**
     * In Realm Java this names a file on disk; here the name only keys an in-memory store.
     */
    private final String realmFileName;

    private RealmConfiguration(String realmFileName) {
        this.realmFileName = realmFileName;
    }

    String getRealmFileName() {
        return realmFileName;
    }

    public static class Builder {

        private String fileName = "default.realm";

        /**
         * Realm.init must have run before.
         */
        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.fileName = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(fileName);
        }
    }
}
