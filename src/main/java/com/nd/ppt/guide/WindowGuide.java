/*
 * Shows guides attached as separate windows through WindowGuideManager rather than inside a
 * layout. These are a main-page pointer guide, a tools-box hint, a slide-page animation, a delayed
 * tool-bar hint, and entry guides for short video and family tools. Stored states from
 * GuideStateStorage gate the first four, and several apply only in portrait orientation. The
 * main-page guide takes two steps: addMainPageGuide attaches the view, and showMainPageGuide later
 * positions it against two anchors and makes it visible. Static fields hold the live views so the
 * dismiss methods can remove them from the window and reset the field.
 */
package com.nd.ppt.guide;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.nd.ppt.guide.interfaces.GuideViewListener;
import com.nd.ppt.guide.storage.GuideStateStorage;
import com.nd.ppt.guide.util.ScreenUtils;
import com.nd.ppt.guide.view.FamilyToolGuide;
import com.nd.ppt.guide.view.MainPageGuideView;
import com.nd.ppt.guide.view.ShortVideoGuideView;
import com.nd.ppt.guide.view.SlidePageGuideView;
import com.nd.sdp.imapp.fix.Hack;

/**
 * @Description WindowManger的引导管理
 */
public class WindowGuide {

    public WindowGuide() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 首次进入主页的指向性引导
     *
     * @param context
     * @param guideViewListener
     */
    public static void addMainPageGuide(Context context, GuideViewListener guideViewListener) {
        // The view is attached now but not yet made visible, because positioning needs the anchors
        // that showMainPageGuide supplies. No state is saved here.
        if (GuideStateStorage.loadMainPageState(context) == 0 && ScreenUtils.isPortOrientation(context)) {
            mainPageGuideView = new MainPageGuideView(context);
            WindowGuideManager.addGuideViewToWindow(context, mainPageGuideView, 0, true, guideViewListener);
        }
    }

    /**
     * 显示首次进入主页的指向性引导
     *
     * @param context
     * @param dependView1
     */
    public static void showMainPageGuide(Context context, View dependView1, View dependView2, boolean isPlay) {
        // Nothing happens unless addMainPageGuide created the view first and the stored state and
        // portrait conditions still hold.
        if (mainPageGuideView != null && GuideStateStorage.loadMainPageState(context) == 0 && ScreenUtils.isPortOrientation(context)) {
            mainPageGuideView.setGuideViewLocations(dependView1, dependView2, null);
            mainPageGuideView.setToolsBoxGuideVisibility(isPlay);
            mainPageGuideView.setGuideShow(true);
        }
    }

    /**
     * 展示工具箱的引导动画
     *
     * @param context
     */
    public static void showToolsBoxGuide(Context context) {
        if (GuideStateStorage.loadToolsBoxState(context) == 0 && ScreenUtils.isPortOrientation(context)) {
            toolsBoxGuideView = View.inflate(context, R.layout.layout_guide_tools_box, null);
            WindowGuideManager.addGuideViewToWindow(context, toolsBoxGuideView);
            GuideStateStorage.saveToolsBoxState(context, 1);
        }
    }

    /**
     * 展示滑动画笔的引导动画
     *
     * @param context
     */
    public static void showSlidePageGuide(Context context, View dependView) {
        // 6 * 1000 - 433 evaluates to 5567 ms, which is handed to WindowGuideManager with the
        // view.
        int displayTime = 6 * 1000 - 433;
        if (GuideStateStorage.loadSlidePageState(context) == 0) {
            SlidePageGuideView slidePageGuideView = new SlidePageGuideView(context);
            // The animation is laid out against dependView before the view is attached to the
            // window, and state 2 is written right after attaching.
            slidePageGuideView.showAnimViewInLayout(dependView);
            WindowGuideManager.addGuideViewToWindow(context, slidePageGuideView, displayTime);
            GuideStateStorage.saveSlidePageState(context, 2);
        }
    }

