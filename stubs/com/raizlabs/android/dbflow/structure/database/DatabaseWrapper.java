// Stand-in for DBFlow (not served): transactions over the in-process tables (each write applies at once).
package com.raizlabs.android.dbflow.structure.database;

public class DatabaseWrapper {
    public void beginTransaction() {
    }

    public void setTransactionSuccessful() {
    }

    public void endTransaction() {
    }
}
