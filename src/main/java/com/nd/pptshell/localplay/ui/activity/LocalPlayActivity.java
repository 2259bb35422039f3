/*
 * Hosts local slide playback. The static start methods pack the slide image URIs into the intent,
 * and optionally a course name and extra launch arguments as well. onCreate then hands all of
 * those extras to one LocalPlayFragment, which does the playing. The activity routes volume keys
 * to that fragment for paging, keeps the shared play orientation in ConstantForLocalPlay current,
 * and hides or shows the system bars on rotation. It also keeps back from closing the screen while
 * not in portrait, and sends a stop order on finish while a play is running.
 */
package com.nd.pptshell.localplay.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nd.pptshell.R;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.localplay.socket.TalkWithServerMock;
import com.nd.pptshell.localplay.ui.fragment.LocalPlayFragment;
import com.nd.pptshell.order.PPTShellControlPPTOrder;
import com.nd.pptshell.other.listener.MainActivityInteractionListener;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地播放模式，页面管理类
 */
public class LocalPlayActivity extends BaseActivity implements MainActivityInteractionListener {

    private LocalPlayFragment mLocalPlayFragment;

    public LocalPlayActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 启动该页面
     */
    public static void start(Context context, List<String> pptImages) {
        // Launching is silently skipped for a null context or an empty list, so this path never
        // opens the activity without slides.
        if (context == null || CollectionUtils.isEmpty(pptImages)) {
            return;
        }
        Intent starter = new Intent(context, LocalPlayActivity.class);
        // The list is copied into a new ArrayList because putStringArrayListExtra only accepts
        // that type.
        starter.putStringArrayListExtra("ppt_image_uri_list", new ArrayList<>(pptImages));
        context.startActivity(starter);
    }

    /**
     * 启动该页面，并带上课件名（含扩展名）和打开参数（如录课，LocalRecordLessonCommand.appendOpenArgs）
     */
    public static void start(Context context, List<String> pptImages, String courseNameWithExtension, Bundle args) {
        if (context == null || CollectionUtils.isEmpty(pptImages)) {
            return;
        }
        Intent starter = new Intent(context, LocalPlayActivity.class);
        // The caller's args are written first, so the image list and course name written after
        // them win if args carries the same keys.
        if (args != null) {
            starter.putExtras(args);
        }
        starter.putStringArrayListExtra("ppt_image_uri_list", new ArrayList<>(pptImages));
        starter.putExtra("course_name_extension", courseNameWithExtension);
        context.startActivity(starter);
    }

    /**
     * 页面生命周期：onCreate
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        initView();
        initData();
    }

    /**
     * 初始化相关view,Fragment
     */
    @DebugLog
    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction mTransaction = fm.beginTransaction();
        mLocalPlayFragment = new LocalPlayFragment();
        // The fragment receives every intent extra as its arguments, so the image list, course
        // name and any launch args all reach it this way.
        mLocalPlayFragment.setArguments(getIntent().getExtras());
        // Using replace rather than add leaves only this one fragment in content_container; it is
        // tagged with its simple class name.
        mTransaction.replace(R.id.content_container, mLocalPlayFragment,
                mLocalPlayFragment.getClass().getSimpleName()).commit();
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        // 记录当前屏幕方向
        ConstantForLocalPlay.setPlayActivityOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onTitleBarLeftClick() {
        // Goes through the overridden finish below, so the stop order is sent first when a play is
        // running.
        finish();
    }

    @Override
    public void onTitleBarRightClick() {

    }

    @Override
    public void onMenuScroll(float offset) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The shared orientation is recorded before the bars change, as initData does at creation,
        // so ConstantForLocalPlay follows every rotation.
        ConstantForLocalPlay.setPlayActivityOrientation(newConfig.orientation);

        // 横屏状态下，隐藏系统状态栏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideSystemUI();
        } else {
            showSystemUI();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * 处理音量键翻页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are always consumed by returning true, so they page the fragment instead of
        // changing the volume; volume up goes forward, volume down goes back. Any other key gets
        // the default handling. mLocalPlayFragment is set in onCreate, so it exists by the time
        // keys arrive.
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mLocalPlayFragment.toNextPage();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mLocalPlayFragment.toPrePage();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * 横屏模式，触摸屏幕隐藏系统状态栏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers this, so the bars are hidden once per gesture; the event is
        // still passed on so the playback views get the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !ConstantForLocalPlay.isPlayActivityPort()) {
            hideSystemUI();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Outside portrait, back only shows a toast and the activity stays open;
        // super.onBackPressed is never called, so leaving always goes through finish.
        if (!ConstantForLocalPlay.isPlayActivityPort()) {
            ToastHelper.showShortToast(mContext, R.string.toast_please_change_to_port);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // The stop order goes out before super.finish whenever PPT_PLAY_STATUS says a play is
        // active, so it is sent on both the title bar and the back exit.
        if (ConstantForLocalPlay.PPT_PLAY_STATUS) {
            //先发stop控制，再退出
            TalkWithServerMock.getInstance().getSendControlPPTOrderHelper().sendControlPPTOrder(PPTShellControlPPTOrder.PPTSC_STOP_PPT);
        }
        super.finish();
    }
}
