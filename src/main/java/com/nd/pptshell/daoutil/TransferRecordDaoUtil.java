/*
 * Wraps the App's TransferRecordInfoDao with static helpers for file transfer records, treating
 * the task id as a record's identity. Inserts replace any record with the same task id, and
 * lookups by task id return the first match or null. The state and show-time updates read the
 * record through getTransferRecordByTaskId, change it and write it back. Paged queries order by
 * TTransferDatetime, and deleting the first n records reuses the paged query in ascending order.
 */
package com.nd.pptshell.daoutil;

import com.nd.pptshell.App;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.dao.TransferRecordInfoDao;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.tools.transferppt.model.TransferStatus;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Description: 文件传输记录数据库配置
 */
public class TransferRecordDaoUtil {

    public TransferRecordDaoUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 添加单条记录
     */
    public static void insertTransferRecordInfo(TransferRecordInfo transferRecordInfo) {
        TransferRecordInfoDao transferRecordDao = App.getApp()
                .getTransferRecordDao();
        // Deleting a stored record with the same TTaskId first turns the insert into a
        // replacement, so each task id keeps a single record as long as inserts go through here.
        final TransferRecordInfo rs = getTransferRecordByTaskId(transferRecordInfo.getTTaskId());
        if (rs != null) {
            transferRecordDao.deleteInTx(rs);
        }
        transferRecordDao.insert(transferRecordInfo);
    }

    /**
     * 删除单条记录
     */
    public static void deleteTransferRecordInfo(TransferRecordInfo transferRecordInfo) {
        TransferRecordInfoDao transferRecordDao = App.getApp()
                .getTransferRecordDao();

        // 查询key
        if (transferRecordDao.hasKey(transferRecordInfo)) {
            // Deletes only when the DAO reports that the record has a key; otherwise nothing
            // happens.
            transferRecordDao.delete(transferRecordInfo);
        }
    }

    /**
     * 删除前N条记录
     */
    public static void deleteTransferRecordInfos(int n) {
        TransferRecordInfoDao transferRecordDao = App.getApp()
                .getTransferRecordDao();
        // Uses the ascending query, so the n records with the earliest TTransferDatetime are
        // removed, e.g. with 10 records and n = 3 the three oldest go. An n larger than the count
        // deletes everything.
        transferRecordDao.deleteInTx(getTransferRecordInfoList(0, n, false));
    }

    /**
     * 删除所有记录
     */
    public static void deleteTransferAllRecord() {
        TransferRecordInfoDao transferRecordDao = App.getApp()
                .getTransferRecordDao();
        transferRecordDao.deleteAll();
    }

    public static List<TransferRecordInfo> getTransferRecordInfoList() {
        final TransferRecordInfoDao transferRecordDao = App.getApp().getTransferRecordDao();
        // No ordering is applied, so rows come back in whatever order SQLite returns them.
        return transferRecordDao.queryBuilder().list();
    }

    public static List<TransferRecordInfo> getTransferRecordInfoList(int offset, int n) {
        // Defaults to newest first.
        return getTransferRecordInfoList(offset, n, true);
    }

    /**
     * 查询传输记录
     *
     * @param isDescTime true - 降序查询
     *
     */
    public static List<TransferRecordInfo> getTransferRecordInfoList(int offset, int n, boolean isDescTime) {
        final TransferRecordInfoDao transferRecordDao = App.getApp().getTransferRecordDao();
        // offset skips that many rows after ordering and limit caps the result, e.g. offset 20 and
        // n 10 returns the 21st to 30th records.
        QueryBuilder<TransferRecordInfo> queryBuilder = transferRecordDao.queryBuilder()
                .offset(offset)
                .limit(n);

        if (isDescTime) {
            queryBuilder = queryBuilder.orderDesc(TransferRecordInfoDao.Properties.TTransferDatetime);
        } else {
            queryBuilder = queryBuilder.orderAsc(TransferRecordInfoDao.Properties.TTransferDatetime);
        }

        return queryBuilder.list();
    }

    /**
     * 根据TaskId获取传输记录
     */
    public static TransferRecordInfo getTransferRecordByTaskId(long taskId) {
        TransferRecordInfoDao transferRecordDao = App.getApp().getTransferRecordDao();
        TransferRecordInfo record = null;
        List<TransferRecordInfo> rsList = transferRecordDao.queryBuilder()
                .where(TransferRecordInfoDao.Properties.TTaskId.eq(taskId))
                .list();
        if (!CollectionUtils.isEmpty(rsList)) {
            // Only the first match is returned when several rows share the task id.
            record = rsList.get(0);
        }

        return record;
    }


