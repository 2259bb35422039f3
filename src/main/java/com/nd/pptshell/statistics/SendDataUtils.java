/*
 * Uploads stored statistics rows in batches of at most ten. Rows are read from the StatisticsBean
 * table, and empty or unparseable ones are deleted. The rest are posted as one JSON "items" array
 * to the collection host with an Authorization value from StatisticsConst, and rows the server
 * accepted are then deleted. A SendDataThread is started and stopped through start and stop, and
 * sendDao is created lazily and shared by all methods.
 */
package com.nd.pptshell.statistics;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nd.pptshell.commonsdk.bean.StatisticsBean;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.dao.StatisticsBeanDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SendDataUtils {
    private static final String Tag = "SendDataUtils";
    /**
     * Only one thread is referenced here; a thread being replaced is told to end through its
     * isDead flag.
     */
    private static SendDataThread sendDataThread;
    private static StatisticsBeanDao sendDao;

    /**
     * stop() runs first, so a running thread is marked dead before the new one replaces it, and
     * repeated calls leave a single referenced thread.
     */
    static void start() {
        stop();
        LogUtils.d(Tag, "数据统计，发送线程start");
        if (sendDataThread != null) {
            sendDataThread.isDead = true;
        }
        sendDataThread = new SendDataThread();
        sendDataThread.start();
    }

    static void stop() {
        if (sendDataThread != null) {
            LogUtils.d(Tag, "数据统计，发送线程stop");
            sendDataThread.isDead = true;
            sendDataThread = null;
        }
    }



    /**
     * synchronized so two callers cannot read and post the same ten rows at once. An empty table
     * sends nothing.
     */
    static synchronized void sendData() {
        LogUtils.d(Tag, "数据统计 执行发送");
        if (sendDao == null) {
            sendDao = (StatisticsBeanDao) DbManager.getDao(StatisticsBean.class);
        }
        List<StatisticsBean> list = sendDao.queryBuilder().limit(10).list();
        if (list != null && list.size() > 0) {
            sendData(list);
        }
    }

    private static void deleteFromDb(List<StatisticsBean> list) {
        if (sendDao == null) {
            sendDao = (StatisticsBeanDao) DbManager.getDao(StatisticsBean.class);
        }
        sendDao.deleteInTx(list);
    }

    /**
     * Rows stay in the table whenever no request is sent or the reply is not 200, so a later call
     * retries them. Only handleResult deletes rows that were uploaded.
     */
    private static void sendData(List<StatisticsBean> list) {
        try {
            JSONArray lineArray = new JSONArray();
            // temp holds the beans in the same order as lineArray, so failure indexes returned by
            // the server point into temp.
            List<StatisticsBean> temp = new ArrayList<>();
            for (StatisticsBean bean : list) {
                String lineData = bean.getData();
                if (TextUtils.isEmpty(lineData)) {
                    sendDao.delete(bean);
                } else {
                    try {
                        JSONObject obj = JSONObject.parseObject(lineData);
                        lineArray.add(obj);
                        temp.add(bean);
                    } catch (Exception e) {//json映射失败，直接从数据库删除
                        e.printStackTrace();
                        LogUtils.d(Tag, "json转化失败,删除数据:" + lineData);
                        sendDao.delete(bean);
                    }
                }
            }
            if (lineArray.size() > 0) {
                String path = "/v0.1/c/devices/" + StatisticsConst.getMachineCode() + "/events";
                String url = StatisticsConst.getUrl() + path;
                MediaType mediaType = MediaType.parse("application/json");
                // 创建 OkHttpClient
                OkHttpClient client = new OkHttpClient.Builder().build();
                // The signature covers the method and this path without the host. If no token can
                // be obtained, nothing is sent and the valid rows stay stored.
                String auth = StatisticsConst.getAuth("POST", path);
                if (TextUtils.isEmpty(auth)) {
                    LogUtils.e(Tag, "数据统计，AUTH为空");
                    return;
                }
                // A new Event-UUID is generated for every request, including retries of the same
                // rows.
                Headers headers = new Headers.Builder()
                        .set("Accept", "application/json")
                        .set("Content-Type", "application/json")
                        .set("Authorization", auth)
                        .set("sdp-app-id", StatisticsConst.appId)
                        .set("Event-UUID", UUID.randomUUID().toString())
                        .build();
                JSONObject json = new JSONObject();
                json.put("items", lineArray);
                String jsonStr = json.toJSONString();
                LogUtils.i(Tag, "数据统计，发送数据集合:" + jsonStr);
                RequestBody requestBody = RequestBody.create(mediaType, jsonStr);
                Request request = new Request.Builder().url(url).headers(headers).post(requestBody).build();
                // 发送请求 获取服务器返回结果
                Response response = client.newCall(request).execute();
                int code = response.code();
                String str = response.body().string();
                if (code == 200) {
                    JSONObject result = JSON.parseObject(str);
                    LogUtils.i(Tag, "统计数据上传结果:" + result);
                    handleResult(temp, result);
                } else {
                    // Saving a null token stores an empty string, which getSavedMacToken treats as
                    // no token, so the next send logs in again.
                    if (code == 401) {
                        StatisticsConst.saveMacToken(null);
                    }
                    LogUtils.i(Tag, "上传失败:" + str);
                }
            }
        } catch (IOException e) {
            LogUtils.e(Tag, "", e);
        } catch (JSONException e) {
            LogUtils.e(Tag, "", e);
        }
    }

    /**
     * failed holds indexes into the posted items. For example, three items with failed [1] keep
     * the second row and delete the first and third. Without a failed key every posted row is
     * deleted.
     */
    private static void handleResult(List<StatisticsBean> list, JSONObject result) {
        if (result.containsKey("failed")) {
            //操作失败的数据不删除
            JSONArray failedArray = result.getJSONArray("failed");
            List<StatisticsBean> temp = new ArrayList<>();
            for (int i = 0; i < failedArray.size(); i++) {
                StatisticsBean failedBean = list.get(failedArray.getIntValue(i));
                LogUtils.i(Tag, "数据统计上传失败" + failedBean.getData());
                temp.add(failedBean);
            }
            list.removeAll(temp);
        }
        //准备删除
        deleteFromDb(list);
    }

}
