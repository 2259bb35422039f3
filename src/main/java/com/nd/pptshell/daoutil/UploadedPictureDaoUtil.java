/*
 * Static helpers over the picture DAO obtained from App.getApp(). Both return quietly when that
 * DAO is null, inserting nothing or returning an empty list.
 */
package com.nd.pptshell.daoutil;

import com.nd.pptshell.App;
import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.dao.PicturebeanDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures sent to the PC, newest first; a path is kept once.
 */
public class UploadedPictureDaoUtil {

    private UploadedPictureDaoUtil() {
    }

    public static void insertUploadedPicInfo(Picturebean picturebean) {
        PicturebeanDao dao = App.getApp().getUploadedPictureDao();
        if (dao == null) {
            return;
        }
        // Deletes every row with the same path first, so each path keeps one row and a re-sent
        // picture replaces its older entry.
        dao.queryBuilder().where(PicturebeanDao.Properties.Up_path.eq(picturebean.getUp_path()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // Clearing the id makes insert assign a fresh row id instead of binding one the caller
        // set.
        picturebean.setId(null);
        dao.insert(picturebean);
    }

    public static List<Picturebean> getUploadedPicInfoList() {
        PicturebeanDao dao = App.getApp().getUploadedPictureDao();
        if (dao == null) {
            return new ArrayList<>();
        }
        return dao.queryBuilder().orderDesc(PicturebeanDao.Properties.Up_uploadDate).list();
    }
}
