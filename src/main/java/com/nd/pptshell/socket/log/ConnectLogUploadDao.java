/*
 * Uploads one log file to a content service through a chain of Rx steps on the io scheduler. It
 * fetches a session for the log root and asks the service whether a dated per-PC folder exists. It
 * creates that folder when the service answers with a not-found code, fetches a second session for
 * the folder path and then uploads the file into it. Outcomes reach the one UploadListener: an
 * error anywhere in the chain calls onFailed, while success is reported only from the upload
 * callback once its reply parses into a dentry with an id.
 */
package com.nd.pptshell.socket.log;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.pptshell.App;
import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.ExtendUploadData;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ConnectLogUploadDao extends BaseRetrofitDao<ConnectLogUploadDao.CsService> {

    private static final String SESSION_URL = "http://session.example/v0.1/sessions";
    private static final String CS_HOST = "https://content.example/";
    private static final String CS_SERVICE_NAME = "/ppt";
    private static final String LOG_SERVICE_DIR = "/log/mobile/Android/";
    /**
     * Set by the lookup step and read by the folder-creation step, carrying the root session
     * across the chain.
     */
    private String mDirSession;
    private UploadListener mListener;

    @Override
    protected String getBaseUrl() {
        return CS_HOST;
    }

    public void setListener(UploadListener listener) {
        mListener = listener;
    }

    public void upload(final String pcId, final String logPath) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Example: pcId "pc1" gives folder Mobile_<yyyy-MM-dd of today>_pc1, so all logs of one PC
        // on one day share a folder.
        final String dirName = "Mobile_" + format.format(System.currentTimeMillis()) + "_" + pcId;
        Observable.just("")
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // getSession makes a blocking HTTP call here on an io thread and yields
                        // null when the request fails.
                        return Observable.just(getSession(LOG_SERVICE_DIR));
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String session) {
                        mDirSession = session;
                        // An HTTP error from this lookup goes on to onErrorReturn, which turns it
                        // into the service's error code.
                        return getDentryByPath(CS_SERVICE_NAME + LOG_SERVICE_DIR + dirName +
                                "/", session);
                    }
                })
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(Throwable throwable) {
                        if (throwable instanceof HttpException) {
                            HttpException e = (HttpException) throwable;
                            try {
                                String errMsg = e.response().errorBody().string();
                                return JSON.parseObject(errMsg).getString("code");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                        return null;
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // Null aborts the chain through onError. A code of CS/DENTRY_NOT_FOUND
                        // creates the folder; any other code, or a successful lookup body, goes on
                        // as if the folder exists.
                        if (s == null) {
                            throw new RuntimeException("查询文件夹是否存在发生异常");
                        } else if ("CS/DENTRY_NOT_FOUND".equals(s)) {
                            return createDentry(mDirSession, CS_SERVICE_NAME + LOG_SERVICE_DIR,
                                    dirName);
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // A second session is requested with the folder path rather than the log
                        // root path used for the lookup.
                        return Observable.just(getSession(LOG_SERVICE_DIR + dirName + "/"));
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        String servicePath =  CS_SERVICE_NAME + LOG_SERVICE_DIR + dirName + "/";
                        // uploadFile reports its outcome through the listener itself, so this step
                        // always emits an empty string; an exception thrown here, such as from a
                        // null or malformed session, reaches onError.
                        uploadFile(s, logPath, servicePath);
                        return Observable.just("");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mListener != null) {
                            mListener.onFailed();
                        }
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    /**
     * Builds a dentry named after the local file under servicePath and starts the upload with the
     * session parsed as a UUID; a null session throws NullPointerException and a malformed one
     * IllegalArgumentException out of this method.
     */
    public void uploadFile(String session, String localPath, String servicePath) {
        File upFile = new File(localPath);
        Dentry request = new Dentry.DentryBuilder().setName(upFile.getName()).setScope(1).setPath
                (servicePath).build();
        ExtendUploadData extendUploadData = new ExtendUploadData();
        extendUploadData.setExpireDays(0);
        try {
            request.upload(localPath, extendUploadData, App.context(), UUID.fromString(session),
                    new IDataProcessListener() {
                        @Override
                        public void onNotifyProgress(String remoteUrl, String localFilePath,
                                                     boolean isDownFile, long progress, long total) {
                        }

                        @Override
                        public void onNotifyPostFail(String remoteUrl, String localFilePath,
                                                     boolean isDownFile, Exception e) {
                            e.printStackTrace();
                            if (mListener != null) {
                                mListener.onFailed();
                            }
                        }

                        @Override
                        public void onNotifyBeginExecute(String remoteUrl, String localFilePath,
                                                         boolean isDownFile) {

                        }

                        @Override
                        public void onNotifyPostExecute(String remoteUrl, String localFilePath,
                                                        boolean isDownFile, Object result) {
                            // Unknown fields are ignored when mapping the reply; a missing dentry
                            // id or a parse error counts as failure.
                            ObjectMapper objectMapper = new ObjectMapper();
                            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                            try {
                                Dentry dentry = objectMapper.readValue(result.toString(), Dentry.class);
                                if (dentry != null && dentry.getDentryId() != null) {
                                    if (mListener != null) {
                                        mListener.onSuccess(dentry.getDentryId().toString());
                                    }
                                } else {
                                    if (mListener != null) {
                                        mListener.onFailed();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mListener != null) {
                                    mListener.onFailed();
                                }
                            }
                        }
                    }, true);
        } catch (DaoException e1) {
            e1.printStackTrace();
            if (mListener != null) {
                mListener.onFailed();
            }
        }
    }

    /**
     * onSuccess receives the uploaded file's dentry id as a string; onFailed carries no reason.
     */
    interface UploadListener {
        void onSuccess(String dentryId);

        void onFailed();
    }

    /**
     * The session goes in the query string, while the parent path and folder name go in the JSON
     * body.
     */
    public Observable<String> createDentry(String session, String parentPath, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("path", parentPath);
        map.put("name", name);
        return getService().createDentry(session, map);
    }

    public Observable<String> getDentryByPath(String path, String session) {
        return getService().getDentryByPath(path, session);
    }

    /**
     * Posts the service name, path, admin role and service id as JSON to the session endpoint and
     * returns the session field. Returns null when the response is unsuccessful or any exception
     * occurs, and an empty string when the body has no session field.
     */
    public static String getSession(String path) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("serviceName", "ppt");
            jsonObj.putOpt("path", path);
            jsonObj.putOpt("role", "admin");
            jsonObj.putOpt("serviceId", "YOUR_SERVICE_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObj.toString();
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset" +
                "=UTF-8"), jsonStr);
        Request request = new Request.Builder().url(SESSION_URL).post(requestBody).build();

        try {
            // Synchronous call on whatever thread calls getSession; inside upload that is an io
            // scheduler thread.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                return new JSONObject(body).optString("session");
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * createDentry's path starts with a slash, so Retrofit resolves it against the host root,
     * while getDentryByPath's path is resolved relative to the base URL.
     */
    interface CsService {
        @Headers({"Accept:application/json", "Content-Type:application/json"})
        @POST("/v0.1/dentries")
            //相对路径
        Observable<String> createDentry(@Query("session") String session,
                                        @Body Map<String, String> body);

        @GET("v0.1/dentries/actions/get")//相对路径
        @Headers({"Accept:application/json", "Content-Type:application/json"})
        Observable<String> getDentryByPath(@Query("path") String path, @Query("session") String session);
    }
}
