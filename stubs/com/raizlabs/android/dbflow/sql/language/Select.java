// Stand-in for DBFlow (not served): selects every row of a model table.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class Select {
    /**
     * The chosen columns are ignored here, and queryList gives whole in-process rows, whereas
     * DBFlow runs a query on its SQLite database.
     */
    public Select(IProperty... properties) {
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }

    public static class From<T> {
        private final Class<T> mTable;

        From(Class<T> table) {
            mTable = table;
        }

        public List<T> queryList() {
            return BaseModel.rows(mTable);
        }
    }
}
