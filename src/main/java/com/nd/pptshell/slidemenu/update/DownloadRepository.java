/*
 * Carries out the update traffic synchronously on one OkHttpClient. checkUpdate asks the server
 * for a newer version, and download streams the package into a cache file while reporting
 * percents. reportGrayTaskComplete posts completion of a gray version once the running version has
 * reached it. download and reportGrayTaskComplete share the gray version code stored in the
 * "app_update" preferences: download saves it, and the report reads it and then clears it. Every
 * call blocks and throws IOException on failure, so callers run them off the main thread; cancel()
 * only sets a flag that the running download checks.
 */
package com.nd.pptshell.slidemenu.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.pptshell.localeconfig.LocaleAnalysis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the update server (env GRAY_UPDATE_SERVER_URL): asks for a newer version, downloads
 * its package and reports a finished gray-release install.
 */
public class DownloadRepository {

    public interface ProgressListener {
        void onProgress(int percent);
    }

    private static final String PREF_NAME = "app_update";
    private static final String KEY_GRAY_VERSION = "gray_version_code";
    private static DownloadRepository sInstance;

    private final Context mContext;
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Volatile so that cancel() from another thread is seen by the download loop. download()
     * resets it to false at its start.
     */
    private volatile boolean mCancelled;

    private DownloadRepository(Context context) {
        // Keeps the application context where there is one, so the singleton holds no Activity.
        // Only the first caller's context is ever used.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized DownloadRepository getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadRepository(context);
        }
        return sInstance;
    }

    /** The newer version the server offers, or null when this one is the latest. */
    public UpdateInfo checkUpdate() throws IOException {
        String url = serverUrl("v0.1/versions/latest")
                .appendQueryParameter("package", mContext.getPackageName())
                .appendQueryParameter("version_code", String.valueOf(getVersionCode()))
                .build().toString();
        Response response = mClient.newCall(new Request.Builder().url(url).build()).execute();
        try {
            // A 404 is the server's way of saying there is nothing newer, so it yields null
            // instead of an error. Any other non-2xx status throws.
            if (response.code() == 404) {
                return null;
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            UpdateInfo info = new Gson().fromJson(response.body().string(), UpdateInfo.class);
            // Example: with running version 120, an answer of 121 with a download URL is returned.
            // An answer of 120, or one with an empty URL, gives null.
            return info != null && info.versionCode > getVersionCode() && !TextUtils.isEmpty(info.downloadUrl)
                    ? info : null;
        } finally {
            response.close();
        }
    }

    /** Downloads the package into the app's cache, reporting whole percents as they change. */
    public File download(UpdateInfo info, ProgressListener listener) throws IOException {
        // Clears a cancel left over from an earlier download, so it cannot stop this one at once.
        mCancelled = false;
        if (info.gray) {
            // The gray version is stored before any byte is fetched, so it is recorded even when
            // the download later fails.
            prefs().edit().putInt(KEY_GRAY_VERSION, info.versionCode).apply();
        }
        File dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        String name = Uri.parse(info.downloadUrl).getLastPathSegment();
        // The file takes the last segment of the URL path, for example ".../pkg/app-2.apk" gives
        // "app-2.apk". A URL with no path segment falls back to "update.apk".
        File apk = new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
        Response response = mClient.newCall(new Request.Builder().url(info.downloadUrl).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The flag is checked after each read. The thrown IOException goes to the
                    // catch below, which deletes the partial file.
                    if (mCancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // Example: with total 4,000,000 and done 1,000,000 the percent is 25. When the
                    // length is unknown (-1) the percent stays 0, so the listener hears 0 only
                    // once.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Reports only when the whole percent changes, so an 8 KB chunk that does not
                    // move the percent sends nothing.
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Every failure, cancel included, removes the partly written file before the exception
            // is rethrown. A returned File is therefore a completed download.
            apk.delete();
            throw e;
        } finally {
            response.close();
        }
        return apk;
    }

    public void cancel() {
        mCancelled = true;
    }

    /**
     * Reports a gray-release version once it is installed (the running version has reached it).
     * Returns whether a report was sent.
     */
    public boolean reportGrayTaskComplete() throws IOException {
        // 0 is the default and means no gray download is pending.
        int grayVersion = prefs().getInt(KEY_GRAY_VERSION, 0);
        // Example: if 130 was saved and 129 is running, nothing is sent and the method returns
        // false. With 130 or higher running, the report goes out.
        if (grayVersion == 0 || getVersionCode() < grayVersion) {
            return false;
        }
        String url = serverUrl("v0.1/gray_tasks/" + grayVersion + "/actions/complete")
                .appendQueryParameter("package", mContext.getPackageName())
                .build().toString();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        Response response = mClient.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
        } finally {
            response.close();
        }
        // The key is cleared only after a successful POST. A failed request throws with the key
        // still stored, so the next call tries again.
        prefs().edit().remove(KEY_GRAY_VERSION).apply();
        return true;
    }

    /**
     * Any failure to read the package info gives 0, which makes every positive server version
     * count as newer in checkUpdate.
     */
    int getVersionCode() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static Uri.Builder serverUrl(String path) {
        // The base comes from the current locale state. A null base is treated as empty, which
        // leaves only the relative path.
        String base = LocaleAnalysis.getInstance().getCurrentState().GRAY_UPDATE_SERVER_URL;
        if (base == null) {
            base = "";
        }
        // Joins the base and the path with exactly one "/". Example: "base/" + "v0.1/x" and "base"
        // + "v0.1/x" both give "base/v0.1/x".
        return Uri.parse(base.endsWith("/") ? base + path : base + "/" + path).buildUpon();
    }
}
