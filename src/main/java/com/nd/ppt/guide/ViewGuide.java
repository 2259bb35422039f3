/*
 * Shows guide overlays that are added as children of a given ViewGroup: a zoom hint, a delayed
 * tool-bar hint, a delayed wireless-mouse hint and a courseware page hint. Each one is gated by a
 * state read from GuideStateStorage. The views currently added are kept in public static fields so
 * the matching dismiss methods can remove them through ViewGuideManager and reset the field to
 * null. The zoom, tool-bar and wireless-mouse hints write a non-zero state so they appear at most
 * once. The courseware hint never writes its state here.
 */
package com.nd.ppt.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nd.ppt.guide.interfaces.GuideViewListener;
import com.nd.ppt.guide.storage.GuideStateStorage;
import com.nd.ppt.guide.util.ScreenUtils;
import com.nd.ppt.guide.view.CoursewareGuideView;
import com.nd.ppt.guide.view.WirelessMouseGuideView;
import com.nd.sdp.imapp.fix.Hack;

/**
 * @Description 视图形式的引导
 */
public class ViewGuide {

    /**
     * 放大镜的引导视图
     */
    public static View zoomAndMoveGuideView;
    /**
     * 工具条隐藏的引导视图
     */
    public static View toolsBarGuideView;
    /**
     * 无线鼠标引导视图
     */
    public static WirelessMouseGuideView wirelessMouseGuideView;
    /**
     * 尚未执行的无线鼠标引导展示任务
     */
    private static Runnable pendingWirelessMouseShow;
    /**
     * 课件页面引导视图
     */
    public static CoursewareGuideView coursewareGuideView;

    public ViewGuide() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 展示放大镜的引导动画
     *
     * @param context
     * @param dependView
     */
    public static void showZoomAndMoveGuide(Context context, ViewGroup dependView) {
        // The three-argument manager overload removes the view after 3000 ms and also lets a tap
        // remove it. State 2 is written at once, before the timer runs.
        if (GuideStateStorage.loadMagnifierOperateState(context) == 0) {
            zoomAndMoveGuideView = View.inflate(context, R.layout.layout_guide_zoom, null);
            ViewGuideManager.addGuideViewToView(dependView, zoomAndMoveGuideView, 3000L);
            GuideStateStorage.saveMagnifierOperateState(context, 2);
        }
    }

    /**
     * 展示工具条隐藏功能的引导动画
     *
     * @param context
     * @param dependView
     */
    public static void showToolBarGuide(final Context context, final ViewGroup dependView) {
        // The tool-bar view is inflated immediately but only added after this 5000 ms delay.
        final int delayDisplayTime = 5 * 1000;
        if (GuideStateStorage.loadHideToolsBarState(context) == 0) {
            toolsBarGuideView = View.inflate(context, R.layout.layout_guide_hide_tool_bar, null);
            dependView.postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // All conditions are checked again when the delay ends. A non-zero state saved
                    // in the meantime, a field cleared by dismissToolsBarGuide, or a switch to
                    // portrait cancels the showing. The posted runnable itself is never removed
                    // from dependView, so this check is the only thing that stops it.
                    if (GuideStateStorage.loadHideToolsBarState(context) == 0 && toolsBarGuideView != null && !ScreenUtils.isPortOrientation(context)) {
                        ViewGuideManager.addGuideViewToView(dependView, toolsBarGuideView, new GuideViewListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onRemove() {
                                // When the guide is tapped away, the field is cleared so it no
                                // longer points at a view that has been removed.
                                toolsBarGuideView = null;
                            }
                        });
                        GuideStateStorage.saveHideToolsBarState(context, 2);
                    }

                }
            }, delayDisplayTime);
        }
    }

    public static void dismissToolsBarGuide(final ViewGroup dependView) {
        ViewGuideManager.dismissGuideView(toolsBarGuideView, dependView);
        toolsBarGuideView = null;
    }

    public static void dismissTZoomAndMoveGuide(final ViewGroup dependView) {
        ViewGuideManager.dismissGuideView(zoomAndMoveGuideView, dependView);
        zoomAndMoveGuideView = null;
    }

    /**
     * 展示无线鼠标的引导动画
     *
     * @param context
     */
    public static void showWirelessMouseGuide(final Context context, final ViewGroup dependView, final View target) {
        // The 600 ms wait lets dependView and target settle before the guide is laid out against
        // target.
        if (GuideStateStorage.loadWirelessMouseState(context) == 0) {
            // A second call during the delay cancels the earlier pending show when the same
            // dependView is passed, so rapid repeated calls add only one guide view.
            if (pendingWirelessMouseShow != null) {
                dependView.removeCallbacks(pendingWirelessMouseShow);
            }
            pendingWirelessMouseShow = new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // The field is cleared first so dismissWirelessMouseGuide does not try to
                    // cancel a runnable that has already run.
                    pendingWirelessMouseShow = null;
                    wirelessMouseGuideView = new WirelessMouseGuideView(context);
                    wirelessMouseGuideView.setDependView(dependView);
                    wirelessMouseGuideView.reLayoutDependentGuideView(target);
                    // insideTouchable false makes the guide clickable without tap-to-dismiss. It
                    // swallows taps meant for the views below it and stays until
                    // dismissWirelessMouseGuide removes it.
                    ViewGuideManager.addGuideViewToView(dependView, wirelessMouseGuideView,false);
                    // Unlike the zoom hint, state is stored only when the guide is actually added,
                    // so a show cancelled during the delay is tried again on the next call.
                    GuideStateStorage.saveWirelessMouseState(context, 1);
                }
            };
            dependView.postDelayed(pendingWirelessMouseShow, 600);
        }
    }
    /**
     * 展示课件页面的引导动画
     *
     * @param context
     */
    public static void showCoursewarePageGuide(final Context context, final ViewGroup dependView, View mattingDependView, final GuideViewListener guideViewListener) {
        // This method only reads the courseware state and never saves it, so the guide is added on
        // every call until other code stores a non-zero value. With insideTouchable false and no
        // display time, ViewGuideManager never calls the listener itself; the listener reaches the
        // user only through the view.
        if (GuideStateStorage.loadCoursewareState(context) == 0) {
            coursewareGuideView = new CoursewareGuideView(context);
            coursewareGuideView.layoutDependentGuideView(mattingDependView);
            coursewareGuideView.setGuideViewListener(guideViewListener);
            ViewGuideManager.addGuideViewToView(dependView, coursewareGuideView,false,guideViewListener);
        }
    }

    public static void dismissWirelessMouseGuide(final ViewGroup dependView) {
        // A show still waiting in its delay is cancelled before any view that was already added is
        // removed.
        if (pendingWirelessMouseShow != null && dependView != null) {
            dependView.removeCallbacks(pendingWirelessMouseShow);
            pendingWirelessMouseShow = null;
        }
        ViewGuideManager.dismissGuideView(wirelessMouseGuideView, dependView);
        wirelessMouseGuideView = null;
    }

    public static void dismissCoursewareGuide(final ViewGroup dependView) {
        ViewGuideManager.dismissGuideView(coursewareGuideView, dependView);
        coursewareGuideView = null;
    }

}
