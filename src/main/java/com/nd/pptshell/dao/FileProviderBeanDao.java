/*
 * Maps FileProviderBean to the FILE_PROVIDER_BEAN table for greenDAO. createTable defines the id,
 * path and uri columns, the two bindValues methods write an entity into an insert or update
 * statement, and readKey and the two readEntity methods read a cursor row back. The column order
 * is the same everywhere: id, path, uri. Adding or reordering a column means changing Properties,
 * createTable and both pairs of methods together.
 */
package com.nd.pptshell.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nd.pptshell.commonsdk.db.bean.FileProviderBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FILE_PROVIDER_BEAN".
 */
public class FileProviderBeanDao extends AbstractDao<FileProviderBean, Long> {

    public static final String TABLENAME = "FILE_PROVIDER_BEAN";

    /**
     * Properties of entity FileProviderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in a cursor row; id is the primary key and is
         * stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Uri = new Property(2, String.class, "uri", false, "URI");
    }

    public FileProviderBeanDao(DaoConfig config) {
        super(config);
    }

    public FileProviderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A null id on insert lets SQLite assign the next row id through AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_PROVIDER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"PATH\" TEXT," + //
                "\"URI\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_PROVIDER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileProviderBean entity) {
        // Clearing first leaves any null field bound as SQL NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(3, uri);
        }
    }

    /**
     * The same binding as above for a raw SQLiteStatement; the two must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileProviderBean entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(3, uri);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FileProviderBean readEntity(Cursor cursor, int offset) {
        return new FileProviderBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, FileProviderBean entity, int offset) {
        // Fills an existing entity in place, column by column, in the same way as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(FileProviderBean entity, long rowId) {
        // Writes the new row id back into the entity so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileProviderBean entity) {
        // A null entity gives a null key, and so does an unsaved entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FileProviderBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO update existing rows of this entity.
        return true;
    }
}
