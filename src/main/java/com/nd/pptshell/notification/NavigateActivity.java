/*
 * Base for routing activities that show nothing. onCreate runs the subclass's onNavigate once and
 * logs any Exception it throws. It then finishes the activity whether or not navigation succeeded.
 */
package com.nd.pptshell.notification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.nd.sdp.imapp.fix.Hack;

public abstract class NavigateActivity extends AppCompatActivity {

    public NavigateActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            onNavigate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();//该用户界面做为路由跳转使用，跳转后结束掉
    }

    protected abstract void onNavigate() throws Exception;

}
