/*
 * Contract for the object BaseActivity loads by name and forwards its lifecycle, dialog, loading,
 * system-UI and touch calls to. It is built with a no-argument constructor, so it learns its host
 * activity only through onCreate.
 */
package com.nd.pptshell.common.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.nd.smartcan.accountclient.CurrentUser;

public interface IBaseActivityProxy {
    /**
     * Called after BaseActivity has pinned its resources, with that activity as host.
     */
    void onCreate(@Nullable Bundle savedInstanceState, Activity activity);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void setOnKeyListenerForDialog(DialogInterface.OnKeyListener listener);

    void showSystemUI();

    void hideSystemUI();

    void showSyncAccountDialog(CurrentUser user);

    void hideUserChange();

    boolean checkIsSocketInited();

    void gotoWriteSettingsActivity();

    void showGoToSettingDialog();

    boolean isActivityOnTop();

    void showLoading(String info, final Activity activity);

    void hideLoading();

    void showLoading(String info);

    void showProgressLoading(String info, int prog);

    void updateProgress(int prog);

    void showLinkFailureDialog();

    void showLinkingDialog();

    void hideLinkRelDialog();

    void hideFailureDialog();

    void showCheckPcDialog();

    void hideNotifyInfoDlgTextView();

    void setSystemUIChanges(int properties);

    boolean isFailureDialogShowing();

    boolean isLinkingDialogShowing();

    boolean isLoadingDialogShowing();

    /**
     * The returned value becomes the activity's own dispatch result; the implementation can call
     * BaseActivity.activitySuperDispatchTouchEvent for normal handling.
     */
    boolean dispatchTouchEvent(MotionEvent ev);

    /**
     * Called after the framework's own handling of the same results.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions,
                                    @NonNull final int[] grantResults);
}
