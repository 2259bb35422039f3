/*
 * Maps PPTCourseDownloadInfo to a SQLite table for greenDAO. Properties numbers the seventeen
 * columns, and each number is both the cursor offset used in readEntity and, plus one, the
 * statement index bound in bindValues. createTable, Properties, both bindValues overloads and
 * readEntity must therefore change together, or values land in the wrong columns. greenDAO calls
 * bindValues on insert and update, reads rows back through readEntity, and after an insert stores
 * the new row id in the entity through updateKeyAfterInsert. Nullable text fields are left unbound
 * when null, which after clearBindings writes NULL.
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
 * DAO for table "PPTCOURSE_DOWNLOAD_INFO".
 */
public class PPTCourseDownloadInfoDao extends AbstractDao<PPTCourseDownloadInfo, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "PPTCOURSE_DOWNLOAD_INFO";

    /**
     * Property ordinals 0 to 16 equal the column positions in createTable; a query such as
     * Properties.Path.eq(path) builds its WHERE clause from the column name in the last argument.
     */
    public static class Properties {
        /**
         * The only primary key, mapped to _id, which SQLite fills by AUTOINCREMENT when the
         * parameter is left unbound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DownloadId = new Property(1, long.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property TaskId = new Property(2, int.class, "taskId", false, "TASK_ID");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property Thumbile = new Property(5, String.class, "thumbile", false, "THUMBILE");
        public final static Property MetaType = new Property(6, String.class, "metaType", false, "META_TYPE");
        public final static Property Md5 = new Property(7, String.class, "md5", false, "MD5");
        public final static Property Etag = new Property(8, String.class, "etag", false, "ETAG");
        public final static Property CreateTime = new Property(9, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(10, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property TotalBytes = new Property(11, float.class, "totalBytes", false, "TOTAL_BYTES");
        public final static Property CurrentBytes = new Property(12, float.class, "currentBytes", false, "CURRENT_BYTES");
        public final static Property Status = new Property(13, int.class, "status", false, "STATUS");
        public final static Property ErrorMsg = new Property(14, String.class, "errorMsg", false, "ERROR_MSG");
        public final static Property Hots = new Property(15, int.class, "hots", false, "HOTS");
        /**
         * Declared int although the entity field is an Integer, matching the NOT NULL column.
         */
        public final static Property PptThumbileCount = new Property(16, int.class, "pptThumbileCount", false, "PPT_THUMBILE_COUNT");
    }

    public PPTCourseDownloadInfoDao(DaoConfig config) {
        super(config);
    }

    public PPTCourseDownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement does nothing when the table already exists, so it can
     * run on every open; with false it fails on an existing table. The column order here is the
     * order the binding and reading code indexes by.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PPTCOURSE_DOWNLOAD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"DOWNLOAD_ID\" INTEGER NOT NULL," +
                "\"TASK_ID\" INTEGER NOT NULL," +
                "\"URL\" TEXT," +
                "\"PATH\" TEXT," +
                "\"THUMBILE\" TEXT," +
                "\"META_TYPE\" TEXT," +
                "\"MD5\" TEXT," +
                "\"ETAG\" TEXT," +
                "\"CREATE_TIME\" TEXT," +
                "\"UPDATE_TIME\" TEXT," +
                "\"TOTAL_BYTES\" REAL NOT NULL," +
                "\"CURRENT_BYTES\" REAL NOT NULL," +
                "\"STATUS\" INTEGER NOT NULL," +
                "\"ERROR_MSG\" TEXT," +
                "\"HOTS\" INTEGER NOT NULL," +
                "\"PPT_THUMBILE_COUNT\" INTEGER NOT NULL);");
    }

    /**
     * Removes the table and every row in it; with ifExists false the statement fails when the
     * table is absent.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PPTCOURSE_DOWNLOAD_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PPTCourseDownloadInfo entity) {
        // Clears the values left by the previous entity on the reused statement; without this, a
        // null field would keep the earlier row's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the insert passes NULL and SQLite assigns the
        // next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDownloadId());
        stmt.bindLong(3, entity.getTaskId());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        String thumbile = entity.getThumbile();
        if (thumbile != null) {
            stmt.bindString(6, thumbile);
        }
        String metaType = entity.getMetaType();
        if (metaType != null) {
            stmt.bindString(7, metaType);
        }
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }
        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(9, etag);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(11, updateTime);
        }
        // getTotalBytes has already truncated to a whole number, so a field of 1536.9 is stored as
        // 1536.0, while currentBytes keeps its fraction.
        stmt.bindDouble(12, entity.getTotalBytes());
        stmt.bindDouble(13, entity.getCurrentBytes());
        stmt.bindLong(14, entity.getStatus());
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(15, errorMsg);
        }
        stmt.bindLong(16, entity.getHots());
        // The NOT NULL column cannot take null, so a missing count is stored as 0.
        stmt.bindLong(17, entity.getPptThumbileCount() == null ? 0 : entity.getPptThumbileCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PPTCourseDownloadInfo entity) {
        // The same mapping for the platform SQLiteStatement; any change made to one overload must
        // be repeated in the other.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDownloadId());
        stmt.bindLong(3, entity.getTaskId());
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        String thumbile = entity.getThumbile();
        if (thumbile != null) {
            stmt.bindString(6, thumbile);
        }
        String metaType = entity.getMetaType();
        if (metaType != null) {
            stmt.bindString(7, metaType);
        }
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }
        String etag = entity.getEtag();
        if (etag != null) {
            stmt.bindString(9, etag);
        }
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(11, updateTime);
        }
        stmt.bindDouble(12, entity.getTotalBytes());
        stmt.bindDouble(13, entity.getCurrentBytes());
        stmt.bindLong(14, entity.getStatus());
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(15, errorMsg);
        }
        stmt.bindLong(16, entity.getHots());
        stmt.bindLong(17, entity.getPptThumbileCount() == null ? 0 : entity.getPptThumbileCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, giving null for a NULL key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public PPTCourseDownloadInfo readEntity(Cursor cursor, int offset) {
        PPTCourseDownloadInfo entity = new PPTCourseDownloadInfo();
        // Delegates to the filling overload so both read paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PPTCourseDownloadInfo entity, int offset) {
        // offset is where this entity's columns begin in the cursor; each field reads offset plus
        // its Property ordinal, so with offset 0 the status is read from column 13.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Primitive fields sit in NOT NULL columns, so they are read without an isNull check.
        entity.setDownloadId(cursor.getLong(offset + 1));
        entity.setTaskId(cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMetaType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMd5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEtag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Read and kept as a float; only the getter truncates it.
        entity.setTotalBytes(cursor.getFloat(offset + 11));
        entity.setCurrentBytes(cursor.getFloat(offset + 12));
        entity.setStatus(cursor.getInt(offset + 13));
        entity.setErrorMsg(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setHots(cursor.getInt(offset + 15));
        // Always sets a non-null Integer, so a null count that was written as 0 comes back as 0.
        entity.setPptThumbileCount(cursor.getInt(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(PPTCourseDownloadInfo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a later update or delete of the
        // same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PPTCourseDownloadInfo entity) {
        // Null both for a null entity and for one that was never inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PPTCourseDownloadInfo entity) {
        // True only once an id is set, by an insert or by reading the row from a cursor.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