    /**
     * 展示工具条隐藏功能的引导动画
     *
     * @param context
     */
    public static void showToolBarGuide(final Context context) {
        final int delayDisplayTime = 5 * 1000;
        if (GuideStateStorage.loadHideToolsBarState(context) == 0) {
            toolsBarGuideView = View.inflate(context, R.layout.layout_guide_hide_tool_bar, null);
            // Unlike ViewGuide's variant, this posts on a new Handler for the calling thread's
            // Looper and does not check orientation when the delay ends.
            new Handler().postDelayed(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // The state and the field are checked again after the delay, so a save or a
                    // dismissToolsBarGuide during the wait cancels the showing.
                    if (GuideStateStorage.loadHideToolsBarState(context) == 0 && toolsBarGuideView != null) {
                        WindowGuideManager.addGuideViewToWindow(context, toolsBarGuideView, new GuideViewListener() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onRemove() {
                                toolsBarGuideView = null;
                            }
                        });
                        GuideStateStorage.saveHideToolsBarState(context, 2);
                    }
                }
            }, delayDisplayTime);
        }
    }

    /**
     * 首次进入主页的指向性引导动画
     */
    public static MainPageGuideView mainPageGuideView;
    /**
     * 工具箱的动画引导视图
     */
    public static View toolsBoxGuideView;
    /**
     * 工具条隐藏的引导视图
     */
    public static View toolsBarGuideView;

    /**
     * The guide is removed only when isGuideShow() returns true, so a guide added but never passed
     * through showMainPageGuide stays attached and keeps its field set.
     */
    public static void dismissMainPageGuide(Context context) {
        if (mainPageGuideView != null && mainPageGuideView.isGuideShow()) {
            WindowGuideManager.dismissGuideView(context, mainPageGuideView);
            mainPageGuideView = null;
        }
    }

    public static void dismissToolsBoxGuide(Context context) {
        WindowGuideManager.dismissGuideView(context, toolsBoxGuideView);
        toolsBoxGuideView = null;
    }

    public static void dismissToolsBarGuide(Context context) {
        WindowGuideManager.dismissGuideView(context, toolsBarGuideView);
        toolsBarGuideView = null;
    }

    /**
     * 隐藏主页引导中的工具箱引导
     *
     */
    public static void hideToolsBoxOfMainGuide() {
        // Does nothing when no main-page guide exists.
        if (mainPageGuideView != null) {
            mainPageGuideView.setToolsBoxGuideVisibility(true);
        }
    }

    /**
     * 展示微视频入口的引导：点击“知道了”后移除引导，再通知调用方
     */
    public static void showShortVideoGuide(final Context context, View dependView, final GuideViewListener guideViewListener) {
        // No stored state is checked, so this guide is shown on every call and the caller must
        // decide whether it is due.
        final ShortVideoGuideView guideView = new ShortVideoGuideView(context);
        // The view's own listener removes its window and then forwards to the caller. The window
        // is added with insideTouchable false and no listener, and no field keeps this view, so
        // removal depends on the view calling this listener.
        guideView.setGuideViewListener(new GuideViewListener() {
            @Override
            public void onRemove() {
                WindowGuideManager.dismissGuideView(context, guideView);
                if (guideViewListener != null) {
                    guideViewListener.onRemove();
                }
            }
        });
        WindowGuideManager.addGuideViewToWindow(context, guideView, 0, false, null);
        // Layout against dependView happens after the view is added to the window.
        guideView.layoutDependentGuideView(dependView);
    }

    /**
     * 展示家校工具入口的引导：点击“知道了”后移除引导，再通知调用方
     */
    public static void showFamilyGuide(final Context context, View dependView, final GuideViewListener guideViewListener) {
        final FamilyToolGuide guideView = new FamilyToolGuide(context);
        guideView.setGuideViewListener(new GuideViewListener() {
            @Override
            public void onRemove() {
                WindowGuideManager.dismissGuideView(context, guideView);
                if (guideViewListener != null) {
                    guideViewListener.onRemove();
                }
            }
        });
        WindowGuideManager.addGuideViewToWindow(context, guideView, 0, false, null);
        guideView.layoutDependentGuideView(dependView);
    }
}
