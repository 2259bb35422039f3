/*
 * Loads a skin on a background thread and hands the result to SkinManager on the main thread.
 * onPreExecute notifies the listener, and doInBackground fills the path, Resources and package
 * name fields. onPostExecute then reads those fields to call notifySkinUpdate followed by the
 * listener's onSuccess, or calls only onFailed when loading returned false.
 */
package com.nd.android.skin.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.android.skin.listener.ILoaderListener;
import com.nd.android.skin.util.PackageUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 肤色切换
 */
public class SkinChangeTask extends AsyncTask<String, Void, Boolean> {

    private Context mContext;
    private String mSkinPath;
    private String mPackageName;
    private Resources mResources;
    private ILoaderListener mLoaderListener;

    public SkinChangeTask(Context context, ILoaderListener loaderListener) {
        mContext = context;
        mLoaderListener = loaderListener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The outcome depends on the argument count: none restores the app's own resources under
        // the default_skin_path marker, one loads that file, and two or more fall through to
        // false.
        try {
            if (params.length == 0) {
                // 如果没有传入，恢复默认皮肤
                Logger.w("SkinChangeTask", "没有传入皮肤路径，使用默认皮肤 ");
                mSkinPath = "default_skin_path";
                mResources = mContext.getResources();
                mPackageName = mContext.getPackageName();
                return true;
            } else if (params.length == 1) {
                // 切换皮肤
                mSkinPath = params[0];
                Logger.d("SkinChangeTask", "切换皮肤，路径是  " + mSkinPath);

                // An empty path, or one with no file on disk, fails before any reflection is
                // attempted.
                if (TextUtils.isEmpty(mSkinPath) || !new File(mSkinPath).exists()) {
                    Logger.w("SkinChangeTask", "皮肤文件不存在，要还的皮肤文件地址是 " + mSkinPath);
                    return false;
                }
                // A blank AssetManager gets the skin file added through the hidden addAssetPath
                // method. The Resources built on it reuse the app's display metrics and
                // configuration, so skin values resolve for the current screen.
                AssetManager assetManager = AssetManager.class.newInstance();
                Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetManager, mSkinPath);
                // 取得 SDCard 皮肤的 Resource ，使用 apk 文件路径自动加载
                Resources superRes = mContext.getResources();
                mResources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
                mPackageName = PackageUtils.getPackageName(mContext, mSkinPath);
                return true;
            }
        } catch (Exception e) {
            // Any exception during loading, such as a reflection failure, is printed and ends in a
            // false result.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            // 通知更新皮肤
            SkinManager.getInstance().notifySkinUpdate(mSkinPath, mResources, mPackageName);
            // The listener is optional, so each callback checks it for null.
            if (mLoaderListener != null) {
                mLoaderListener.onSuccess();
            }
        } else {
            if (mLoaderListener != null) {
                mLoaderListener.onFailed();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        if (mLoaderListener != null) {
            mLoaderListener.onStart();
        }
    }

}
