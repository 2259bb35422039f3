/*
 * Maps TransferRecordInfo to the TRANSFER_RECORD_INFO SQLite table through greenDAO's AbstractDao,
 * with the Long id as the key. Properties gives each field an ordinal that is also its column
 * position: createTable lays out columns in that order, bindValues binds at ordinal plus one
 * because statement parameters start at 1, and readEntity reads cursor position offset plus
 * ordinal. previewImageList is turned into one TEXT value by a StringListConverter on write and
 * back into a list on read. After an insert the generated row id is written back into the entity,
 * so later updates and deletes can find its row.
 */
package com.nd.pptshell.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nd.pptshell.commonsdk.db.converter.StringListConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRANSFER_RECORD_INFO".
*/
public class TransferRecordInfoDao extends AbstractDao<TransferRecordInfo, Long> {

    public static final String TABLENAME = "TRANSFER_RECORD_INFO";

    /**
     * Properties of entity TransferRecordInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 16 must agree with the column order in createTable, the bind indices and
         * the cursor offsets; changing one means changing all of them. PreviewImageList is
         * declared as String because that is its stored type.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TTaskId = new Property(1, Long.class, "tTaskId", false, "T_TASK_ID");
        public final static Property TDentryId = new Property(2, String.class, "tDentryId", false, "T_DENTRY_ID");
        public final static Property TFileName = new Property(3, String.class, "tFileName", false, "T_FILE_NAME");
        public final static Property TFilePath = new Property(4, String.class, "tFilePath", false, "T_FILE_PATH");
        public final static Property TFileSize = new Property(5, Long.class, "tFileSize", false, "T_FILE_SIZE");
        public final static Property TFileType = new Property(6, Integer.class, "tFileType", false, "T_FILE_TYPE");
        public final static Property TFileCrc = new Property(7, Long.class, "tFileCrc", false, "T_FILE_CRC");
        public final static Property TFileCreateTime = new Property(8, Long.class, "tFileCreateTime", false, "T_FILE_CREATE_TIME");
        public final static Property TClientId = new Property(9, Integer.class, "tClientId", false, "T_CLIENT_ID");
        public final static Property TClientname = new Property(10, String.class, "tClientname", false, "T_CLIENTNAME");
        public final static Property TClientType = new Property(11, Integer.class, "tClientType", false, "T_CLIENT_TYPE");
        public final static Property TTransferState = new Property(12, Integer.class, "tTransferState", false, "T_TRANSFER_STATE");
        public final static Property TTransferDatetime = new Property(13, Long.class, "tTransferDatetime", false, "T_TRANSFER_DATETIME");
        public final static Property TIsShowDatetime = new Property(14, Boolean.class, "tIsShowDatetime", false, "T_IS_SHOW_DATETIME");
        public final static Property TIsDirect = new Property(15, Boolean.class, "tIsDirect", false, "T_IS_DIRECT");
        public final static Property PreviewImageList = new Property(16, String.class, "previewImageList", false, "PREVIEW_IMAGE_LIST");
    }

    /**
     * One converter per DAO instance, shared by both bindValues overloads and both readEntity
     * methods.
     */
    private final StringListConverter previewImageListConverter = new StringListConverter();


