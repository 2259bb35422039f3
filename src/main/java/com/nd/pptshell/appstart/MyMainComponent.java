/*
 * Extends MainComponent so that afterInitByAsyn registers a listener with UCTokenManager; whenever
 * the listener reports an invalid token, it calls InvalidTokenHelper.refreshUserLogin(false) to
 * log the user in again.
 */
package com.nd.pptshell.appstart;

import android.util.Log;

import com.nd.component.MainComponent;
import com.nd.pptshell.commonsdk.utils.InvalidTokenHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.uc.authentication.OnInvalidTokenListener;
import com.nd.uc.authentication.UCTokenManager;

public class MyMainComponent extends MainComponent{

    public MyMainComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /*
    注册Token失效监听，失效时刷新用户登录
     */
    @Override
    public void afterInitByAsyn() {
        Log.d("######","注册Token监听");
        // The listener field is set when the object is constructed, so it is non-null here; each
        // call registers the same instance.
        UCTokenManager.getInstance().registerInvalidTokenListener(invalidTokenListener);
    }

    private OnInvalidTokenListener invalidTokenListener = new OnInvalidTokenListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onInvalidToken() {
            Log.d("######", "======Token 失效拦截.....");
            InvalidTokenHelper.refreshUserLogin(false);
        }
    };
}
