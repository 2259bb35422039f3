/*
 * Wraps the greenDAO TransferTask DAO that stores download records: insert or replace, update
 * while keeping chosen stored columns, bulk delete, and filtered queries. Queries turn QueryParams
 * into a list of equality or IN conditions, which greenDAO joins with AND, and sort the results
 * newest first by creation time. justQueryList wraps the same query in an Observable. The DAO is
 * fetched once in the constructor and shared by every method.
 */
package com.nd.pptshell.commonsdk.transfer.db.dao;

import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.commonsdk.transfer.QueryParams;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.dao.TransferTaskDao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import rx.Observable;
import rx.functions.Func1;

public class TransferTaskDaoWrapper {

    private TransferTaskDao mTransferTaskDao;


    public TransferTaskDaoWrapper() {
        mTransferTaskDao = (TransferTaskDao) DbManager.getDao(TransferTask.class);
    }

    public Long insert(final TransferTask task) {
        // Inserts a new row or overwrites the row with the same key, and returns the row id that
        // greenDAO's insertOrReplace gives back.
        return mTransferTaskDao.insertOrReplace(task);
    }

    /**
     * Returns the task id only when a row with that id is already stored. With a null id or no
     * stored row nothing is written and null is returned. Columns named in keepOldValueProperties
     * are first copied back from the stored row, so the new object's values for those columns are
     * dropped.
     */
    public String update(final TransferTask task, final Property... keepOldValueProperties) {
        String retId = null;

        if (task.getId() != null) {
            List<TransferTask> mOldDataList = mTransferTaskDao.queryBuilder()
                    .where(TransferTaskDao.Properties.Id.eq(task.getId()))
                    .build().list();

            if (mOldDataList != null && mOldDataList.size() > 0) {
                keepOldValues(task, mOldDataList.get(0), keepOldValueProperties);
                mTransferTaskDao.update(task);
                retId = task.getId();
            }
        }
        return retId;
    }

    /**
     * 从oldData中复制指定的属性到newData中
     *
     * @param newData
     * @param oldData
     * @param keepOldValueProperties
     */
    private void keepOldValues(TransferTask newData, TransferTask oldData, final Property... keepOldValueProperties) {
        // Nothing is copied when either object is null or no properties are given.
        if (newData == null || oldData == null || keepOldValueProperties == null || keepOldValueProperties.length == 0) {
            return;
        }

        try {
            Class<TransferTask> clazz = TransferTask.class;
            Field field;
            String property;

            for (Property p : keepOldValueProperties) {
                property = p.name;
                // Copies by reflection through the field whose name equals the greenDAO property
                // name. If no such field exists, the exception ends the loop, so later properties
                // keep the new values.
                field = clazz.getDeclaredField(property);
                field.setAccessible(true);
                field.set(newData, field.get(oldData));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deleteInTx(final List<TransferTask> taskList) {
        mTransferTaskDao.deleteInTx(taskList);
    }

    /**
     * Never returns null: a null result or any exception during the query gives an empty list.
     */
    public List<TransferTask> queryList(final QueryParams params) {
        List<TransferTask> list;
        try {
            List<WhereCondition> conditionList = getConditionList(params);
            // greenDAO's where takes one condition plus varargs, so the method branches on the
            // number of conditions.
            if (conditionList.size() == 0) {
                list = mTransferTaskDao.queryBuilder()
                        .orderDesc(TransferTaskDao.Properties.CreateTimeMillis)
                        .build()
                        .list();
            } else if (conditionList.size() == 1) {
                list = mTransferTaskDao.queryBuilder()
                        .orderDesc(TransferTaskDao.Properties.CreateTimeMillis)
                        .where(conditionList.get(0))
                        .build()
                        .list();
            } else {
                // Example: with an id and a status list set there are two conditions. The id
                // condition is passed directly, the status IN condition goes into a one-element
                // array, and both must match.
                List<WhereCondition> condMoreList = conditionList.subList(1, conditionList.size());
                WhereCondition[] condMore = new WhereCondition[condMoreList.size()];
                condMoreList.toArray(condMore);

                list = mTransferTaskDao.queryBuilder()
                        .orderDesc(TransferTaskDao.Properties.CreateTimeMillis)
                        .where(conditionList.get(0), condMore)
                        .build()
                        .list();
            }

            if (list == null) {
                list = new ArrayList<>(0);
            }
        } catch (Exception e) {
            list = new ArrayList<>(0);
        }

        return list;
    }

    /**
     * Adds one condition for each non-null field, in a fixed order. Null params or all-null fields
     * give an empty list, which means no filter. Category is compared by its value field, and the
     * status list uses SQL IN.
     */
    private List<WhereCondition> getConditionList(final QueryParams params) {
        List<WhereCondition> conditionList = new ArrayList<>();

        if (params != null) {
            if (params.getId() != null) {
                conditionList.add(TransferTaskDao.Properties.Id.eq(params.getId()));
            }

            if (params.getUserId() != null) {
                conditionList.add(TransferTaskDao.Properties.UserId.eq(params.getUserId()));
            }

            if (params.getTaskType() != null) {
                conditionList.add(TransferTaskDao.Properties.TaskType.eq(params.getTaskType()));
            }

            if (params.getTaskId() != null) {
                conditionList.add(TransferTaskDao.Properties.TaskId.eq(params.getTaskId()));
            }

            if (params.getCategory() != null) {
                conditionList.add(TransferTaskDao.Properties.Category.eq(params.getCategory().value));
            }

            if (params.getUrl() != null) {
                conditionList.add(TransferTaskDao.Properties.Url.eq(params.getUrl()));
            }

            if (params.getPath() != null) {
                conditionList.add(TransferTaskDao.Properties.SavePath.eq(params.getPath()));
            }

            if (params.getStatusList() != null) {
                conditionList.add(TransferTaskDao.Properties.Status.in(params.getStatusList()));
            }
        }

        return conditionList;
    }

    /**
     * The query runs when the Observable is subscribed, on the subscriber's scheduler, not when
     * this method is called. The emitted string is ignored.
     */
    public Observable<List<TransferTask>> justQueryList(final QueryParams params) {
        return Observable
                .just("")
                .flatMap(new Func1<String, Observable<List<TransferTask>>>() {
                    @Override
                    public Observable<List<TransferTask>> call(String s) {
                        return Observable.just(queryList(params));
                    }
                });
    }
}
