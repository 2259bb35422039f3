/*
 * Shows short or long toasts with custom inflated layouts, centered on screen, through
 * ToastCompat. Every public entry point first calls cancelToast, which drops pending shows and
 * cancels the current toast, then showDelay posts the new toast on a main-looper Handler after 50
 * ms; the Runnable records it in a weak reference so the next cancel can find it. Messages longer
 * than 14 characters use a multi-line layout, shorter ones a single-line layout.
 */
package com.nd.pptshell.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.pptshell.common.R;
import com.nd.pptshell.common.toast.ToastCompat;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.ref.WeakReference;

public class CommonToast {

    /**
     * Weak so a shown toast, and the context it holds, is not kept alive by this static field; it
     * is reassigned each time a toast is shown.
     */
    private static WeakReference<Toast> mToast = new WeakReference<>(null);
    /**
     * Bound to the main looper so the delayed show always runs on the UI thread, whichever thread
     * calls in.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public CommonToast() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void showShortToast(Context mContext, String msg) {
        cancelToast();
        // Length above 14 picks the multi-line layout: a 15-character message goes to
        // showMultiLineLongToast, a 14-character one to showToast.
        if (msg.length() > 14) {
            showMultiLineLongToast(mContext, msg, Toast.LENGTH_SHORT);
        } else {
            showToast(mContext, msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showShortToast(Context mContext, @StringRes int id) {
        cancelToast();
        String msg = mContext.getString(id);
        if (msg.length() > 14) {
            showMultiLineLongToast(mContext, msg, Toast.LENGTH_SHORT);
        } else {
            showToast(mContext, msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(Context mContext, String msg) {
        cancelToast();
        if (msg.length() > 14) {
            showMultiLineLongToast(mContext, msg, Toast.LENGTH_LONG);
        } else {
            showToast(mContext, msg, Toast.LENGTH_LONG);
        }
    }

    private static void showMultiLineLongToast(Context mContext, String msg, int duration) {
        cancelToast();
        Toast toast = ToastCompat.makeText(mContext, msg, duration);
        toast.setView(initMultiLinesView(mContext, msg));
        toast.setGravity(Gravity.CENTER, 0, 0);
        showDelay(toast);
    }

    public static void showToast(Context mContext, String msg, int duration) {
        cancelToast();
        Toast toast = ToastCompat.makeText(mContext, msg, duration);
        toast.setView(initSingleLineView(mContext, msg));
        toast.setGravity(Gravity.CENTER, 0, 0);
        showDelay(toast);
    }

    /**
     * 显示短时Toast
     * @param mContext
     * @param msg
     */
    public static void showCustomToast(Context mContext, String msg) {
        cancelToast();
        showShortToast(mContext, msg);
    }

    public static void showCustomToast(Context mContext, String msg, int id) {
        cancelToast();
        LayoutInflater inflater=LayoutInflater.from(mContext);
        View customVew=inflater.inflate(R.layout.toast_with_image, null);
        TextView tvMsg = (TextView) customVew.findViewById(R.id.tv_toast_msg);
        tvMsg.setText(msg);

        ImageView ivUploadTag = (ImageView) customVew.findViewById(R.id.iv_toast_tag);
        ivUploadTag.setImageResource(id);

        // The empty text is only a placeholder; the inflated view set below carries the message
        // and image.
        Toast toast = ToastCompat.makeText(mContext, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(customVew);
        showDelay(toast);
    }


    /**
     * 显示一个空文本的短时Toast
     * @param mContext
     */
    public static void showCustomToast(Context mContext) {
        cancelToast();
        showShortToast(mContext, "");
    }
      
    
    /**
     * 初始化单行样式的View
     * @param context
     * @param msg
     * @return
     */
    private static View initSingleLineView(Context context, String msg) {
        LayoutInflater inflater=LayoutInflater.from(context);
        View vSuccessToast=inflater.inflate(R.layout.toast_standard, null);
        TextView tvMsg = (TextView) vSuccessToast.findViewById(R.id.tv_toast_msg);
        tvMsg.setText(msg);
        return vSuccessToast;
    }

    /**
     * 初始化多行样式的View
     * @param context
     * @param msg
     * @return
     */
    private static View initMultiLinesView(Context context, String msg) {
        LayoutInflater inflater=LayoutInflater.from(context);
        View vSuccessToast=inflater.inflate(R.layout.toast_multi_lines, null);
        TextView tvMsg = (TextView) vSuccessToast.findViewById(R.id.tv_toast_msg);
        tvMsg.setText(msg);
        return vSuccessToast;
    }

    /**
     * 去掉队列中待展示的消息并Cancel掉当前的Toast
     */
    public static void cancelToast() {
        // Removing every queued message first means a toast posted by showDelay but not yet shown
        // is dropped, so only the latest request appears.
        mHandler.removeCallbacksAndMessages(null);
        if(mToast != null) {
            Toast toast = mToast.get();
            if(toast != null) {
                toast.cancel();
                // Cleared after cancelling so a second cancel call does nothing; showDelay sets a
                // new reference when the next toast is shown.
                mToast = null;
            }
        }
    }

    /**
     * 延迟50毫秒后展示新的Toast
     * @param toast
     */
    private static void showDelay(final Toast toast) {
        // Clears any earlier pending show so two rapid calls produce one toast, the later one.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                if(toast != null){
                    try {
                        // The reference is stored just before show so a following cancelToast can
                        // cancel this toast.
                        mToast = new WeakReference<>(toast);
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 50);
    }

}
