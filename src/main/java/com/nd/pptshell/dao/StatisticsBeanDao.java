/*
 * Maps StatisticsBean to a four-column table for greenDAO. Every column other than _id is
 * nullable, so bindValues skips a null field and readEntity turns NULL back into null, so null
 * survives a write and a read. Rows are built in one step through the four-argument StatisticsBean
 * constructor or refreshed in place through its setters. The order id, data, createTime, state
 * must stay the same across createTable, Properties, both bindValues overloads and both readEntity
 * methods.
 */
package com.nd.pptshell.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.nd.pptshell.commonsdk.bean.StatisticsBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STATISTICS_BEAN".
 */
public class StatisticsBeanDao extends AbstractDao<StatisticsBean, Long> {

    public static final String TABLENAME = "STATISTICS_BEAN";

    /**
     * Properties of entity StatisticsBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
        /**
         * The constant is spelled Createtime while the entity property is createTime; queries use
         * the constant, and the column is CREATE_TIME.
         */
        public final static Property Createtime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        /**
         * A boxed Integer stored in an INTEGER column, so a null state is kept as NULL rather than
         * 0.
         */
        public final static Property State = new Property(3, Integer.class, "state", false, "STATE");
    }

    public StatisticsBeanDao(DaoConfig config) {
        super(config);
    }

    public StatisticsBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTICS_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"DATA\" TEXT," + //
                "\"CREATE_TIME\" INTEGER," + //
                "\"STATE\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTICS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StatisticsBean entity) {
        // Resets all four parameters, so any field left null on this entity binds as NULL rather
        // than as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id lets SQLite assign one by AUTOINCREMENT.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
        Integer state = entity.getState();
        if (state != null) {
            // The Integer widens to long for bindLong; a state of 3 binds as 3L.
            stmt.bindLong(4, state);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StatisticsBean entity) {
        // The identical mapping for the platform SQLiteStatement; keep both overloads in step.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime);
        }
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(4, state);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StatisticsBean readEntity(Cursor cursor, int offset) {
        // Values are passed by position in column order, so the constructor must take them as id,
        // data, createTime, state; each one is checked with isNull first.
        return new StatisticsBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, StatisticsBean entity, int offset) {
        // Each column is checked with isNull, so a NULL CREATE_TIME gives a null createTime rather
        // than 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(StatisticsBean entity, long rowId) {
        // Stores the SQLite row id in the entity after insert, so hasKey turns true and later
        // updates target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StatisticsBean entity) {
        // Null both for a null entity and for one that was never inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StatisticsBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
