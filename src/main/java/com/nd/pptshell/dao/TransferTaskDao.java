/*
 * Maps TransferTask objects to rows of the TRANSFER_TASK SQLite table for greenDAO, keyed by a
 * text ID. Properties fixes each field's ordinal and column name, and createTable and dropTable
 * manage the schema. The two bindValues methods write an entity into a prepared statement, and the
 * readEntity methods turn a cursor row back into an entity. All of these rely on one column order:
 * property ordinal n is statement parameter n + 1 and cursor column offset + n. A column that is
 * added or moved must therefore change every one of them together.
 */
package com.nd.pptshell.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nd.sdp.imapp.fix.Hack;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRANSFER_TASK".
*/
public class TransferTaskDao extends AbstractDao<TransferTask, String> {

    /**
     * The table name is also written into the SQL strings of createTable and dropTable, so a
     * rename must change those as well.
     */
    public static final String TABLENAME = "TRANSFER_TASK";

    /**
     * Properties of entity TransferTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal used for cursor offsets and bind
         * positions. The boolean marks ID as the primary key, matching its PRIMARY KEY NOT NULL
         * column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        /**
         * taskType and status are Byte fields stored in INTEGER columns. Binding widens them to
         * long, and reading narrows the stored value back to byte.
         */
        public final static Property TaskType = new Property(2, Byte.class, "taskType", false, "TASK_TYPE");
        public final static Property CreateTimeMillis = new Property(3, Long.class, "createTimeMillis", false, "CREATE_TIME_MILLIS");
        public final static Property UpdateTimeMillis = new Property(4, Long.class, "updateTimeMillis", false, "UPDATE_TIME_MILLIS");
        public final static Property Category = new Property(5, Integer.class, "category", false, "CATEGORY");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property SavePath = new Property(7, String.class, "savePath", false, "SAVE_PATH");
        public final static Property Status = new Property(8, Byte.class, "status", false, "STATUS");
        public final static Property SoFarBytes = new Property(9, Long.class, "soFarBytes", false, "SO_FAR_BYTES");
        public final static Property TotalBytes = new Property(10, Long.class, "totalBytes", false, "TOTAL_BYTES");
        public final static Property ExtrasJson = new Property(11, String.class, "extrasJson", false, "EXTRAS_JSON");
        public final static Property UserId = new Property(12, String.class, "userId", false, "USER_ID");

        public Properties() {
            // Boolean.FALSE unboxes to false, so the print never runs; the block only makes the
            // constructor refer to the Hack class.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


    /**
     * Builds the DAO from table configuration alone, without a session. The Hack block below has
     * the same never-taken condition as the one in Properties.
     */
    public TransferTaskDao(DaoConfig config) {
        super(config);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Session-aware form of the constructor, which passes the DaoSession on to the base class.
     */
    public TransferTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS "TRANSFER_TASK"
        // (...), so it succeeds when the table already exists; without it, a second call fails.
        // Only ID carries a NOT NULL constraint, so every other column accepts NULL, which is how
        // null wrapper fields are stored.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSFER_TASK\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TASK_ID\" TEXT," + // 1: taskId
                "\"TASK_TYPE\" INTEGER," + // 2: taskType
                "\"CREATE_TIME_MILLIS\" INTEGER," + // 3: createTimeMillis
                "\"UPDATE_TIME_MILLIS\" INTEGER," + // 4: updateTimeMillis
                "\"CATEGORY\" INTEGER," + // 5: category
                "\"URL\" TEXT," + // 6: url
                "\"SAVE_PATH\" TEXT," + // 7: savePath
                "\"STATUS\" INTEGER," + // 8: status
                "\"SO_FAR_BYTES\" INTEGER," + // 9: soFarBytes
                "\"TOTAL_BYTES\" INTEGER," + // 10: totalBytes
                "\"EXTRAS_JSON\" TEXT," + // 11: extrasJson
                "\"USER_ID\" TEXT);"); // 12: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does nothing instead of raising an
        // SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSFER_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransferTask entity) {
        // Statements are reused across entities. Clearing first means that every parameter skipped
        // below for a null field is sent as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, i.e. NULL, which the NOT NULL primary key does not
        // accept, so the id must be set before an insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        Byte taskType = entity.getTaskType();
        if (taskType != null) {
            // Unboxing widens the Byte to long, e.g. a taskType of 3 is bound as 3L.
            stmt.bindLong(3, taskType);
        }
 
        Long createTimeMillis = entity.getCreateTimeMillis();
        if (createTimeMillis != null) {
            stmt.bindLong(4, createTimeMillis);
        }
 
        Long updateTimeMillis = entity.getUpdateTimeMillis();
        if (updateTimeMillis != null) {
            stmt.bindLong(5, updateTimeMillis);
        }
 
        Integer category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(6, category);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(8, savePath);
        }
 
