/*
 * Holds one instance of each of the nine DAOs for a single session, built from the configs the
 * master registered. The constructor clones each config, sets its identity scope to the requested
 * type and builds the DAO on it. It then maps the entity class to that DAO so the session's
 * generic entity methods can find it. clear empties the per-session caches, and the getters return
 * the DAOs built once in the constructor.
 */
package com.nd.pptshell.dao;

import com.nd.pptshell.commonsdk.bean.StatisticsBean;
import com.nd.pptshell.commonsdk.db.bean.FileProviderBean;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Cloned copies of the master's configs, so initIdentityScope sets the scope on this session's
     * copy and not on the master's map entry.
     */
    private final DaoConfig fileProviderBeanDaoConfig;
    private final DaoConfig statisticsBeanDaoConfig;
    private final DaoConfig advertListInfoDaoConfig;
    private final DaoConfig transferRecordInfoDaoConfig;
    private final DaoConfig linkInfoDaoConfig;
    private final DaoConfig transferTaskDaoConfig;
    private final DaoConfig pPTCourseDownloadInfoDaoConfig;
    private final DaoConfig picturebeanDaoConfig;
    private final DaoConfig recordLessonInfoDaoConfig;

    /**
     * Built once per session and returned unchanged by the getters.
     */
    private final FileProviderBeanDao fileProviderBeanDao;
    private final StatisticsBeanDao statisticsBeanDao;
    private final AdvertListInfoDao advertListInfoDao;
    private final TransferRecordInfoDao transferRecordInfoDao;
    private final LinkInfoDao linkInfoDao;
    private final TransferTaskDao transferTaskDao;
    private final PPTCourseDownloadInfoDao pPTCourseDownloadInfoDao;
    private final PicturebeanDao picturebeanDao;
    private final RecordLessonInfoDao recordLessonInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master never registered, and calling clone on that
        // null throws NullPointerException. Each entry here therefore needs a matching
        // registerDaoClass in DaoMaster.
        fileProviderBeanDaoConfig = daoConfigMap.get(FileProviderBeanDao.class).clone();
        fileProviderBeanDaoConfig.initIdentityScope(type);

        statisticsBeanDaoConfig = daoConfigMap.get(StatisticsBeanDao.class).clone();
        statisticsBeanDaoConfig.initIdentityScope(type);

        advertListInfoDaoConfig = daoConfigMap.get(AdvertListInfoDao.class).clone();
        advertListInfoDaoConfig.initIdentityScope(type);

        transferRecordInfoDaoConfig = daoConfigMap.get(TransferRecordInfoDao.class).clone();
        transferRecordInfoDaoConfig.initIdentityScope(type);

        linkInfoDaoConfig = daoConfigMap.get(LinkInfoDao.class).clone();
        linkInfoDaoConfig.initIdentityScope(type);

        transferTaskDaoConfig = daoConfigMap.get(TransferTaskDao.class).clone();
        transferTaskDaoConfig.initIdentityScope(type);

        pPTCourseDownloadInfoDaoConfig = daoConfigMap.get(PPTCourseDownloadInfoDao.class).clone();
        pPTCourseDownloadInfoDaoConfig.initIdentityScope(type);

        picturebeanDaoConfig = daoConfigMap.get(PicturebeanDao.class).clone();
        picturebeanDaoConfig.initIdentityScope(type);

        recordLessonInfoDaoConfig = daoConfigMap.get(RecordLessonInfoDao.class).clone();
        recordLessonInfoDaoConfig.initIdentityScope(type);

        // Each DAO is built with its own config and this session, after every config has its
        // scope.
        fileProviderBeanDao = new FileProviderBeanDao(fileProviderBeanDaoConfig, this);
        statisticsBeanDao = new StatisticsBeanDao(statisticsBeanDaoConfig, this);
        advertListInfoDao = new AdvertListInfoDao(advertListInfoDaoConfig, this);
        transferRecordInfoDao = new TransferRecordInfoDao(transferRecordInfoDaoConfig, this);
        linkInfoDao = new LinkInfoDao(linkInfoDaoConfig, this);
        transferTaskDao = new TransferTaskDao(transferTaskDaoConfig, this);
        pPTCourseDownloadInfoDao = new PPTCourseDownloadInfoDao(pPTCourseDownloadInfoDaoConfig, this);
        picturebeanDao = new PicturebeanDao(picturebeanDaoConfig, this);
        recordLessonInfoDao = new RecordLessonInfoDao(recordLessonInfoDaoConfig, this);

        // The keys are entity classes, not DAO classes, so for example a session insert of a
        // LinkInfo is routed to linkInfoDao.
        registerDao(FileProviderBean.class, fileProviderBeanDao);
        registerDao(StatisticsBean.class, statisticsBeanDao);
        registerDao(AdvertListInfo.class, advertListInfoDao);
        registerDao(TransferRecordInfo.class, transferRecordInfoDao);
        registerDao(LinkInfo.class, linkInfoDao);
        registerDao(TransferTask.class, transferTaskDao);
        registerDao(PPTCourseDownloadInfo.class, pPTCourseDownloadInfoDao);
        registerDao(Picturebean.class, picturebeanDao);
        registerDao(RecordLessonInfo.class, recordLessonInfoDao);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Empties the identity scope of all nine configs, so later loads read from the database again.
     */
    public void clear() {
        fileProviderBeanDaoConfig.clearIdentityScope();
        statisticsBeanDaoConfig.clearIdentityScope();
        advertListInfoDaoConfig.clearIdentityScope();
        transferRecordInfoDaoConfig.clearIdentityScope();
        linkInfoDaoConfig.clearIdentityScope();
        transferTaskDaoConfig.clearIdentityScope();
        pPTCourseDownloadInfoDaoConfig.clearIdentityScope();
        picturebeanDaoConfig.clearIdentityScope();
        recordLessonInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same DAO instance on every call for the life of this session.
     */
    public FileProviderBeanDao getFileProviderBeanDao() {
        return fileProviderBeanDao;
    }

    public StatisticsBeanDao getStatisticsBeanDao() {
        return statisticsBeanDao;
    }

    public AdvertListInfoDao getAdvertListInfoDao() {
        return advertListInfoDao;
    }

    public TransferRecordInfoDao getTransferRecordInfoDao() {
        return transferRecordInfoDao;
    }

    public LinkInfoDao getLinkInfoDao() {
        return linkInfoDao;
    }

    public TransferTaskDao getTransferTaskDao() {
        return transferTaskDao;
    }

    public PPTCourseDownloadInfoDao getPPTCourseDownloadInfoDao() {
        return pPTCourseDownloadInfoDao;
    }

    public PicturebeanDao getPicturebeanDao() {
        return picturebeanDao;
    }

    public RecordLessonInfoDao getRecordLessonInfoDao() {
        return recordLessonInfoDao;
    }

}
