package com.nd.pptshell.commonsdk.db;

import android.content.Context;

import com.nd.pptshell.dao.DaoMaster;
import com.nd.pptshell.dao.DaoSession;

import org.greenrobot.greendao.AbstractDao;

/**
 * Holds the app's one greenDAO session (database DB_NAME). init may be called again: only the
 * first call opens the database.
 */
public class DbManager {

    public static final String DB_NAME = "pptshell.db";

    private static DaoSession sDaoSession;

    public static synchronized void init(Context context) {
        if (sDaoSession == null) {
            sDaoSession = DaoMaster.newDevSession(context.getApplicationContext(), DB_NAME);
        }
    }

    public static DaoSession getDaoSession() {
        if (sDaoSession == null) {
            throw new IllegalStateException("DbManager.init was not called");
        }
        return sDaoSession;
    }

    /** The DAO of an entity class, e.g. getDao(TransferTask.class) gives the TransferTaskDao. */
    @SuppressWarnings("unchecked")
    public static <D extends AbstractDao> D getDao(Class<?> entityClass) {
        return (D) getDaoSession().getDao(entityClass);
    }
}
