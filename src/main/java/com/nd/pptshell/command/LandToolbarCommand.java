/*
 * Shows and hides the landscape title bar, playback toolbar, remark panel and page controls, both
 * as direct commands and in answer to EventBus events. The static helpers post events that a
 * ShowCommand or HideCommand instance handles on the main thread, but only after its create() has
 * registered it. The static fields isShowingToolbar, showTime and hideTime are shared by every
 * instance. A hide applies its final visibility changes only when its title bar animation ends,
 * and only if no show was recorded after it started, so a show issued mid-animation wins.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ToggleButton;

import com.nd.pptshell.R;
import com.nd.pptshell.common.util.ScreenUtils;
import com.nd.pptshell.playview.PlayView;
import com.nd.pptshell.toolsetting.view.ToolSettingMainView;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.widget.PageControlView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 横屏显示工具栏
 */
public class LandToolbarCommand {
    private static final String Tag = LandToolbarCommand.class.getSimpleName();

    /**
     * Starts true and is shared by all instances; ShowCommand sets it true at once, while
     * HideCommand sets it false only when its animation ends.
     */
    private static boolean isShowingToolbar = true;

    /**
     * Timestamps of the latest show and hide, compared when a hide animation ends to decide
     * whether that hide still applies.
     */
    private static long showTime = 0;
    private static long hideTime = 0;

    public static boolean isShowingToolbar() {
        return isShowingToolbar;
    }

    /**
     * 向其他命令发送外部隐藏/显示工具栏指令
     */
    public static void showOrHideBar() {
        // Posts the event for the opposite of the current state; nothing happens unless the
        // matching command has been created and registered.
        if(isShowingToolbar) {
            EventBus.getDefault().post(new EventToolbarHide());
        } else {
            EventBus.getDefault().post(new EventToolbarShow());
        }
    }

    /**
     * 向其他命令发送外部隐藏/显示工具栏指令
     * @param isDoing 为true时隐藏
     */
    public static void showOrHideOther(boolean isDoing) {
        // Handled by ShowCommand, which hides the navigation, top toolbar, page control and play
        // button when isDoing is true and restores them when it is false.
        EventBus.getDefault().post(new EventOtherShowOrHide(isDoing));
    }


    /**** 以下分别是 隐藏/显示工具栏的命令 *******************************************************/

    static abstract class ToolbarBaseCommand extends BaseCommand {
        protected View titleLayout;
        protected View toolbarLayout;
        protected PlayView playView;
        protected View titleBar;
        protected ToggleButton boxBtn;
        protected View playBtn;
        protected View remarkLayout;
        protected ToolSettingMainView toolSettingMainView;
        protected PageControlView pageControlView;

        public ToolbarBaseCommand(Activity activity, View fragmentHostView) {
            super(activity, fragmentHostView);

            titleLayout = fragmentHostView.findViewById(R.id.titlebar_toolbar_container_land);
            toolbarLayout = fragmentHostView.findViewById(R.id.toolbar_play_view_land);
            playView = (PlayView) fragmentHostView.findViewById(R.id.playview);
            boxBtn = (ToggleButton) fragmentHostView.findViewById(R.id.toggle_toolbar_open_land);
            playBtn = fragmentHostView.findViewById(R.id.play_btn_land);
            remarkLayout = fragmentHostView.findViewById(R.id.remark_container_land);
            titleBar = fragmentHostView.findViewById(R.id.title_bar_land);
            toolSettingMainView = (ToolSettingMainView)fragmentHostView.findViewById(R.id.tool_setting_land);
            pageControlView = (PageControlView) fragmentHostView.findViewById(R.id.view_page_control);
        }
    }


    public static class ShowCommand extends ToolbarBaseCommand {
        public ShowCommand(Activity activity, View fragmentHostView) {
            super(activity, fragmentHostView);
        }

        @Override
        public void execute() {
            exitFullScreen(true);
        }

        private void exitFullScreen(boolean isSettingTouch) {

            // While the blackboard flag is set, showing does nothing: neither showTime nor
            // isShowingToolbar changes.
            if( ConstantUtils.BLACKBOARD_STATUS ) {
                return;
            }

            // Recorded before any view changes so that a hide animation still running finds
            // showTime greater than hideTime and skips its hide.
            showTime = System.currentTimeMillis();


            titleLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);

            if(!ConstantUtils.PPT_PLAY_STATUS){    //如果ppt未放映，则显示播放按钮
                playBtn.setVisibility(View.VISIBLE);
            }else{
                playBtn.setVisibility(View.GONE);
            }
            // The toolbar is shown only while the PPT is playing, the reverse of the play button
            // above.
            toolbarLayout.setVisibility(ConstantUtils.PPT_PLAY_STATUS ? View.VISIBLE : View.GONE);

            remarkLayout.setVisibility(View.VISIBLE);

            playView.setPageNavigateButtonsVisible(true);

