/*
 * Maps Picturebean objects to rows of the UPLOADED_PICTURE SQLite table for greenDAO's
 * AbstractDao, which calls the methods here. createTable and dropTable manage the schema. The
 * bindValues overloads copy an entity's four fields into a statement, and readKey and readEntity
 * turn a cursor row back into an entity. All of them share one column order: id, up_id, up_path
 * and up_name sit at positions 0 to 3 in the Properties ordinals, the CREATE statement and the
 * cursor offsets, and at bind indexes 1 to 4. After an insert, updateKeyAfterInsert writes the new
 * row id back into the entity.
 */
package com.nd.pptshell.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UPLOADED_PICTURE".
*/
public class UploadedPictureDao extends AbstractDao<Picturebean, Long> {

    public static final String TABLENAME = "UPLOADED_PICTURE";

    /**
     * Properties of entity Picturebean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set marks id as the key, stored in the SQLite column
         * _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Up_id = new Property(1, String.class, "up_id", false, "UP_ID");
        public final static Property Up_path = new Property(2, String.class, "up_path", false, "UP_PATH");
        public final static Property Up_name = new Property(3, String.class, "up_name", false, "UP_NAME");
    }


    public UploadedPictureDao(DaoConfig config) {
        super(config);
    }
    
    public UploadedPictureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns an increasing id when none
        // is bound and does not reuse ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOADED_PICTURE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"UP_ID\" TEXT," + // 1: up_id
                "\"UP_PATH\" TEXT," + // 2: up_path
                "\"UP_NAME\" TEXT);"); // 3: up_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOADED_PICTURE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Picturebean entity) {
        // A prepared statement may be reused, so clearing first makes a null field bind as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so ordinal 0 binds at index 1; a null id stays NULL and
            // SQLite picks the key.
            stmt.bindLong(1, id);
        }
        String up_id = entity.getUp_id();
        if (up_id != null) {
            stmt.bindString(2, up_id);
        }
        String up_path = entity.getUp_path();
        if (up_path != null) {
            stmt.bindString(3, up_path);
        }
        String up_name = entity.getUp_name();
        if (up_name != null) {
            stmt.bindString(4, up_name);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Picturebean entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // if a column is added, both overloads must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String up_id = entity.getUp_id();
        if (up_id != null) {
            stmt.bindString(2, up_id);
        }
 
        String up_path = entity.getUp_path();
        if (up_path != null) {
            stmt.bindString(3, up_path);
        }
 
        String up_name = entity.getUp_name();
        if (up_name != null) {
            stmt.bindString(4, up_name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at offset + 0, read as null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Picturebean readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start anywhere in the row; with offset 2, id is read
        // from column 2 and up_name from column 5.
        Picturebean entity = new Picturebean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // up_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // up_path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // up_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Picturebean entity, int offset) {
        // Refills an existing entity in place using the same column order, setting null wherever
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUp_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUp_path(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUp_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Picturebean entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the SQLite row id is the key, so it is copied into
        // the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Picturebean entity) {
        // A null entity yields a null key instead of being dereferenced.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Picturebean entity) {
        // True only when id is set; this method reads the entity without a null check.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO run updates and refreshes on these entities.
        return true;
    }
    
}
