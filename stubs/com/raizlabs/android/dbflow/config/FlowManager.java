// Stand-in for DBFlow (not served): the named databases.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class FlowManager {
    private static final Database DATABASE = new Database();

    /**
     * The name is ignored here, and one shared database is returned for any name, whereas DBFlow
     * looks the name up among its registered databases and throws for an unknown one.
     */
    public static Database getDatabase(String name) {
        return DATABASE;
    }

    public static class Database {
        private final DatabaseWrapper mWrapper = new DatabaseWrapper();

        public DatabaseWrapper getWritableDatabase() {
            return mWrapper;
        }
    }
}
