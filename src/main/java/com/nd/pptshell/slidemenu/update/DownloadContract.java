/*
 * Defines the two sides of the update flow. The View asks for checks and is told the result, the
 * download progress and the outcome. The Presenter checks, downloads, cancels and reports gray
 * completion.
 */
package com.nd.pptshell.slidemenu.update;

import android.support.annotation.Nullable;

public interface DownloadContract {

    interface View {
        void setPresenter(Presenter presenter);

        void checkShouldUpgrade();

        /** A null bean means there is no newer version. */
        void notifyCheckResult(@Nullable UpdateInfo bean);

        void notifyDownloadProgress(int progress);

        void notifyDownloadResult(String describe);

        void installApk(String apkPath);

        void showFocusInstall(UpdateInfo bean);
    }

    interface Presenter {
        void checkUpdate();

        void download(UpdateInfo info);

        void cancelDownload();

        void checkGrayTaskComplete();
    }
}
