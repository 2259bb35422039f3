/*
 * Base activity that fixes the font scale at 1.0 and hands lifecycle, dialog, loading and touch
 * handling to a proxy loaded by class name. When the proxy cannot be loaded, every forwarding
 * method does nothing and every boolean query returns false. onCreate loads the proxy first, then
 * pins the resources, then calls the proxy's onCreate with this activity. Touches go through the
 * clickable flag and then the proxy, which can hand them back to normal dispatch through
 * activitySuperDispatchTouchEvent.
 */
package com.nd.pptshell.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.smartcan.accountclient.CurrentUser;

/**
 * Base Activity
 * (1)继承FragmentActivity，可以使用已经兼容低版本的Fragment
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Simple name of the runtime subclass, not of BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    private Resources resources ;

    /**
     * Stays null if the proxy class is absent or cannot be instantiated.
     */
    protected IBaseActivityProxy mActivityProxy;
    /**
     * Drops clicks that come too fast after the last one; screens ask it before acting on a click.
     */
    protected ClickResponseHelper clickResponseHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        clickResponseHelper = ClickResponseHelper.getInstance(this);

        try {
            // Loaded by name so this package does not compile against the implementation;
            // newInstance needs an accessible no-argument constructor. Load failures are printed
            // and the activity carries on without a proxy.
            Class mActivityProxyClass = Class.forName("com.nd.pptshell.BaseActivityProxy");
            mActivityProxy = (IBaseActivityProxy) mActivityProxyClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Resources are pinned before the proxy's onCreate, so the proxy already sees the fixed
        // font scale.
        initResource();
        if (mActivityProxy != null) {
            mActivityProxy.onCreate(savedInstanceState, this);
        }
    }

    /**
     * Forces fontScale to 1.0 so text ignores the system font-size setting. From API 17 a separate
     * Resources object is built from the changed configuration; on older versions the activity's
     * own resources are updated in place.
     */
    public void initResource(){
        resources =  super.getResources();
        Configuration config = resources.getConfiguration();
        config.fontScale = 1.0f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            resources = createConfigurationContext(config).getResources();
        }
        else {
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (mActivityProxy != null) {
            mActivityProxy.onNewIntent(intent);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // From API 17 the pinned resources are a separate copy, so they are rebuilt for the new
        // configuration, e.g. after a rotation this activity handles itself.
        initResource();
        if (mActivityProxy != null) {
            mActivityProxy.onConfigurationChanged(newConfig);
        }
        // The proxy sees the new configuration before the framework's handling runs.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Falls back while the pinned copy is not yet built, e.g. for calls before onCreate.
        return resources!=null?resources:super.getResources();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mActivityProxy != null) {
            mActivityProxy.onRestart();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActivityProxy != null) {
            mActivityProxy.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mActivityProxy != null) {
            mActivityProxy.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mActivityProxy != null) {
            mActivityProxy.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mActivityProxy != null) {
            mActivityProxy.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Framework teardown runs first, then the proxy's.
        super.onDestroy();
        if (mActivityProxy != null) {
            mActivityProxy.onDestroy();
        }
    }
    protected void setOnKeyListenerForDialog(DialogInterface.OnKeyListener listener){
        if (mActivityProxy != null) {
            mActivityProxy.setOnKeyListenerForDialog(listener);
        }
    }

    protected void showSystemUI(){
        if (mActivityProxy != null) {
            mActivityProxy.showSystemUI();
        }
    }

    protected void hideSystemUI(){
        if (mActivityProxy != null) {
            mActivityProxy.hideSystemUI();
        }
    }

    public void showSyncAccountDialog(CurrentUser user){
        if (mActivityProxy != null) {
            mActivityProxy.showSyncAccountDialog(user);
        }
    }

    public void hideUserChange(){
        if (mActivityProxy != null) {
            mActivityProxy.hideUserChange();
        }
    }
    /**
     * Without a proxy the socket is reported as not initialised.
     */
    public boolean checkIsSocketInited(){
        return mActivityProxy != null ? mActivityProxy.checkIsSocketInited():false;
    }

    public void gotoWriteSettingsActivity(){
        if (mActivityProxy != null) {
            mActivityProxy.gotoWriteSettingsActivity();
        }
    }

    public void showGoToSettingDialog() {
        if (mActivityProxy != null) {
            mActivityProxy.showGoToSettingDialog();
        }
    }

    public boolean isActivityOnTop() {
        return  mActivityProxy != null ? mActivityProxy.isActivityOnTop():false;
    }

    public void showLoading(String info, final Activity activity) {
        if (mActivityProxy != null) {
            mActivityProxy.showLoading(info, activity);
        }
    }
    public void hideLoading() {
        if (mActivityProxy != null) {
            mActivityProxy.hideLoading();
        }
    }

    public void showLoading(String info) {
        if (mActivityProxy != null) {
            mActivityProxy.showLoading(info);
        }
    }

    public void showProgressLoading(String info, int prog) {
        if (mActivityProxy != null) {
            mActivityProxy.showProgressLoading(info, prog);
        }
    }

    public void updateProgress(int prog) {
        if (mActivityProxy != null) {
            mActivityProxy.updateProgress(prog);
        }
    }

    public void showLinkFailureDialog() {
        if (mActivityProxy != null) {
            mActivityProxy.showLinkFailureDialog();
        }

    }

    public void showLinkingDialog() {
        if (mActivityProxy != null) {
            mActivityProxy.showLinkingDialog();
        }

    }

    /**
     * Hooks below are empty or route to onConnect and onDisConnect, for subclasses to override.
     */
    public void onActiveDisconnectByPcEvent() {
    }

    public void onConnectFailureEvent() {
        // A failed connection is handled the same as a disconnect.
        onDisConnect();

    }

    public void onConnectSuccessEvent() {
        onConnect();
    }

    public void onCreateLinkingEvent() {

    }

    public void hideLinkRelDialog() {
        if (mActivityProxy != null) {
            mActivityProxy.hideLinkRelDialog();
        }
    }

    public void hideFailureDialog() {
        if (mActivityProxy != null) {
            mActivityProxy.hideFailureDialog();
        }
    }

    public void showCheckPcDialog() {
        if (mActivityProxy != null) {
            mActivityProxy.showCheckPcDialog();
        }
    }

    public void hideNotifyInfoDlgTextView() { if (mActivityProxy != null) {
        mActivityProxy.hideNotifyInfoDlgTextView();

    }}

    /**
     * 设置全屏沉浸式状态下的系统状态属性
     */
    public void setSystemUIChanges(int properties) {
        if (mActivityProxy != null) {
            mActivityProxy.setSystemUIChanges(properties);
        }
    }

    /**
     * 关联系统的连接成功调用的方法
     */
    protected void onConnect() {
    }

    /**
     * 关联系统的断开连接成功调用的方法
     */
    protected void onDisConnect() {

    }

    public boolean isFailureDialogShowing() {
        return mActivityProxy != null ? mActivityProxy.isFailureDialogShowing():false;
    }

    public boolean isLinkingDialogShowing() {
        return mActivityProxy != null ? mActivityProxy.isLinkingDialogShowing():false;
    }

    public boolean isLoadingDialogShowing() {
        return mActivityProxy != null ? mActivityProxy.isLoadingDialogShowing():false;
    }

    /**
     * When false, dispatchTouchEvent returns false at once and no view of this activity receives
     * the touch.
     */
    private boolean mIsClickable = true;

    public void setClickable(boolean clickable) {
        mIsClickable = clickable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With a proxy, its result becomes the activity's; without one, normal dispatch runs.
        return mIsClickable ? (mActivityProxy != null ? mActivityProxy.dispatchTouchEvent(ev):super.dispatchTouchEvent(ev)) : false;
    }

    /**
     * Lets the proxy reach the framework's dispatch, since the override above would send the call
     * back to it.
     */
    public boolean activitySuperDispatchTouchEvent(MotionEvent ev){
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Framework handling runs first, then the proxy sees the same results.
        if (mActivityProxy != null) {
            mActivityProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
