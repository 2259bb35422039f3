/*
 * A log appender that keeps each message in a database table until it is flushed. Every message
 * text is parsed as JSON, copied into a DbDataBean row and saved, and a running row count is kept
 * in logItemSize. activateHandler starts a background count of rows already stored. Each append
 * raises the count. On Wi-Fi, once the count exceeds reportCondition, every stored row is written
 * to Logcat, those rows are deleted in one transaction, and the count is read again from the
 * table.
 */
package com.nd.hy.androd.cache.log.appender;

import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.androd.cache.log.model.CacheDataBean;
import com.nd.hy.androd.cache.log.model.DbDataBean;
import com.nd.hy.androd.cache.log.utils.CommonUtil;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.hy.android.logger.core.LogMessage;
import com.nd.hy.android.logger.core.appender.impl.SqliteAppender;
import com.nd.log.logreport.model.NetworkType;
import com.nd.log.logreport.util.NetworkUtil;
import com.nd.sdp.imapp.fix.Hack;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * sqlite log 缓存
 */
public class CustomSQLiteAppender extends SqliteAppender {

    private static final String TAG = CustomSQLiteAppender.class.getSimpleName();

    /**
     * 保留几天的日志
     */
    private int keepDay = 2;

    /**
     * 在 WiFi 下超过 reportCondition 条就输出并删除日志
     */
    private int reportCondition = 50;

    /**
     * 当前日志条数
     */
    private int logItemSize  = 0;

    public CustomSQLiteAppender() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean activateHandler() {
        // The count runs asynchronously. When it finishes, its value replaces whatever appends
        // added to logItemSize in the meantime.
        cleanOldLog();
        return true;
    }

    @Override
    public void append(LogMessage msg, String log) throws Exception {
        // Null messages, and messages with empty text, are dropped without saving or counting.
        if (msg != null && !TextUtils.isEmpty(msg.getMessage())) {

            String logMessage = msg.getMessage();
            // The message text is the JSON payload. Its five fields are copied one by one onto the
            // row that is saved.
            CacheDataBean dataBean = CommonUtil.jsonStrToObject(logMessage, CacheDataBean.class);
            DbDataBean dbDataBean = new DbDataBean();
            dbDataBean.setUid(dataBean.getUid());
            dbDataBean.setLogType(dataBean.getLogType());
            dbDataBean.setLogTime(dataBean.getLogTime());
            dbDataBean.setDeviceStateMessage(dataBean.getDeviceStateMessage());
            dbDataBean.setLogContent(dataBean.getLogContent());
            dbDataBean.save();
            // The count rises only after save returns. For example, with reportCondition 50, the
            // 51st stored row triggers a report when on Wi-Fi.
            ++logItemSize;
            reportLog();
        }
    }

    /**
     * 在后台统计数据库中的日志条数
     */
    private void cleanOldLog() {
        // defer delays the query until subscription, and subscribeOn puts it on the io scheduler
        // so the table scan stays off the main thread. Both callbacks are empty, so a failed query
        // leaves logItemSize unchanged.
        Observable.defer(new Func0<Observable<Void>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<Void> call() {
                // Loads every row and takes the list size as the count.
                logItemSize = new Select(new IProperty[0]).from(DbDataBean.class).queryList().size();
                return Observable.just(null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Void o) {

            }
        }, new Action1<Throwable>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    private void reportLog() {
        // Off Wi-Fi, rows keep piling up and the count keeps rising. The first append made on
        // Wi-Fi then flushes all of them at once.
        if (NetworkUtil.getConnectivityStatus(AppContextUtil.getContext()) == NetworkType.TypeWifi && logItemSize > reportCondition) {
            // Selects all rows, not only those added since the last report.
            List<DbDataBean> list = new Select(new IProperty[0]).from(DbDataBean.class).queryList();
            if (list != null && list.size()>0) {
                for (DbDataBean dbDataBean : list) {
                    Log.i(TAG, dbDataBean.toString());
                }
            }
            // Only rows in this same list are deleted, even if others were saved after the select.
            delHasReport(list);
        }
    }

    /**
     *
     * 删除掉已经上报的数据库条目
     *
     * @param dataBeanList 已经上报的数据库内存
     *
     *     数据库的操作必须使用事物操作
     */
    private void delHasReport(List<DbDataBean> dataBeanList) {
        if (dataBeanList != null && dataBeanList.size() > 0) {
            DatabaseWrapper writableDatabase = FlowManager.getDatabase("CacheLog").getWritableDatabase();
            // The deletes are grouped in one transaction. Marking it successful before
            // endTransaction is what commits them together.
            writableDatabase.beginTransaction();
            Iterator<DbDataBean> iterator = dataBeanList.iterator();
            while (iterator.hasNext()) {
                DbDataBean dbDataBean = iterator.next();
                dbDataBean.delete();
            }
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            // The count is re-read from the table rather than set to zero, so any rows left behind
            // still count toward the next report.
            logItemSize = new Select(new IProperty[0]).from(DbDataBean.class).queryList().size();
        }
    }


    public int getKeepDay() {
        return keepDay;
    }

    public void setKeepDay(int keepDay) {
        this.keepDay = keepDay;
    }

    public int getReportCondition() {
        return reportCondition;
    }

    public void setReportCondition(int reportCondition) {
        this.reportCondition = reportCondition;
    }
}
