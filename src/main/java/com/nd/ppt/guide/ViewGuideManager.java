/*
 * Adds guide views into a parent ViewGroup and removes them again. Every addGuideViewToView
 * overload, whether it inflates a layout or takes a ready view, ends in the five-argument version.
 * The defaults are displayTime 0 (no timer), insideTouchable true and no listener. That version
 * sets up an optional tap-to-dismiss, adds the view as the last child so it draws above its
 * siblings, and optionally schedules automatic removal. Both removal paths go through
 * dismissGuideView and then notify the listener.
 */
package com.nd.ppt.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nd.ppt.guide.interfaces.GuideViewListener;
import com.nd.sdp.imapp.fix.Hack;

/**
 * @Description 引导动画视图的展示管理
 */
public class ViewGuideManager {

    public ViewGuideManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 添加View的内部点击消失引导该引导
     *
     * @param context
     * @param dependView
     */
    public static void addGuideViewToView(Context context, final ViewGroup dependView, int layout) {
        // The layout is inflated with a null root, so its root layout attributes are dropped and
        // addView later gives it the parent's default layout parameters.
        View view = View.inflate(context, layout, null);
        addGuideViewToView(dependView, view, 0, true,null);
    }

    /**
     * 将一个View添加到指定的View中
     *
     * @param context
     * @param dependView
     */
    public static void addGuideViewToView(Context context, final ViewGroup dependView, int layout, boolean insideTouchable) {
        View view = View.inflate(context, layout, null);
        addGuideViewToView(dependView, view, 0,insideTouchable,null);
    }

    /**
     * 将一个View添加到指定的View中
     *
     * @param context
     * @param dependView
     */
    public static void addGuideViewToView(Context context, final ViewGroup dependView, int layout, boolean insideTouchable, GuideViewListener guideViewListener) {
        View view = View.inflate(context, layout, null);
        addGuideViewToView(dependView, view, 0,insideTouchable,guideViewListener);
    }

    /**
     * 将一个View添加到指定的View中
     *
     * @param context
     * @param dependView
     */
    public static void addGuideViewToView(Context context, final ViewGroup dependView, int layout, long displayTime, boolean insideTouchable, GuideViewListener guideViewListener) {
        View view = View.inflate(context, layout, null);
        addGuideViewToView(dependView, view, displayTime, insideTouchable,guideViewListener);
    }

    /**
     * 将一个View添加到指定的View中
     *
     * @param context
     * @param dependView
     */
    public static void addGuideViewToView(Context context, final ViewGroup dependView, int layout, long displayTime) {
        View view = View.inflate(context, layout, null);
        addGuideViewToView(dependView, view, displayTime, true,null);
    }
    /**
     * 添加View的内部点击消失引导该引导
     *
     * @param dependView
     * @param view
     */
    public static void addGuideViewToView(final ViewGroup dependView, final View view) {
        addGuideViewToView(dependView, view, 0, true, null);
    }

    /**
     * 添加View是否内部点击消失引导该引导
     *
     * @param dependView
     * @param view
     */
    public static void addGuideViewToView(final ViewGroup dependView, final View view, boolean insideTouchable) {
        addGuideViewToView(dependView, view, 0, insideTouchable, null);
    }

    /**
     * 添加View的内部点击消失引导该引导
     *
     * @param dependView
     * @param view
     */
    public static void addGuideViewToView(final ViewGroup dependView, final View view, GuideViewListener guideViewListener) {
        addGuideViewToView(dependView, view, 0, true, guideViewListener);
    }

    /**
     * 添加引导View是否内部点击消失
     *
     * @param dependView
     * @param view
     * @param insideTouchable
     */
    public static void addGuideViewToView(final ViewGroup dependView, final View view, boolean insideTouchable, GuideViewListener guideViewListener) {
        addGuideViewToView(dependView, view, 0, insideTouchable, guideViewListener);
    }

    /**
     * 添加引导View
     *
     * @param dependView
     * @param view
     */
    public static void addGuideViewToView(final ViewGroup dependView, final View view, long displayTime) {
        addGuideViewToView(dependView, view, displayTime, true,null);
    }

    /**
     * 添加引导View
     *
     * @param dependView      从属的依赖View
     * @param view            引导View
     * @param displayTime     自动消失时间（0表示不主动消失）
     * @param insideTouchable 是否点击内部消失
     * @param guideViewListener
     */
    public static void addGuideViewToView(final ViewGroup dependView, final View view, final long displayTime, boolean insideTouchable, final GuideViewListener guideViewListener) {
        // With insideTouchable set, a tap on the guide removes it and then calls onRemove.
        if (insideTouchable) {
            view.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    dismissGuideView(view, dependView);
                    if (guideViewListener != null)
                        guideViewListener.onRemove();

                }
            });
        } else {
            // Otherwise the view is only made clickable. It consumes taps without removing itself,
            // and the views underneath no longer receive those taps.
            view.setClickable(true);
        }
        // ViewGroup.addView throws IllegalStateException if the view already has a parent, so the
        // same guide view must be removed before it is added again.
        dependView.addView(view);
        // A displayTime of 0 or less schedules nothing, and the view stays until it is tapped or
        // dismissed explicitly.
        if (displayTime > 0) {
            // The timer is posted on the guide view itself, so it starts counting once the view
            // has been added.
            view.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    dismissGuideView(view, dependView);
                    if (guideViewListener != null)
                        guideViewListener.onRemove();
                }
            }, displayTime);
        }
    }

    /**
     * 从父容器中移除View
     *
     * @param guideView
     * @param dependView
     */
    public static void dismissGuideView(View guideView, ViewGroup dependView) {
        // dependView must not be null. A guideView that is not one of its children is simply not
        // found, and nothing is removed; any BadTokenException raised during removal is swallowed.
        try {
            dependView.removeView(guideView);
        } catch (WindowManager.BadTokenException e) {
        }
    }
}
