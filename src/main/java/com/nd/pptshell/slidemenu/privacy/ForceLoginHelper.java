/*
 * Makes a screen wait for login before it carries on. The host context must implement CallBack.
 * onCreate stores the context and registers with the default EventBus, then forceLogin either
 * opens the login screen or calls afterLogin at once. After that, main-thread events drive the
 * flow: a login refresh while logged out reopens the login screen, and a LoginEvent calls
 * afterLogin. onDestory unregisters.
 */
package com.nd.pptshell.slidemenu.privacy;

import android.content.Context;
import android.content.Intent;

import com.nd.pptshell.App;
import com.nd.pptshell.commonsdk.bean.RefreshUserLogin;
import com.nd.pptshell.event.LoginEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.user.login.UserLoginActivity;
import com.nd.sdp.imapp.fix.Hack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForceLoginHelper {

    private CallBack mCallBack;
    private Context mContext;

    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void onCreate(Context context) {
        mContext = context;
        // The same context serves as the callback, so a context that does not implement CallBack
        // throws ClassCastException here.
        mCallBack = (CallBack) context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onDestory() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void forceLogin() {
        // Login is required only on the China version, and the result is written to a shared
        // global flag that other code can read.
        GlobalParams.isForceLogin = App.isChinaVersion();
        if (GlobalParams.isForceLogin && !App.isLogin()) {
            startLoginActivity();
        } else {
            if (mCallBack != null) {
                mCallBack.afterLogin();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserLogin event) {
        if (!App.isLogin()) {
            startLoginActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (mCallBack != null) {
            mCallBack.afterLogin();
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(mContext, UserLoginActivity.class);
        // CLEAR_TOP reuses an existing login screen in the task and finishes the activities above
        // it, instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    public interface CallBack {
        void afterLogin();
    }
}
