/*
 * Stacks three parts at the bottom of this view: the second-level settings container, the
 * shortcut-laser switch and the bottom button bar. initMainToolbarData fills the right list and
 * initAuxiliaryToolbarData the left one, and each rebuilds the bar with both lists, so the other
 * may still be null. goForward builds the factory's view for the button stored in this tag's
 * GlobalData and shows it. goBack removes it, and both keep GlobalData's isChildViewVisible in
 * step. A user's switch change becomes a BUTTON_CHECK message, but isSyncingSwitch mutes
 * programmatic changes.
 */
package com.nd.pptshell.toolsetting.view.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.bean.MagicCustomData;
import com.nd.pptshell.toolsetting.common.CustomSettingFactory;
import com.nd.pptshell.toolsetting.common.GlobalData;
import com.nd.pptshell.toolsetting.common.ToolMessageDispatch;
import com.nd.pptshell.toolsetting.model.ToolMessage;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.view.BaseToolSettingView;
import com.nd.pptshell.toolsetting.view.setting.SettingChildBase;
import com.nd.sdp.android.toolsetting.R;

import java.util.List;

/**
 * The portrait tool panel: the bottom bar of buttons and, over it, a button's second-level
 * settings (the factory's portrait view; for the laser, also the shortcut-laser switch).
 */
public class PortToolSettingMainView extends BaseToolSettingView {

    private FrameLayout childContainer;
    private Switch childSwitch;
    private ToolSettingBottomView bottomView;
    /**
     * The second-level view now shown, or null; onRefreshCustomUI forwards only to it.
     */
    private SettingChildBase child;
    private List<ButtonAttr> left;
    private List<ButtonAttr> right;
    /**
     * True only while setBottomChildSwitchViewCheck sets the switch, so that change is not sent
     * back out as a message.
     */
    private boolean isSyncingSwitch;

    public PortToolSettingMainView(Context context) {
        super(context);
    }

    public PortToolSettingMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortToolSettingMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        childContainer = new FrameLayout(context);
        // The container and the switch below stay hidden until goForward shows them.
        childContainer.setVisibility(GONE);
        root.addView(childContainer);
        childSwitch = new Switch(context);
        childSwitch.setText(R.string.shortcut_laser);
        childSwitch.setVisibility(GONE);
        childSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isSyncingSwitch) {
                    onCheckCahnge(isChecked);
                }
            }
        });
        root.addView(childSwitch);
        bottomView = new ToolSettingBottomView(context);
        bottomView.setViewListener(this);
        root.addView(bottomView);
        // The stack is pinned to the parent's bottom by a RelativeLayout rule, so showing the
        // settings grows it upward above the bar.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(root, lp);
    }

    public ToolSettingBottomView getBottomView() {
        return bottomView;
    }

    @Override
    public void initMainToolbarData(List<ButtonAttr> buttonAttrs) {
        right = buttonAttrs;
        bottomView.initData(left, right);
    }

    @Override
    public void initAuxiliaryToolbarData(List<ButtonAttr> buttonAttrs) {
        left = buttonAttrs;
        bottomView.initData(left, right);
    }

    @Override
    public void goForward() {
        // With no button stored for this tag, nothing opens and the visibility flags stay as they
        // were.
        ButtonAttr attr = GlobalData.getData(mIdentifyTag).childViewButtonAttr;
        if (attr == null) {
            return;
        }
        childContainer.removeAllViews();
        child = CustomSettingFactory.getView(mIdentifyTag, context, attr, true);
        if (child != null) {
            // Tag and listener are set before initData, so the child can use them while filling
            // itself.
            child.setIdentifyTag(mIdentifyTag);
            child.setViewListener(this);
            childContainer.addView(child);
            child.initData(attr, attr.getAction() == null ? null : attr.getAction().getCustomData());
        }
        // Shown even when the factory returns no view, in which case the container stays empty.
        childContainer.setVisibility(VISIBLE);
        // Only the laser panel gets the switch.
        childSwitch.setVisibility(GlobalData.getData(mIdentifyTag).currentPanelType == PanelType.PANEL_LIGHT ? VISIBLE : GONE);
        setChildViewVisible(true);
        GlobalData.getData(mIdentifyTag).isChildViewVisible = true;
    }

    @Override
    public void goBack() {
        childContainer.removeAllViews();
        childContainer.setVisibility(GONE);
        childSwitch.setVisibility(GONE);
        child = null;
        setChildViewVisible(false);
        GlobalData.getData(mIdentifyTag).isChildViewVisible = false;
    }

    /** The shortcut-laser switch of the laser's settings. */
    public void setBottomChildSwitchViewCheck(boolean isCheck) {
        // setChecked fires the change listener synchronously, so the flag must be set around it;
        // without it a sync would send a BUTTON_CHECK message.
        isSyncingSwitch = true;
        childSwitch.setChecked(isCheck);
        isSyncingSwitch = false;
    }

    @Override
    public void onCheckCahnge(boolean isCheck) {
        // The message carries the panel now open, read from GlobalData, and the new state.
        ToolMessage msg = ToolMessage.createCheckMsg(ButtonType.BUTTON_CHECK);
        msg.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
        msg.isCheck = isCheck;
        ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, msg);
    }

    @Override
    public void onRefreshCustomUI(MagicCustomData data) {
        if (child != null) {
            child.refresh(data);
        }
    }

    @Override
    protected void updateButtonIcon(ButtonType buttonType, int drawableId) {
        bottomView.updateButtonIcon(buttonType, drawableId);
    }

    @Override
    protected void startMainToolbarAnim(boolean isShow, Animation.AnimationListener listener) {
        // Slides the bar by its own height, from fully below (1) to in place (0) when showing and
        // the reverse when hiding; for example, hiding a 120px bar moves it 120px down over 200ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, isShow ? 1 : 0, Animation.RELATIVE_TO_SELF, isShow ? 0 : 1);
        animation.setDuration(200);
        animation.setAnimationListener(listener);
        // clearAnimation cancels a slide still running, so the new one starts from its own start
        // point.
        bottomView.clearAnimation();
        bottomView.startAnimation(animation);
    }

    @Override
    protected void startAuxiliaryToolbarAnim(boolean isShow) {
        // Nothing animates here: the settings and the switch just follow the auxiliary toolbar and
        // appear only while a child view is open, and the switch only on the laser panel.
        childContainer.setVisibility(isShow && isChildViewVisible() ? View.VISIBLE : View.GONE);
        childSwitch.setVisibility(isShow && isChildViewVisible()
                && GlobalData.getData(mIdentifyTag).currentPanelType == PanelType.PANEL_LIGHT ? View.VISIBLE : View.GONE);
    }
}
