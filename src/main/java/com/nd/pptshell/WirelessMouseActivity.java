/*
 * Hosts WirelessMouseFragment and relays its gestures to the connected server as wireless mouse
 * commands. onCreate reads the requested orientation, locks the screen to it and adds the fragment
 * wired to mOnSendListener. Each listener callback first re-applies that orientation and then
 * sends the matching command through TalkWithServer. The shared ConstantUtils.IS_WIRELESSMOUSE_ON
 * flag is set by the open and close callbacks and cleared on disconnect. Sticky EventBus handlers
 * close the screen when the connection drops and ask the fragment to open the mouse after a
 * connection succeeds.
 */
package com.nd.pptshell;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.nd.ppt.guide.ViewGuide;
import com.nd.pptshell.event.ConnectSuccessEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.wirelessmouse.OnSendListener;
import com.nd.pptshell.tools.wirelessmouse.WirelessMouseFragment;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 无线鼠标界面
 */
public class WirelessMouseActivity extends BaseActivity {
    private static final String TAG = WirelessMouseActivity.class.getSimpleName();
    /**
     * A Configuration.ORIENTATION_* value from the intent, kept so every gesture callback re-locks
     * the same orientation.
     */
    private int mOrientation;
    /**
     * Entry time in milliseconds, passed unchanged to eventWirelessMouseExit in onDestroy.
     */
    private long mEnterTime;
    /**
     * Kept so the ConnectSuccessEvent handler can open the mouse on this same fragment; null until
     * onCreate assigns it.
     */
    private WirelessMouseFragment wmFragment;

    /**
     * Bridges fragment gestures to server commands. Each callback calls adjustSystemUI first, so
     * in landscape the system UI is hidden again on every gesture.
     */
    private OnSendListener mOnSendListener = new OnSendListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void sendTouchOpenEvent() {
            adjustSystemUI(mOrientation);
            // Global flag read elsewhere; it is cleared again by sendTouchCloseEvent and by the
            // disconnect handler.
            ConstantUtils.IS_WIRELESSMOUSE_ON = true;
            // 通知服务器要开启无线鼠标
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseOpen();
        }

        @Override
        public void sendTouchCloseEvent() {
            adjustSystemUI(mOrientation);
            ConstantUtils.IS_WIRELESSMOUSE_ON = false;
            // 通知服务器要关闭无线鼠标
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseClose();
        }

        @Override
        public void sendMoveData(float x, float y) {
            adjustSystemUI(mOrientation);
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseMove(x, y);
            com.nd.pptshell.util.Log.i("sendMoveData", "x " + x + "y " + y);
        }

        @Override
        public void sendDragEvent() {
            adjustSystemUI(mOrientation);
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseDrag();
        }

        @Override
        public void sendDragData(float x, float y) {
            adjustSystemUI(mOrientation);
            // Drag coordinates reuse the plain move command; the drag state itself comes from the
            // earlier sendDragEvent call.
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseMove(x, y);
        }

        @Override
        public void sendLeftDownEvent() {
            adjustSystemUI(mOrientation);
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseLeftDown();
        }

        @Override
        public void sendLeftUpEvent() {
            adjustSystemUI(mOrientation);
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseLeftUp();
        }

        @Override
        public void sendRightClickEvent() {
            adjustSystemUI(mOrientation);
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouserRightSingleClick();
        }

        @Override
        public void sendLeftClickEvent() {
            adjustSystemUI(mOrientation);
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseLeftSingleClick();
        }

        @Override
        public void sendLeftDoubleClickEvent() {
            adjustSystemUI(mOrientation);
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseLeftDoubleClick();
        }

        @Override
        public void sendScrollUpData(float x, float y) {
            adjustSystemUI(mOrientation);
            // This overload sends a scroll with coordinates; the no-argument overloads below send
            // a scroll step without a position.
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseScrollUp(x, y);
            com.nd.pptshell.util.Log.i("sendScroll", "x " + x + "y " + y);
        }

        @Override
        public void sendScrollDownData(float x, float y) {
            adjustSystemUI(mOrientation);
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseScrollDown(x, y);
            com.nd.pptshell.util.Log.i("sendScroll", "x " + x + "y " + y);
        }

        @Override
        public void sendScrollUpData() {
            adjustSystemUI(mOrientation);
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseScrollUp();
        }

        @Override
        public void sendScrollDownData() {
            adjustSystemUI(mOrientation);
            TalkWithServer.getInstance().getSendControlWirelessMouse().SendWirelessMouseScrollDown();
        }
    };

    public WirelessMouseActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnterTime = System.currentTimeMillis();
        // A missing extra falls back to portrait, and adjustSystemUI treats any value other than
        // ORIENTATION_LANDSCAPE as portrait.
        mOrientation = getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT);
        adjustSystemUI(mOrientation);
        setContentView(R.layout.activity_wireless_mouse_container);
        wmFragment = new WirelessMouseFragment();
        wmFragment.setSendListener(mOnSendListener);
        wmFragment.setOrientation(mOrientation);
        addFragment(wmFragment, "WirelessMouse");

        // Entry source for analytics; it is 0 when the extra is absent.
        int from = getIntent().getIntExtra("operate_from", 0);
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventWirelessMouseEnter(from);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventWirelessMouseExit(mEnterTime);
    }

    @Override
    public void onBackPressed() {
        // While the guide overlay is showing, Back only dismisses it instead of leaving the
        // screen.
        if (ViewGuide.wirelessMouseGuideView != null) {
            ViewGuide.dismissWirelessMouseGuide((ViewGroup) getWindow().getDecorView());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Landscape locks the screen to landscape and hides the system UI. Any other value, including
     * ORIENTATION_UNDEFINED, locks to portrait and leaves the system UI as it is.
     */
    private void adjustSystemUI(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            hideSystemUI();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void addFragment(Fragment fragment, String fragmentTag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The tag "WirelessMouse" names the fragment inside fl_wireless_mouse_container. commit
        // only schedules the transaction, so the fragment attaches after onCreate returns.
        transaction.add(R.id.fl_wireless_mouse_container, fragment, fragmentTag);
        transaction.commit();
    }

    /**
     * 因为断开连接退出无线鼠标功能
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Switch2UnConnectModeEvent event) {
        // Because the subscription is sticky, a disconnect posted before this screen subscribed
        // still closes it. The flag is reset here because sendTouchCloseEvent does not run on this
        // path.
        Log.w(TAG, "连接失败关闭无线鼠标界面");
        ConstantUtils.IS_WIRELESSMOUSE_ON = false;
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ConnectSuccessEvent event) {
        Log.w(TAG, "连接成功");
        if (wmFragment != null) {
            wmFragment.openWirelessMouse();
        }
    }
}