    public TransferRecordInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TransferRecordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table leaves that table as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so an insert with no bound
        // id lets SQLite choose one. Flags are stored as INTEGER 1 or 0 and the string list as
        // TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSFER_RECORD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"T_TASK_ID\" INTEGER," + // 1: tTaskId
                "\"T_DENTRY_ID\" TEXT," + // 2: tDentryId
                "\"T_FILE_NAME\" TEXT," + // 3: tFileName
                "\"T_FILE_PATH\" TEXT," + // 4: tFilePath
                "\"T_FILE_SIZE\" INTEGER," + // 5: tFileSize
                "\"T_FILE_TYPE\" INTEGER," + // 6: tFileType
                "\"T_FILE_CRC\" INTEGER," + // 7: tFileCrc
                "\"T_FILE_CREATE_TIME\" INTEGER," + // 8: tFileCreateTime
                "\"T_CLIENT_ID\" INTEGER," + // 9: tClientId
                "\"T_CLIENTNAME\" TEXT," + // 10: tClientname
                "\"T_CLIENT_TYPE\" INTEGER," + // 11: tClientType
                "\"T_TRANSFER_STATE\" INTEGER," + // 12: tTransferState
                "\"T_TRANSFER_DATETIME\" INTEGER," + // 13: tTransferDatetime
                "\"T_IS_SHOW_DATETIME\" INTEGER," + // 14: tIsShowDatetime
                "\"T_IS_DIRECT\" INTEGER," + // 15: tIsDirect
                "\"PREVIEW_IMAGE_LIST\" TEXT);"); // 16: previewImageList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is already gone raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSFER_RECORD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransferRecordInfo entity) {
        // The statement is reused from one entity to the next; clearing first makes every field
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite assigns the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // getTTaskId never returns null because it substitutes 0, so this check always passes; the
        // same holds for the other numeric and flag getters, so those columns get 0 or false
        // instead of NULL.
        Long tTaskId = entity.getTTaskId();
        if (tTaskId != null) {
            stmt.bindLong(2, tTaskId);
        }
 
        // String getters have no default, so a null here really does leave the column NULL.
        String tDentryId = entity.getTDentryId();
        if (tDentryId != null) {
            stmt.bindString(3, tDentryId);
        }
 
        String tFileName = entity.getTFileName();
        if (tFileName != null) {
            stmt.bindString(4, tFileName);
        }
 
        String tFilePath = entity.getTFilePath();
        if (tFilePath != null) {
            stmt.bindString(5, tFilePath);
        }
 
        Long tFileSize = entity.getTFileSize();
        if (tFileSize != null) {
            stmt.bindLong(6, tFileSize);
        }
 
        Integer tFileType = entity.getTFileType();
        if (tFileType != null) {
            stmt.bindLong(7, tFileType);
        }
 
        Long tFileCrc = entity.getTFileCrc();
        if (tFileCrc != null) {
            stmt.bindLong(8, tFileCrc);
        }
 
        Long tFileCreateTime = entity.getTFileCreateTime();
        if (tFileCreateTime != null) {
            stmt.bindLong(9, tFileCreateTime);
        }
 
        Integer tClientId = entity.getTClientId();
        if (tClientId != null) {
            stmt.bindLong(10, tClientId);
        }
 
        String tClientname = entity.getTClientname();
        if (tClientname != null) {
            stmt.bindString(11, tClientname);
        }
 
        Integer tClientType = entity.getTClientType();
        if (tClientType != null) {
            stmt.bindLong(12, tClientType);
        }
 
        Integer tTransferState = entity.getTTransferState();
        if (tTransferState != null) {
            stmt.bindLong(13, tTransferState);
        }
 
        Long tTransferDatetime = entity.getTTransferDatetime();
        if (tTransferDatetime != null) {
            stmt.bindLong(14, tTransferDatetime);
        }
 
        Boolean tIsShowDatetime = entity.getTIsShowDatetime();
        if (tIsShowDatetime != null) {
            // TRUE binds 1 and FALSE binds 0, matching the getShort(...) != 0 read in readEntity.
            stmt.bindLong(15, tIsShowDatetime ? 1L: 0L);
        }
 
        Boolean tIsDirect = entity.getTIsDirect();
        if (tIsDirect != null) {
            stmt.bindLong(16, tIsDirect ? 1L: 0L);
        }
 
        List<String> previewImageList = entity.getPreviewImageList();
        if (previewImageList != null) {
            // The list is stored as the converter's single string; a null list leaves the column
            // NULL, and readEntity turns that back into a null list.
            stmt.bindString(17, previewImageListConverter.convertToDatabaseValue(previewImageList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TransferRecordInfo entity) {
        // Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement; both
        // must change together whenever a column changes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tTaskId = entity.getTTaskId();
        if (tTaskId != null) {
            stmt.bindLong(2, tTaskId);
        }
 
        String tDentryId = entity.getTDentryId();
        if (tDentryId != null) {
            stmt.bindString(3, tDentryId);
        }
 
        String tFileName = entity.getTFileName();
        if (tFileName != null) {
            stmt.bindString(4, tFileName);
        }
 
        String tFilePath = entity.getTFilePath();
        if (tFilePath != null) {
            stmt.bindString(5, tFilePath);
        }
 
        Long tFileSize = entity.getTFileSize();
        if (tFileSize != null) {
            stmt.bindLong(6, tFileSize);
        }
 
        Integer tFileType = entity.getTFileType();
        if (tFileType != null) {
            stmt.bindLong(7, tFileType);
        }
 
        Long tFileCrc = entity.getTFileCrc();
        if (tFileCrc != null) {
            stmt.bindLong(8, tFileCrc);
        }
 
        Long tFileCreateTime = entity.getTFileCreateTime();
        if (tFileCreateTime != null) {
            stmt.bindLong(9, tFileCreateTime);
        }
 
        Integer tClientId = entity.getTClientId();
        if (tClientId != null) {
            stmt.bindLong(10, tClientId);
        }
 
        String tClientname = entity.getTClientname();
        if (tClientname != null) {
            stmt.bindString(11, tClientname);
        }
 
        Integer tClientType = entity.getTClientType();
        if (tClientType != null) {
            stmt.bindLong(12, tClientType);
        }
 
        Integer tTransferState = entity.getTTransferState();
        if (tTransferState != null) {
            stmt.bindLong(13, tTransferState);
        }
 
        Long tTransferDatetime = entity.getTTransferDatetime();
        if (tTransferDatetime != null) {
            stmt.bindLong(14, tTransferDatetime);
        }
 
        Boolean tIsShowDatetime = entity.getTIsShowDatetime();
        if (tIsShowDatetime != null) {
            stmt.bindLong(15, tIsShowDatetime ? 1L: 0L);
        }
 
        Boolean tIsDirect = entity.getTIsDirect();
        if (tIsDirect != null) {
            stmt.bindLong(16, tIsDirect ? 1L: 0L);
        }
 
        List<String> previewImageList = entity.getPreviewImageList();
        if (previewImageList != null) {
            stmt.bindString(17, previewImageListConverter.convertToDatabaseValue(previewImageList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TransferRecordInfo readEntity(Cursor cursor, int offset) {
        // Builds the record through the full constructor, passing arguments in column order.
        // offset shifts every position when the row has other columns first: with offset 3, the
        // file name is read from position 6. NULL columns become null fields, though the getters
        // later report 0 or false for the numbers and flags.
        TransferRecordInfo entity = new TransferRecordInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tTaskId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tDentryId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tFileName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tFilePath
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // tFileSize
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // tFileType
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // tFileCrc
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // tFileCreateTime
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // tClientId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tClientname
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // tClientType
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // tTransferState
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // tTransferDatetime
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // tIsShowDatetime
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // tIsDirect
            cursor.isNull(offset + 16) ? null : previewImageListConverter.convertToEntityProperty(cursor.getString(offset + 16)) // previewImageList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TransferRecordInfo entity, int offset) {
        // Refills an existing record in place with the same column mapping; fields without a
        // column, such as mediaDuration and isCheck, keep their current values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTTaskId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTDentryId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTFileSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTFileType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTFileCrc(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setTFileCreateTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setTClientId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTClientname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTClientType(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTTransferState(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setTTransferDatetime(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setTIsShowDatetime(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setTIsDirect(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setPreviewImageList(cursor.isNull(offset + 16) ? null : previewImageListConverter.convertToEntityProperty(cursor.getString(offset + 16)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TransferRecordInfo entity, long rowId) {
        // Writes the generated row id back so later update and delete calls can find the row; for
        // example, an insert that got row id 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TransferRecordInfo entity) {
        // Returns a null key for a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TransferRecordInfo entity) {
        // True only once an id has been set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the greenDAO base class that entities of this table may be updated.
        return true;
    }
    
}