            // In landscape, the play view's own top toolbar and the page control are hidden while
            // the title bar is shown.
            if (!ScreenUtils.isPortOrientation(activity)) {
                playView.setTopToolbarVisible(false);
                pageControlView.setVisibility(View.GONE);
            }

            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.titlebar_slide_out);
            titleBar.startAnimation(anim);
            anim = AnimationUtils.loadAnimation(activity, R.anim.remark_slide_in);
            remarkLayout.startAnimation(anim);

            // Animated only while playing, matching the visibility chosen above.
            if(ConstantUtils.PPT_PLAY_STATUS) {
                anim = AnimationUtils.loadAnimation(activity, R.anim.toolbar_slide_out);
                toolbarLayout.startAnimation(anim);
            }

            LandToolbarCommand.isShowingToolbar = true;
        }


        @Override
        public void create() {
            super.create();
            // Registration is what lets the two onEventMain handlers receive posted events;
            // destroy() undoes it.
            EventBus.getDefault().register(this);
        }

        @Override
        public void destroy() {
            super.destroy();
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMain(EventToolbarShow event) {
            // An external show request is ignored while the tool settings panel is visible.
            if(toolSettingMainView.getVisibility()!=View.VISIBLE){
                exitFullScreen(false);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMain(EventOtherShowOrHide event) {
            playView.setPageNavigateButtonsVisible(!event.isDoing);
            playView.setTopToolbarVisible(!event.isDoing);
            if(!ConstantUtils.PPT_PLAY_STATUS) {
                playBtn.setVisibility(event.isDoing ? View.GONE : View.VISIBLE);
            }else{
                playBtn.setVisibility(View.GONE);
            }
            // The page control is changed only in landscape; in portrait it keeps its current
            // visibility.
            if (ScreenUtils.isLand(activity)) {
                pageControlView.setVisibility(event.isDoing ? View.GONE : View.VISIBLE);
            }
        }

    }


    public static class HideCommand extends ToolbarBaseCommand {

        public HideCommand(final Activity activity, View fragmentHostView) {
            super(activity, fragmentHostView);
        }

        @Override
        public void execute() {
            enterFullScreen(true);
        }

        private void enterFullScreen(final boolean isSettingTouch) {
            hideTime = System.currentTimeMillis();
            // Page navigation buttons stay visible in landscape and are hidden in portrait.
            playView.setPageNavigateButtonsVisible(!ScreenUtils.isPortOrientation(activity));
            if (!ScreenUtils.isPortOrientation(activity)) {
                // isSettingTouch is true from execute() and false from an event; for example,
                // execute() in landscape keeps the top toolbar and hides the page control, while
                // an event hides the top toolbar and shows the page control unless the blackboard
                // flag is set.
                playView.setTopToolbarVisible(isSettingTouch);
                pageControlView.setVisibility((isSettingTouch || ConstantUtils.BLACKBOARD_STATUS) ? View.GONE : View.VISIBLE);
            }
            if(!ConstantUtils.PPT_PLAY_STATUS){   //只有PPT是放映时播放按钮才隐藏。(关闭工具栏时不隐藏播放按钮)
                // When not playing, the play button stays visible only for a direct execute().
                playBtn.setVisibility(isSettingTouch ? View.VISIBLE : View.GONE);
            }else{
                playBtn.setVisibility(View.GONE);
            }

            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.titlebar_slide_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    boxBtn.setChecked(false);
                }

                public void onAnimationRepeat(Animation animation) {}

                // Example: a hide at t=1000 followed by a show at t=1200 during the animation
                // gives showTime > hideTime, so the views stay visible and isShowingToolbar stays
                // true.
                public void onAnimationEnd(Animation animation) {
                    if (showTime <= hideTime) {
                        // A direct execute() keeps the title container visible and removes only
                        // the title bar inside it.
                        titleLayout.setVisibility(isSettingTouch ? View.VISIBLE : View.GONE);
                        titleBar.setVisibility(View.GONE);
                        toolbarLayout.setVisibility(View.GONE);
                        remarkLayout.setVisibility(View.GONE);
                        LandToolbarCommand.isShowingToolbar = false;
                    }
                }
            });
            titleBar.startAnimation(anim);

            anim = AnimationUtils.loadAnimation(activity, R.anim.remark_slide_out);
            remarkLayout.startAnimation(anim);

            if(ConstantUtils.PPT_PLAY_STATUS) {
                anim = AnimationUtils.loadAnimation(activity, R.anim.toolbar_slide_in);
                toolbarLayout.startAnimation(anim);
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

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMain(EventToolbarHide event) {
            enterFullScreen(false);
        }
    }

    /*** 以下分别是 向其他命令发送外部隐藏/显示工具栏的指令 ******************/

    static class EventToolbarShow{}

    static class EventToolbarHide{}

    /**
     * Event read by ShowCommand; isDoing true means hide the extra play controls.
     */
    static class EventOtherShowOrHide{

        boolean isDoing;
        EventOtherShowOrHide(boolean isDoing){
            this.isDoing = isDoing;
        }
    }

}
