/*
 * Defines a greenDAO schema at version 13 over nine entity DAOs. It creates or drops all their
 * tables, registers each DAO class so sessions can look up its config, and opens sessions on a
 * database. OpenHelper creates the tables on a fresh database, while DevOpenHelper handles any
 * version change by dropping and recreating every table, which loses all stored rows. A new entity
 * must be added together to createAllTables, dropAllTables, the registering constructor and
 * DaoSession.
 */
package com.nd.pptshell.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 13): knows all DAOs.
 */
@SuppressWarnings("SpellCheckingInspection") public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper. Raising it makes DatabaseOpenHelper call onUpgrade on an existing
     * database with the old and new numbers.
     */
    public static final int SCHEMA_VERSION = 13;

    /** Creates underlying database table using DAOs. */
    @SuppressWarnings("SpellCheckingInspection") public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists fails, so onCreate's false
        // suits only a fresh database.
        FileProviderBeanDao.createTable(db, ifNotExists);
        StatisticsBeanDao.createTable(db, ifNotExists);
        AdvertListInfoDao.createTable(db, ifNotExists);
        TransferRecordInfoDao.createTable(db, ifNotExists);
        LinkInfoDao.createTable(db, ifNotExists);
        TransferTaskDao.createTable(db, ifNotExists);
        PPTCourseDownloadInfoDao.createTable(db, ifNotExists);
        PicturebeanDao.createTable(db, ifNotExists);
        RecordLessonInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // ifExists true, as onUpgrade passes it, tolerates tables that an older schema never had.
        FileProviderBeanDao.dropTable(db, ifExists);
        StatisticsBeanDao.dropTable(db, ifExists);
        AdvertListInfoDao.dropTable(db, ifExists);
        TransferRecordInfoDao.dropTable(db, ifExists);
        LinkInfoDao.dropTable(db, ifExists);
        TransferTaskDao.dropTable(db, ifExists);
        PPTCourseDownloadInfoDao.dropTable(db, ifExists);
        PicturebeanDao.dropTable(db, ifExists);
        RecordLessonInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it leaves onUpgrade to subclasses and handles only first creation.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Example: moving from 12 to 13 drops all nine tables and recreates them empty.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Opens a writable database under the given name through DevOpenHelper and returns a session
     * with the default Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Registration fills the daoConfigMap that DaoSession reads, so a DAO missing here has no
     * config there.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FileProviderBeanDao.class);
        registerDaoClass(StatisticsBeanDao.class);
        registerDaoClass(AdvertListInfoDao.class);
        registerDaoClass(TransferRecordInfoDao.class);
        registerDaoClass(LinkInfoDao.class);
        registerDaoClass(TransferTaskDao.class);
        registerDaoClass(PPTCourseDownloadInfoDao.class);
        registerDaoClass(PicturebeanDao.class);
        registerDaoClass(RecordLessonInfoDao.class);
    }
    
    /**
     * Session scope keeps one cached object per key within the returned session.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
