/*
 * Uploads and downloads files through the smartcan content service, using one shared instance.
 * init stores the context, sets up DataTransfer to call back on the main looper, and fetches a
 * session on an io thread. A session is a UUID plus a remote path, obtained by a blocking POST to
 * the PPT service URL and kept in mUUID and mPath. upload fetches the session first when either is
 * missing, then uploadInternal creates the remote entry and turns transfer callbacks into
 * UpFileListener calls. Both transfers record their transfer task id under a caller key, so
 * stop(key) can cancel them later.
 */
package com.nd.pptshell.socket.impl.googleprotobuf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.pptshell.thirdLogin.ThirdsServer;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.ExtendUploadData;
import com.nd.smartcan.content.utils.Session;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 主要负责 CS 文件上传下载操作
 */
public class CSServerHelper {
    final static String Tag = "CSServerHelper";

    /**
     * The folder path sent in the session request body and in updateUUID.
     */
    final static String CS_SERVER_101PPT_PATH = "/ppt_message/ppt";

    final static MediaType media_type_json = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static CSServerHelper instance;
    private Context mContext;

    private UUID mUUID;
    private String mPath;

    /**
     * Elapsed-realtime milliseconds when the current upload began; calculateRemainTime measures
     * speed from it.
     */
    long beginTime;

    /**
     * Maps a caller's key to the transfer task id; storing under an existing key replaces the old
     * id.
     */
    private Map<String, String> mapTaskId = new HashMap<String, String>();

    private Subscription mTimerSubscription;

    /**
     * onProgress receives a whole percent computed from bytes transferred and file size.
     */
    public interface DownFileListener {
        void onProgress(int percent);
        void onSuccess(String localFilePath);
        void onFailure(Exception e);
    }

    /**
     * onProgress gets a whole percent, and onRemainTime gets an estimate in seconds from
     * calculateRemainTime.
     */
    public interface UpFileListener {
        void onProgress(long percent);
        void onSuccess(Dentry dentry);
        void onFailure(Exception e);
        void onRemainTime(long time);
    }

    public CSServerHelper() {
    }

    public static CSServerHelper getInstance() {
        if (instance == null) {
            instance = new CSServerHelper();
        }

        return instance;
    }


