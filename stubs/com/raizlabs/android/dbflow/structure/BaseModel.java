// Stand-in for DBFlow (not served): a model row; save() and delete() write the in-process table of its class.
package com.raizlabs.android.dbflow.structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseModel {
    private static final Map<Class<?>, List<Object>> TABLES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> rows(Class<T> table) {
        List<Object> rows = TABLES.get(table);
        return rows == null ? new ArrayList<T>() : new ArrayList<>((List<T>) rows);
    }

    /**
     * Here a row is kept in a memory list and matched by equals(), whereas DBFlow writes it to
     * SQLite and matches it by primary key.
     */
    public synchronized void save() {
        List<Object> rows = TABLES.get(getClass());
        if (rows == null) {
            TABLES.put(getClass(), rows = new ArrayList<>());
        }
        if (!rows.contains(this)) {
            rows.add(this);
        }
    }

    public synchronized void delete() {
        List<Object> rows = TABLES.get(getClass());
        if (rows != null) {
            rows.remove(this);
        }
    }
}
