/*
 * Carries files shared in from the system across an app restart. saveData resolves each incoming
 * Uri to an absolute file path on an io thread, stores the paths as a JSON string list in the
 * default SharedPreferences, then finishes the activity and restarts the app. justSysShare reads
 * that list, clears it, and posts it as a sticky EnterSysShareEvent. startSysShareActivity opens
 * the file-transfer share screen for a list of paths. The preference entry under SP_KEY is the
 * only state shared by the save and read sides.
 */
package com.nd.pptshell.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.event.EnterSysShareEvent;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferSysShareActivity;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SysShareHelper {

    private final static String TAG = "SysShareHelper";
    private static final String SP_KEY = "key_share_file_list";

    /**
     * The context is cast to Activity in both branches, so it must be one. A null or empty list
     * finishes the activity at once, with nothing saved and no restart.
     */
    public static void saveData(final Context context, final ArrayList<Uri> uriList) {
        Log.d(TAG, "saveData context: " + context);
        Log.d(TAG, "saveData uriList size: " + (uriList == null ? 0 : uriList.size()));
        if (CollectionUtils.isEmpty(uriList)) {
            ((Activity) context).finish();
        } else {
            Observable.just("")
                    .map(new Func1<String, String>() {
                        @Override
                        public String call(String s) {
                            try {
                                // These three init calls run on the io thread with the same
                                // context, before any Uri is resolved.
                                DbManager.init(context);
                                FilePathUtils.init(context);
                                com.nd.pptshell.common.util.FilePathUtils.init(context);

                                ArrayList<String> pathList = new ArrayList<>();
                                for (Uri uri : uriList) {
                                    // If resolving any Uri throws, the catch below skips the whole
                                    // save, so no paths are stored. The map still returns "", so
                                    // onNext still finishes and restarts.
                                    String path = FileUtils.getFileByUri(context, uri).getAbsolutePath();

                                    Log.d(TAG, "saveData path: " + path);
                                    pathList.add(path);
                                }

                                // commit writes synchronously, so the list is stored before onNext
                                // runs on the main thread and restarts.
                                getPreferences(context).edit().putString(SP_KEY, new Gson().toJson(pathList)).commit();
                            } catch (Exception e) {
                                Log.e(TAG, "saveData", e);
                            }


                            return "";
                        }
                    })
                    .subscribeOn(Schedulers.io()) //执行在io线程
                    .observeOn(AndroidSchedulers.mainThread()) //切换线程到主线程
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "request onError  ", e);
                        }

                        @Override
                        public void onNext(String s) {
                            Log.d(TAG, "onNext ");
                            ((Activity) context).finish();
                            // The restart happens after the current activity is finished.
                            SwitchLanguageUtil.restart(context);
                        }
                    });
        }
    }

    public static void justSysShare(Context context) {
        Log.d(TAG, "justSysShare");
        SharedPreferences sp = getPreferences(context);
        String str = sp.getString(SP_KEY, "");
        Log.d(TAG, "justSysShare str" + str);
        // An empty or missing entry means nothing is pending, and no event is posted.
        if (!TextUtils.isEmpty(str)) {
            ArrayList<String> pathList = null;
            try {
                pathList = new Gson().fromJson(str, new TypeToken<ArrayList<String>>() {
                }.getType());
                // Clearing the entry makes a second call do nothing, so each saved list is posted
                // only once. If parsing throws, the entry is left as it was and pathList stays
                // null.
                sp.edit().putString(SP_KEY, "").commit();
            } catch (Exception e) {
                Log.e(TAG, "justSysShare", e);
            }

            Log.d(TAG, "justSysShare uriList size: " + (pathList == null ? 0 : pathList.size()));
            // The event is sticky, so a subscriber that registers after this post still receives
            // the list, even when it is null.
            EventBus.getDefault().postSticky(new EnterSysShareEvent(pathList));
        }
    }

    public static void startSysShareActivity(Context context, ArrayList<String> uriList) {
        Log.d(TAG, "startSysShareActivity ");
        // A null or empty list starts no activity.
        if (!CollectionUtils.isEmpty(uriList)) {
            Log.d(TAG, "startSysShareActivity uriList size: " + uriList.size());
            Intent it = new Intent(context, FileTransferSysShareActivity.class);
            it.putStringArrayListExtra("SHARE_FILE_PATH_LIST", uriList);
            context.startActivity(it);
        }
    }

    /**
     * saveData and justSysShare both use the app's default preferences file, so they read and
     * write the same SP_KEY entry.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