    /**
     * Must run before upload, because mContext is passed into every upload request; the session
     * fetch is moved to an io worker since getSession blocks on the network.
     */
    public void init(Context context) {
        mContext = context;

        DataTransferConfiguration configuration = new DataTransferConfiguration.Builder(context).handler(new Handler(Looper.getMainLooper())).build();
        DataTransfer.getInstance().init(configuration);

        Schedulers.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                getSession();
            }
        });
    }

    public void destory() {
        if (mTimerSubscription != null && mTimerSubscription.isUnsubscribed()) {
            mTimerSubscription.unsubscribe();
        }
    }

    private void updateUUID() {
        try {
            mUUID = Session.requestSession(ConstantUtils.getPptServiceUrl(), CS_SERVER_101PPT_PATH);
        } catch (DaoException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户 session
     */
    public Pair<String, String> getSession() {
        JSONObject jsonObj = new JSONObject();
        try {
            // 生成请求json
            jsonObj.putOpt("path", CS_SERVER_101PPT_PATH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObj.toString();

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(media_type_json, jsonStr);
        Request request = new Request.Builder()
                .url(ConstantUtils.getPptServiceUrl())
                .post(requestBody)
                .build();

        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                JSONObject rspJson = new JSONObject(body);

                String session = rspJson.optString("session");
                mPath = rspJson.optString("path");

                mUUID = UUID.fromString(session);

                return new Pair<>(session, mPath);
            }
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 上传，必要时先获取session
     */
    public void upload(final String taskIdKey, final String localPath,
                       final boolean isCalculateRemainTime,
                       final UpFileListener listener) {

        // A session is needed first when either the UUID or the path is missing.
        if (mUUID == null || TextUtils.isEmpty(mPath)) {
            // just(null) only starts the chain; subscribeOn runs the blocking getSession calls on
            // io, and observeOn delivers the outcome on the main thread.
            Observable.just(null)
                    .flatMap(new Func1<Object, Observable<Pair<String, String>>>() {
                        @Override
                        public Observable<Pair<String, String>> call(Object param) {
                            // 尝试3次获取session.
                            for (int i = 0; i < 3; i++) {
                                // The three attempts run back to back with no delay; null after
                                // all three becomes an onFailure.
                                Pair<String, String> session = getSession();
                                if (session != null)
                                    return Observable.just(session);
                            }
                            return Observable.just(null);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Pair<String, String>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null)
                                listener.onFailure(new Exception(e));
                        }

                        @Override
                        public void onNext(Pair<String, String> session) {
                            if (session == null) {
                                if (listener != null)
                                    listener.onFailure(new Exception("Get session failure."));
                            } else {
                                // In this branch the upload starts on the main thread, while the
                                // else branch starts it on the caller's thread.
                                uploadInternal(taskIdKey, localPath, isCalculateRemainTime, listener);
                            }
                        }
                    });
        } else {
            uploadInternal(taskIdKey, localPath, isCalculateRemainTime, listener);
        }
    }

    /**
     * Id of the most recent upload only; each uploadInternal overwrites it, and stop() with no key
     * cancels this one.
     */
    private String taskId;

    private void uploadInternal(final String taskIdKey, final String localPath,
                                final boolean isCalculateRemainTime,
                                final UpFileListener listener) {

        // The base URL is the avatar server URL cut before its first "/v0.1/": "base/v0.1/x" gives
        // "base", and a URL without that segment is kept whole.
        String hostUrl = ThirdsServer.getInstance().getHostUrl(ThirdsServer.UrlType.UCLogin_AvatarServer).split("/v0.1/")[0];
        CsManager.setContentBaseUrl(hostUrl);

        File upFile = new File(localPath);

        // The remote entry takes the local file's name under the session path mPath.
        Dentry request = new Dentry.DentryBuilder()
                .setName(upFile.getName())
                .setScope(1)
                .setPath(mPath)
                .build();

        ExtendUploadData extendUploadData = new ExtendUploadData();
        // The uploaded entry is set to expire after one day.
        extendUploadData.setExpireDays(1);

        try {
            taskId = request.upload(localPath, extendUploadData, mContext, mUUID,
                    new IDataProcessListener() {
                        @Override
                        public void onNotifyBeginExecute(String remoteUrl, String localFilePath, boolean upload) {
                            // Reset at every upload start; because the field is shared, a second
                            // upload started later moves the start time for both.
                            beginTime = SystemClock.elapsedRealtime();
                            // 发送第一条剩余时间计算
                            if (isCalculateRemainTime) {
                                try {
                                    // With zero bytes sent, this first estimate relies on the
                                    // random speed in calculateRemainTime.
                                    calculateRemainTime(0, upFile.length(), listener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onNotifyProgress(String remoteUrl, String localFilePath, boolean isDownFile, long progress_num, long fileSize) {
                            Log.i(Tag, "onNotifyProgress 传输中 localFilePath: " + localFilePath + " progress_num:" + progress_num + " fileSize:" + fileSize + "");

                            // Multiplying before dividing keeps the percent exact in long
                            // arithmetic: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
                            listener.onProgress(progress_num * 100 / fileSize);

                            if (isCalculateRemainTime)
                                calculateRemainTime(progress_num, fileSize, listener);
                        }

                        @Override
                        public void onNotifyPostExecute(String remoteUrl, String localFilePath, boolean upload, Object obj) {
                            ObjectMapper oMapper = new ObjectMapper();
                            oMapper.disable(
                                    DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

                            try {
                                // The result text is parsed as JSON into a Dentry, and fields
                                // Dentry does not declare are skipped.
                                Dentry dentry = oMapper.readValue(obj.toString(), Dentry.class);
                                listener.onSuccess(dentry);
                            } catch (IOException e) {
                                // A parse failure is reported with its own exception when the
                                // result text is non-empty. An empty result is reported as a
                                // separate failure.
                                if (!TextUtils.isEmpty(obj.toString()))
                                    listener.onFailure(e);
                                else
                                    listener.onFailure(new Exception("Empty upload result."));
                                e.printStackTrace();
                            }

                        }
                        @Override
                        public void onNotifyPostFail(String remoteUrl, String localFilePath, boolean upload, final Exception e) {
                            e.printStackTrace();
                            listener.onFailure(e);
                        }
                    },
                    true);

            // The id is stored only after the upload call returns; a DaoException skips this and
            // reports onFailure instead.
            putCsTaskId(taskIdKey, taskId);
        } catch (DaoException e) {
            e.printStackTrace();
            listener.onFailure(e);
        }
    }

    /**
     * Estimates seconds left as (max - current) / speed. Elapsed time is counted in whole seconds,
     * so during the first second, or with no bytes yet, speed is a random 102400 to 512000 bytes
     * per second (nextInt gives 0 to 409600, plus 102400). Otherwise speed = current / useTime in
     * integer division. Example: 2000000 of 5000000 bytes after 4 s gives speed 500000, and
     * 3000000 / 500000 = 6 seconds.
     */
    private void calculateRemainTime(long current, long max, UpFileListener listener) {
        final int max_int_seed = 100*1024;
        double speed = new Random().nextInt(4*max_int_seed+1)+max_int_seed;
        long useTime = (SystemClock.elapsedRealtime()-beginTime)/1000;

        if (useTime != 0 && current != 0)
            speed = current / useTime;

        int secondsUnit = (int)((max - current) / speed);

        listener.onRemainTime(secondsUnit);
    }

    /**
     * 按任务key停止传输
     */
    public boolean stop(final String taskIdKey) {
        // Looks up the transfer id stored under taskIdKey by upload or downFile and asks
        // DataTransfer to stop it.
        return DataTransfer.getInstance().stop(getCsTaskId(taskIdKey));
    }

    public boolean stop() {
        return DataTransfer.getInstance().stop(taskId);
    }

    /**
     * <h6> 功能描述：下载 </h6>
     */
    public void downFile(String savePath, final String taskIdKey, Dentry dentry, final DownFileListener listener) {
        // Downloads use the same base URL rule as uploads, set as the download base. No session is
        // fetched here; the current mUUID is passed as it is.
        String hostUrl = ThirdsServer.getInstance().getHostUrl(ThirdsServer.UrlType.UCLogin_AvatarServer).split("/v0.1/")[0];
        CsManager.setContentDownBaseUrl(hostUrl);
        String taskId = null;

        try {
            taskId = Dentry.download(savePath, dentry, -1, false, mUUID, new IDataProcessListener() {
                        @Override
                        public void onNotifyProgress(String remoteUrl, String localFilePath, boolean isDownFile, long progress_num, long fileSize) {
                            // Same percent formula as uploads, cast to int for DownFileListener.
                            listener.onProgress((int) (progress_num * 100 / fileSize));
                        }

                        @Override
                        public void onNotifyPostFail(String remoteUrl, String localFilePath, boolean upload, final Exception e) {
                            e.printStackTrace();
                            listener.onFailure(e);
                        }

                        @Override
                        public void onNotifyBeginExecute(String remoteUrl, String localFilePath, boolean upload) {
                        }

                        @Override
                        public void onNotifyPostExecute(String remoteUrl, String localFilePath, boolean upload, Object result) {
                            // Success needs both a non-null result and a file actually present at
                            // localFilePath; anything else reports FileNotFoundException.
                            if (result != null && FileUtils.isFileExist(localFilePath))
                                listener.onSuccess(localFilePath);
                            else
                                listener.onFailure(new FileNotFoundException("File download failed."));
                        }
                    },
                    true);
            // Stored so stop(taskIdKey) can cancel this download; a DaoException or
            // IllegalStateException goes to onFailure instead.
            putCsTaskId(taskIdKey, taskId);
        } catch (DaoException | IllegalStateException e) {
            e.printStackTrace();
            listener.onFailure(e);
        }
    }

    public void putCsTaskId(String key, String cloudId) {
        mapTaskId.put(key, cloudId);
    }

    /**
     * Returns null for a key that was never stored.
     */
    public String getCsTaskId(String key) {
        return mapTaskId.get(key);
    }
}
