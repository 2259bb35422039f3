/*
 * Shows and hides the landscape playback controls: title bar, bottom toolbar, remark panel, page
 * controls and play button. Static helpers post wrapped hide/show/other events, choosing hide or
 * show from the static isShowingToolbar flag. HideCommand and ShowCommand, each registered with
 * EventBus in create(), turn those events into visibility changes and slide animations. Both share
 * static showTime/hideTime stamps, so a hide animation that finishes after a later show leaves the
 * controls visible. execute() runs with isSettingTouch true and the event path with false, which
 * changes what stays visible.
 */
package com.nd.pptshell.localplay.command;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ToggleButton;

import com.nd.pptshell.R;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.common.util.ScreenUtils;
import com.nd.pptshell.event.BaseEvent;
import com.nd.pptshell.eventbus.IgnoreBroadcastEvent;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.toolsetting.view.ToolSettingMainView;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.pptshell.widget.PageControlView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SubscriberTag(tags = "tag_local_play")
public class LocalLandToolbarCommand {

    private static final String Tag = "LandToolbarCommand";
    //当前显示工具
    private static boolean isShowingToolbar = true;

    /**
     * Compared in HideCommand's animation-end callback; a show stamped later than the hide cancels
     * the hide's final visibility changes.
     */
    private static long showTime;
    private static long hideTime;

    public static boolean isShowingToolbar() {
        return isShowingToolbar;
    }