        Byte status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
 
        Long soFarBytes = entity.getSoFarBytes();
        if (soFarBytes != null) {
            stmt.bindLong(10, soFarBytes);
        }
 
        Long totalBytes = entity.getTotalBytes();
        if (totalBytes != null) {
            stmt.bindLong(11, totalBytes);
        }
 
        String extrasJson = entity.getExtrasJson();
        if (extrasJson != null) {
            stmt.bindString(12, extrasJson);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
    }

    /**
     * This overload does the same binding as the DatabaseStatement one, for the raw Android
     * SQLiteStatement. Both must keep identical positions and null handling, since the base class
     * may call either.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransferTask entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        Byte taskType = entity.getTaskType();
        if (taskType != null) {
            stmt.bindLong(3, taskType);
        }
 
        Long createTimeMillis = entity.getCreateTimeMillis();
        if (createTimeMillis != null) {
            stmt.bindLong(4, createTimeMillis);
        }
 
        Long updateTimeMillis = entity.getUpdateTimeMillis();
        if (updateTimeMillis != null) {
            stmt.bindLong(5, updateTimeMillis);
        }
 
        Integer category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(6, category);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String savePath = entity.getSavePath();
        if (savePath != null) {
            stmt.bindString(8, savePath);
        }
 
        Byte status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
 
        Long soFarBytes = entity.getSoFarBytes();
        if (soFarBytes != null) {
            stmt.bindLong(10, soFarBytes);
        }
 
        Long totalBytes = entity.getTotalBytes();
        if (totalBytes != null) {
            stmt.bindLong(11, totalBytes);
        }
 
        String extrasJson = entity.getExtrasJson();
        if (extrasJson != null) {
            stmt.bindString(12, extrasJson);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block in the row, so it is read at offset +
        // 0. It is returned as null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TransferTask readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its property ordinal, so an entity can start partway
        // through a wider cursor row. NULL columns become null fields rather than 0 or empty
        // strings.
        TransferTask entity = new TransferTask( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : (byte) cursor.getShort(offset + 2), // taskType
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTimeMillis
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // updateTimeMillis
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // category
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // savePath
            cursor.isNull(offset + 8) ? null : (byte) cursor.getShort(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // soFarBytes
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // totalBytes
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extrasJson
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TransferTask entity, int offset) {
        // Overwrites all 13 fields of the given instance, setting a field to null for each NULL
        // column, so nothing from the entity's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getShort followed by a byte cast keeps only the low 8 bits, so stored values must stay
        // within -128 to 127; a stored 200 would come back as -56.
        entity.setTaskType(cursor.isNull(offset + 2) ? null : (byte) cursor.getShort(offset + 2));
        entity.setCreateTimeMillis(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUpdateTimeMillis(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCategory(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSavePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : (byte) cursor.getShort(offset + 8));
        entity.setSoFarBytes(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setTotalBytes(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setExtrasJson(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TransferTask entity, long rowId) {
        // The SQLite rowId is ignored because the key is the text ID the caller already supplied,
        // not the row number.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TransferTask entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TransferTask entity) {

        // Unlike getKey, this dereferences entity directly, so it needs a non-null entity. It
        // reports true once an id is set, whether or not such a row exists.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