    /**
     * 获取已传输完成的图片
     * @return List<TransferRecordInfo>
     */
    public static List<TransferRecordInfo> getTransferImageRecordList() {
        TransferRecordInfoDao transferRecordDao = App.getApp().getTransferRecordDao();
        // The two where calls are combined with AND: image file type and COMPLETE state. Both are
        // stored as enum ordinals, so reordering the DOCUMENT_TYPE or TransferStatus constants
        // changes which rows match.
        return transferRecordDao.queryBuilder()
                .where(TransferRecordInfoDao.Properties.TFileType
                        .eq(Constant.DOCUMENT_TYPE.IMAGE.ordinal()))
                .where(TransferRecordInfoDao.Properties.TTransferState
                        .eq(TransferStatus.COMPLETE.ordinal()))
                .list();
    }

    /**
     * 获取已传输完成的视频
     * @return List<TransferRecordInfo>
     */
    public static List<TransferRecordInfo> getTransferVideoRecordList() {
        TransferRecordInfoDao transferRecordDao = App.getApp().getTransferRecordDao();
        // Same query as for images, with the VIDEO ordinal as the file type.
        return transferRecordDao.queryBuilder()
                .where(TransferRecordInfoDao.Properties.TFileType
                        .eq(Constant.DOCUMENT_TYPE.VIDEO.ordinal()))
                .where(TransferRecordInfoDao.Properties.TTransferState
                        .eq(TransferStatus.COMPLETE.ordinal()))
                .list();
    }

    /**
     * 根据TaskId获取传输状态
     * @return 传输状态
     */
    public static int getTransferStateByTaskId(long taskId) {
        TransferRecordInfoDao transferRecordDao = App.getApp().getTransferRecordDao();
        List<TransferRecordInfo> rsList = transferRecordDao.queryBuilder()
                .where(TransferRecordInfoDao.Properties.TTaskId.eq(taskId))
                .list();
        // A task with no record reports the WAIT ordinal, so a missing task cannot be told apart
        // from a waiting one.
        int taskState = TransferStatus.WAIT.ordinal();
        if (!CollectionUtils.isEmpty(rsList)) {
            taskState = rsList.get(0).getTTransferState();
        }
        return taskState;
    }

    /**
     * 根据文件名称和文件Crc查询文件传输记录
     */
    public static TransferRecordInfo getTransferRecordByNameAndCrc(String fileName, long fileCrc) {
        final TransferRecordInfoDao transferRecordDao = App.getApp().getTransferRecordDao();
        // Both conditions must hold; the first match or null is returned.
        final List<TransferRecordInfo> rsList = transferRecordDao.queryBuilder()
                .where(TransferRecordInfoDao.Properties.TFileName.eq(fileName),
                        TransferRecordInfoDao.Properties.TFileCrc.eq(fileCrc))
                .list();
        if (!CollectionUtils.isEmpty(rsList)) {
            return rsList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 更新状态
     */
    public static void updateTransferRecordState(long taskId, int state) {
        TransferRecordInfoDao transferRecordDao = App.getApp().getTransferRecordDao();
        // A task id with no record makes this do nothing, and only the first record found is
        // changed.
        TransferRecordInfo rs = getTransferRecordByTaskId(taskId);
        if (rs != null) {
            rs.setTTransferState(state);
            transferRecordDao.update(rs);
        }
    }

    /**
     * 可展示时间
     */
    public static void updateRecordShowTimeState(long taskId, boolean isShowTime) {
        TransferRecordInfoDao transferRecordDao = App.getApp().getTransferRecordDao();
        // Same lookup-then-update pattern as updateTransferRecordState, changing only the
        // show-time flag.
        TransferRecordInfo rs = getTransferRecordByTaskId(taskId);
        if (rs != null) {
            rs.setTIsShowDatetime(isShowTime);
            transferRecordDao.update(rs);
        }
    }

    /**
     * 获取传输列表数量
     * @return 条数
     */
    public static long getTransferRecordCount() {
        TransferRecordInfoDao transferRecordDao = App.getApp()
                .getTransferRecordDao();
        // Counts all rows regardless of file type or state.
        return transferRecordDao.count();
    }
}