    /**
     * Because the flag changes only when the hide animation ends, two calls during that animation
     * both post a hide.
     */
    public static void showOrHideBar() {
        if (isShowingToolbar) {
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new EventToolbarHide()));
        } else {
            EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new EventToolbarShow()));
        }
    }

    /**
     * isDoing true hides the page navigation, top toolbar, play button and, in landscape, the page
     * control; false restores them. ShowCommand handles this event.
     */
    public static void showOrHideOther(boolean isDoing) {
        EventBus.getDefault().post(LocalPlayHelper.wrapEvent(new EventOtherShowOrHide(isDoing)));
    }

    static class EventToolbarHide extends BaseEvent {
    }

    static class EventToolbarShow extends BaseEvent {
    }

    /**
     * Carries whether another operation is in progress, which ShowCommand inverts into visibility.
     */
    static class EventOtherShowOrHide extends BaseEvent {
        boolean isDoing;

        EventOtherShowOrHide(boolean isDoing) {
            this.isDoing = isDoing;
        }
    }


    /**
     * 工具栏命令基类
     */
    static abstract class ToolbarBaseCommand extends BaseCommand {

        protected View titleLayout;
        protected View toolbarLayout;
        protected PlayView playView;
        protected ToggleButton boxBtn;
        protected View playBtn;

        protected View remarkLayout;
        protected View titleBar;
        protected ToolSettingMainView toolSettingMainView;
        protected PageControlView pageControlView;

        /**
         * Each landscape view is looked up once in the shared layout; both subclasses drive the
         * same views.
         */
        public ToolbarBaseCommand(Activity aty, View view) {
            super(aty, view);
            titleLayout = view.findViewById(R.id.titlebar_toolbar_container_land);
            toolbarLayout = view.findViewById(R.id.toolbar_play_view_land);
            playView = (PlayView) view.findViewById(R.id.playview);
            boxBtn = (ToggleButton) view.findViewById(R.id.toggle_toolbar_open_land);
            playBtn = view.findViewById(R.id.play_btn_land);
            remarkLayout = view.findViewById(R.id.remark_container_land);
            titleBar = view.findViewById(R.id.title_bar_land);
            toolSettingMainView = (ToolSettingMainView) view.findViewById(R.id.tool_setting_land);
            pageControlView = (PageControlView) view.findViewById(R.id.view_page_control);
        }
    }

    /**
     * 隐藏工具栏命令
     */
    @SubscriberTag(tags = "tag_local_play")
    public static class HideCommand extends ToolbarBaseCommand {

        public HideCommand(Activity aty, View view) {
            super(aty, view);
        }

        @Override
        public void execute() {
            enterFullScreen(true);
        }

        private void enterFullScreen(final boolean isSettingTouch) {
            // Stamped before the animation starts so that a show issued during the animation wins
            // in onAnimationEnd.
            hideTime = System.currentTimeMillis();
            // The page navigation buttons stay visible only in landscape.
            playView.setPageNavigateButtonsVisible(!ScreenUtils.isPortOrientation(activity));
            if (!ScreenUtils.isPortOrientation(activity)) {
                playView.setTopToolbarVisible(isSettingTouch);
                // When the hide comes from execute, the top toolbar shows and the page control
                // hides; when it comes from an event, the page control shows unless the blackboard
                // is open.
                pageControlView.setVisibility(isSettingTouch ? View.GONE : (ConstantForLocalPlay.BLACKBOARD_STATUS ? View.GONE : View.VISIBLE));
            }
            // 如果是播放中则隐藏播放按钮
            if (!ConstantForLocalPlay.PPT_PLAY_STATUS) {
                playBtn.setVisibility(isSettingTouch ? View.VISIBLE : View.GONE);
            } else {
                playBtn.setVisibility(View.GONE);
            }
            // 隐藏动画 titleLayout
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.titlebar_slide_in);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Example: a hide at t=1000 and a show at t=1100 before this callback runs
                    // gives showTime > hideTime, so the views and the flag keep what the show set.
                    if (showTime > hideTime) // 如果显示时间大于隐藏时间，直接退出
                        return;
                    // The title container stays visible for execute-driven hides; only the title
                    // bar inside it is hidden.
                    titleLayout.setVisibility(isSettingTouch ? View.VISIBLE : View.GONE);
                    titleBar.setVisibility(View.GONE);
                    toolbarLayout.setVisibility(View.GONE);
                    remarkLayout.setVisibility(View.GONE);
                    isShowingToolbar = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // The toggle is unchecked as soon as the hide animation begins, not when it
                    // ends.
                    boxBtn.setChecked(false);
                }
            });
            titleBar.startAnimation(anim);

            // 隐藏动画 remarkLayout
            Animation anim1 = AnimationUtils.loadAnimation(activity, R.anim.remark_slide_out);
            remarkLayout.startAnimation(anim1);
            // 隐藏动画 toolbarLayout
            if (ConstantForLocalPlay.PPT_PLAY_STATUS) {
                Animation anim2 = AnimationUtils.loadAnimation(activity, R.anim.toolbar_slide_in);
                toolbarLayout.startAnimation(anim2);
            }
        }

        @Override
        public void create() {
            super.create();
            EventBus.getDefault().register(this);
        }

        @Override
        public void destroy() {
            super.destroy();
            EventBus.getDefault().unregister(this);
        }

        @IgnoreBroadcastEvent
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(EventToolbarHide event) {
            // The event path uses isSettingTouch false, giving the event-driven visibility choices
            // above.
            enterFullScreen(false);
        }

    }

    /**
     * 显示工具栏命令
     */
    @SubscriberTag(tags = "tag_local_play")
    public static class ShowCommand extends ToolbarBaseCommand {

        public ShowCommand(Activity aty, View view) {
            super(aty, view);
        }

        @Override
        public void execute() {
            exitFullScreen(true);
        }


        private void exitFullScreen(boolean isSettingTouch) {
            // While the blackboard is open the controls stay hidden, and showTime is not stamped,
            // so a pending hide still completes.
            if (ConstantForLocalPlay.BLACKBOARD_STATUS) // 如果打开了黑板不处理
                return;
            // A later showTime makes an in-flight hide animation skip its final visibility
            // changes.
            showTime = System.currentTimeMillis();
            titleLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            // 如果是播放中则隐藏播放按钮
            if (!ConstantForLocalPlay.PPT_PLAY_STATUS) {
                playBtn.setVisibility(View.VISIBLE);
            } else {
                playBtn.setVisibility(View.GONE);
            }
            // The bottom toolbar appears only during playback.
            toolbarLayout.setVisibility(ConstantForLocalPlay.PPT_PLAY_STATUS ? View.VISIBLE : View.GONE);
            remarkLayout.setVisibility(View.VISIBLE);
            playView.setPageNavigateButtonsVisible(true);

            // In landscape the full controls replace the top toolbar and the page control, so
            // those are hidden.
            if (!ScreenUtils.isPortOrientation(activity)) {
                playView.setTopToolbarVisible(false);
                pageControlView.setVisibility(View.GONE);
            }

            // 显示动画 titlebar
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.titlebar_slide_out);
            titleBar.startAnimation(anim);

            // 显示动画 remarkLayout
            Animation anim1 = AnimationUtils.loadAnimation(activity, R.anim.remark_slide_in);
            remarkLayout.startAnimation(anim1);

            // 显示动画 toolbarLayout
            if (ConstantForLocalPlay.PPT_PLAY_STATUS) {
                Animation anim2 = AnimationUtils.loadAnimation(activity, R.anim.toolbar_slide_out);
                toolbarLayout.startAnimation(anim2);
            }

            // Unlike the hide, the flag is set immediately rather than when the animation ends.
            isShowingToolbar = true;
        }

        @Override
        public void create() {
            super.create();
            EventBus.getDefault().register(this);
        }

        @Override
        public void destroy() {
            super.destroy();
            EventBus.getDefault().unregister(this);
        }

        @IgnoreBroadcastEvent
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(EventToolbarShow event) {
            // An event-driven show is ignored while the tool settings panel is visible; execute()
            // does not check this.
            if (toolSettingMainView.getVisibility() == View.VISIBLE) {
                return;
            }
            exitFullScreen(false);
        }

        @IgnoreBroadcastEvent
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(EventOtherShowOrHide event) {
            // Both navigation and top toolbar follow the inverse of isDoing, whatever the current
            // toolbar state.
            playView.setPageNavigateButtonsVisible(!event.isDoing);
            playView.setTopToolbarVisible(!event.isDoing);
            if (!ConstantForLocalPlay.PPT_PLAY_STATUS) {
                playBtn.setVisibility(event.isDoing ? View.GONE : View.VISIBLE);
            } else {
                playBtn.setVisibility(View.GONE);
            }
            // The page control is changed only in landscape.
            if (ScreenUtils.isLand(activity)) {
                pageControlView.setVisibility(event.isDoing ? View.GONE : View.VISIBLE);
            }
        }
    }
}
