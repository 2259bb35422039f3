package com.nd.pptshell.tools.screenprojection.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.nd.pptshell.tools.screenprojection.ScreenSync;
import com.nd.pptshell.tools.screenprojection.view.PutScreenSettingView;
import com.nd.pptshell.tools.screenprojection.view.SPCanvasFloatView;
import com.nd.pptshell.util.ConstantUtils;

/**
 * Keeps the casting canvas (SPCanvasFloatView) and its tool bar (PutScreenSettingView) floating over
 * every app while the phone's screen is cast to the PC; stopping the service removes them and
 * ends the cast.
 */
public class FloatWindowsService extends Service {

    private WindowManager windowManager;
    private SPCanvasFloatView floatView;
    private PutScreenSettingView settingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        floatView = new SPCanvasFloatView(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        windowManager.addView(floatView, params);

        settingView = new PutScreenSettingView(this);
        floatView.setPsPutScreenSettingView(settingView);
        WindowManager.LayoutParams barParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        barParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager.addView(settingView, barParams);
    }

    @Override
    public void onDestroy() {
        if (settingView != null && settingView.getParent() != null) {
            windowManager.removeView(settingView);
        }
        if (floatView != null && floatView.getParent() != null) {
            windowManager.removeView(floatView);
        }
        settingView = null;
        floatView = null;
        // the cast ends as the camera live's stop ends it: the PC is told, and the cast tool can start it again
        ScreenSync.getInstance().stop();
        ScreenSync.getInstance().unRegister();
        ConstantUtils.isSetupScreenProjection = false;
        super.onDestroy();
    }
}
