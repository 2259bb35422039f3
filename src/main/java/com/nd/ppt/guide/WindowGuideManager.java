/*
 * Shows a guide view in a window of its own through the window manager, and takes it away again.
 * The five-argument overload does the work: it sets how a tap behaves, adds the view with
 * WindowManagerHelper's parameters, and may post a timed removal. The shorter overloads default to
 * no timeout, tap-to-dismiss and no listener. A tap and a timeout both go through dismissGuideView
 * and then tell the listener.
 */
package com.nd.ppt.guide;

import android.content.Context;
import android.view.View;

import com.nd.ppt.guide.interfaces.GuideViewListener;

/**
 * Shows guide views in a window of their own above the activity (WindowManagerHelper's panel
 * parameters), the window counterpart of ViewGuideManager.
 */
public class WindowGuideManager {

    public static void addGuideViewToWindow(Context context, View view) {
        addGuideViewToWindow(context, view, 0, true, null);
    }

    public static void addGuideViewToWindow(Context context, View view, long displayTime) {
        addGuideViewToWindow(context, view, displayTime, true, null);
    }

    public static void addGuideViewToWindow(Context context, View view, GuideViewListener guideViewListener) {
        addGuideViewToWindow(context, view, 0, true, guideViewListener);
    }

    /**
     * @param displayTime     自动消失时间（0表示不主动消失）
     * @param insideTouchable 是否点击内部消失
     */
    public static void addGuideViewToWindow(final Context context, final View view, long displayTime,
                                            boolean insideTouchable, final GuideViewListener guideViewListener) {
        // A view that already has a parent is left alone, so the same view is never added twice.
        if (view == null || view.getParent() != null) {
            return;
        }
        if (insideTouchable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissGuideView(context, view);
                    if (guideViewListener != null) {
                        guideViewListener.onRemove();
                    }
                }
            });
        } else {
            // With tap-to-dismiss off, the clickable view still takes the taps over its own area
            // but stays up.
            view.setClickable(true);
        }
        WindowManagerHelper.getWindowManager(context).addView(view, WindowManagerHelper.getWindowManagerParams(context));
        // Zero or a negative time means the view is never removed on a timer.
        if (displayTime > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If a tap removed the view before the timer fires, the parent is null, so the
                    // listener is not told a second time.
                    if (view.getParent() != null) {
                        dismissGuideView(context, view);
                        if (guideViewListener != null) {
                            guideViewListener.onRemove();
                        }
                    }
                }
            }, displayTime);
        }
    }

    /**
     * Removing a view that is not shown does nothing.
     */
    public static void dismissGuideView(Context context, View view) {
        if (view == null || view.getParent() == null) {
            return;
        }
        try {
            // removeViewImmediate detaches the view before returning. A failure is only printed.
            WindowManagerHelper.getWindowManager(context).removeViewImmediate(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
