package com.nd.pptshell.dao;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session's name for the DAO of Picturebean; the table is UploadedPictureDao's.
 */
public class PicturebeanDao extends UploadedPictureDao {

    public PicturebeanDao(DaoConfig config) {
        super(config);
    }

    public PicturebeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
}
