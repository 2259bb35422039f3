/*
 * Debounces a cancel request for picture transfer: calls reset a 200 ms main-thread timer, and
 * when it fires, the app's top activity, if alive and one of three picture activities, has its
 * public cancelPictureTrans method called by reflection.
 */
package com.nd.pptshell.tools.picturecontrast.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nd.pptshell.App;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageCollectOperateActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageCollectShowActivity;
import com.nd.pptshell.tools.picturecontrast.ui.activity.ImageContractAnimActivity;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PictureCancelUtils {

    /**
     * Main looper, so the cancel always runs on the UI thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static  Runnable mRunnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            if(App.getApp()==null || App.getApp().getTopActivity()==null){
                return;
            }
            WeakReference<Activity> activity = App.getApp().getTopActivity();
            if (activity != null) {
                Activity act = activity.get();
                // Finishing activities and other activity types are ignored.
                if (act != null && !act.isFinishing()
                        && (   act instanceof ImageContractAnimActivity
                          || act instanceof ImageCollectShowActivity
                          || act instanceof ImageCollectOperateActivity)) {
                    invokeCancelTransPicture(act);
                }
            }
        }
    };

    public PictureCancelUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void cancelTransPicture() {
        // Removing first restarts the delay: calls at 0 and 150 ms give one run at 350 ms.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * 反射调用 Activity cancelPictureTrans 方法
     */
    private static void invokeCancelTransPicture(Activity act) {
        try {
            Class clazz = act.getClass();
            // getMethod sees only public methods, inherited ones included; any reflection failure
            // is printed and otherwise ignored.
            Method method = clazz.getMethod("cancelPictureTrans");
            method.invoke(act);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
