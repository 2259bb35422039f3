/*
 * Hosts the tool setting panel: an auxiliary toolbar on the left and a right container that holds
 * either the main toolbar column or one second-column settings view. goForward swaps in the second
 * column chosen from the ButtonAttr and panel type stored in GlobalData for this identify tag, and
 * goBack restores the main column. Both resize the container and record in GlobalData whether the
 * child is showing. The left, main and child views all report back to this class as their
 * listener, and it passes clicks to the base class and check changes to ToolMessageDispatch. It
 * also runs the slide animations for both toolbars.
 */
package com.nd.pptshell.toolsetting.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.bean.MagicCustomData;
import com.nd.pptshell.toolsetting.common.CustomSettingFactory;
import com.nd.pptshell.toolsetting.common.GlobalData;
import com.nd.pptshell.toolsetting.common.ToolMessageDispatch;
import com.nd.pptshell.toolsetting.model.ToolMessage;
import com.nd.pptshell.toolsetting.type.ActionType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.view.setting.ToolSettingRightBase;
import com.nd.sdp.android.toolsetting.R;

import java.util.List;

public class ToolSettingMainView extends BaseToolSettingView {
    private ToolSettingLeftView leftView;
    private LinearLayout rightContainer;
    private ToolSettingRightMain rightMain;
    private ToolSettingRightChildSwitch rightChildSwitch;
    private ToolSettingRightBase rightChild;
    private View rightAnimLayout;
    /**
     * Pixel widths of the right container for the main column and for a second column, converted
     * from dp.
     */
    private int rightMainWidth;
    private int rightChildWidth;

    public ToolSettingMainView(Context context) {
        super(context);
    }

    public ToolSettingMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolSettingMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        // Defaults are 78dp for the main column and 100dp for a child; goForward recomputes the
        // child width each time it runs.
        rightMainWidth = DensityUtil.dip2px(context, 78);
        rightChildWidth = DensityUtil.dip2px(context, 100);
        setBackgroundColor(Color.TRANSPARENT);
        // initLeft and initRight below look up left_view and right_container, so inflation must
        // come first.
        LayoutInflater.from(context).inflate(R.layout.pptshell_toolsetting_main_view, this);
        rightContainer = (LinearLayout) findViewById(R.id.right_container);
        rightAnimLayout = findViewById(R.id.right_animLayout);
        //消费点击事件，以防穿透到PPT
        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        initLeft();
        initRight();
    }

    @Override
    public void initMainToolbarData(List<ButtonAttr> dataList) {
        rightMain.initData(dataList);
    }

    @Override
    public void initAuxiliaryToolbarData(List<ButtonAttr> dataList) {
        leftView.initData(dataList);
    }

    @Override
    public void goBack() {
        // Removes whichever second column is showing; rightChildSwitch is not cleared, so
        // setRightChildSwitchViewCheck can still reach the last switch view.
        rightContainer.removeAllViews();
        rightChild = null;
        setRightWidth(rightMainWidth);
        rightContainer.addView(rightMain);
        setChildViewVisible(false);
        GlobalData.getData(mIdentifyTag).isChildViewVisible = false;
    }

    @Override
    public void goForward() {
        // Does nothing unless a button has stored its attributes as childViewButtonAttr in
        // GlobalData.
        if (GlobalData.getData(mIdentifyTag).childViewButtonAttr != null) {

            rightContainer.removeAllViews();
            // A light button gets the narrower 78dp column and any other type gets 100dp; the
            // value also stays in rightChildWidth for the next onRightItemClick.
            if (GlobalData.getData(mIdentifyTag).childViewButtonAttr.getType() == ButtonType.BUTTON_LIGHT.getCode()) {
                rightChildWidth = DensityUtil.dip2px(context, 78);
            } else {
                rightChildWidth = DensityUtil.dip2px(context, 100);
            }
            setRightWidth(rightChildWidth);
            //如果ppt工具栏聚光灯的时候
            if (GlobalData.getData(mIdentifyTag).currentPanelType == PanelType.PANEL_LIGHT) {
                // A new switch view is built on every entry into the light panel, and
                // initChildSwitch adds it to the container.
                initChildSwitch();
                //聚光灯与放大镜按钮互换时，先获取记住的上一次的值
                ButtonAttr attr = GlobalData.getData(mIdentifyTag).childViewButtonAttr;
                if (attr != null && attr.getAction() != null) {
                    rightChildSwitch.setCustomData(attr.getAction().getCustomData());
                }
            } else {
                //根据第一列的type选择不同的第二列
                rightChild = (ToolSettingRightBase) CustomSettingFactory.getView(mIdentifyTag, context, GlobalData.getData(mIdentifyTag).childViewButtonAttr, false);
                // If the factory returns null, the container stays empty, yet the child is still
                // marked visible below.
                if (rightChild != null) {
                    rightChild.setIdentifyTag(mIdentifyTag);
                    rightContainer.addView(rightChild);
                    rightChild.setViewListener(this);
                    //显示第二列之前先获取记住的保存的值
                    ButtonAttr attr = GlobalData.getData(mIdentifyTag).childViewButtonAttr;
                    if(attr != null && attr.getAction() != null) {
                        rightChild.setCustomData(attr.getAction().getCustomData());
                    }
                    rightChild.initData(attr);
                }
            }
            setChildViewVisible(true);
            GlobalData.getData(mIdentifyTag).isChildViewVisible = true;
        }
    }

    /**
     * Has no effect until goForward has built a switch view for the light panel.
     */
    public void setRightChildSwitchViewCheck(boolean isCheck) {
        if (rightChildSwitch != null) {
            rightChildSwitch.setCheck(isCheck);
        }
    }

    @Override
    protected void updateButtonIcon(ButtonType buttonType, int iconRes) {
        rightMain.updateButtonIcon(buttonType, iconRes);
    }

    @Override
    public void onRightItemClick(ButtonAttr buttonAttr) {
        if (buttonAttr.getAction() != null) {
            ActionType type = ActionType.getTypeByCode(buttonAttr.getAction().getType());
            // A setting action widens the container to the current child width before
            // handleButtonClick runs.
            if (type == ActionType.ACTION_SETTING) {
                setRightWidth(rightChildWidth);
            }
            handleButtonClick(buttonAttr);
        }

    }

    @Override
    public void onCheckCahnge(boolean isCheck) {
        // Builds a check message carrying the current panel type and the new state, and sends it
        // through the dispatcher under this view's identify tag.
        ToolMessage msg = ToolMessage.createCheckMsg(ButtonType.BUTTON_CHECK);
        msg.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
        msg.isCheck = isCheck;
        ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, msg);
    }

    @Override
    protected void startMainToolbarAnim(boolean isShow, Animation.AnimationListener listener) {
        Animation animation;
        if (isShow) {
            animation = AnimationUtils.loadAnimation(context, R.anim.pptshell_toolsetting_right_in);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.pptshell_toolsetting_right_out);
        }
        if (null != listener){
            animation.setAnimationListener(listener);
        }
        // Clearing first cancels any slide still running, so a quick show and then hide start from
        // a clean state.
        rightAnimLayout.clearAnimation();
        rightAnimLayout.startAnimation(animation);
    }

    @Override
    protected void startAuxiliaryToolbarAnim(boolean isShow) {
        Animation animation;
        if (isShow) {
            animation = AnimationUtils.loadAnimation(context, R.anim.pptshell_toolsetting_left_in);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.pptshell_toolsetting_left_out);
        }
        leftView.clearAnimation();
        leftView.startAnimation(animation);
    }

    @Override
    public void onRefreshCustomUI(MagicCustomData data) {
        if (rightChild != null) {
            rightChild.onRefreshCustomUI();
        } else {
            // With no child column open, this refreshes the icon of the main column's item at
            // index 2 to the pen drawable for the new color; the main list needs at least three
            // items.
            ButtonAttr attr = (ButtonAttr) rightMain.getList().get(2);
            rightMain.updateButtonIcon(ButtonType.getTypeByCode(attr.getType()), getPenEnableResid(data));
        }
    }

    public ToolSettingRightMain getRightMain() {
        return rightMain;
    }

    /**
     * Maps the six listed colors to their pen icons; any other color type yields 0.
     */
    private int getPenEnableResid(MagicCustomData customData) {
        int resid = 0;
        if (customData.colorType == ColorType.COLOR_RED) {
            resid = R.drawable.toolsetting_button_pen_enable_color_red;
        } else if (customData.colorType == ColorType.COLOR_BLACK) {
            resid = R.drawable.toolsetting_button_pen_enable_color_black;
        } else if (customData.colorType == ColorType.COLOR_BLUE) {
            resid = R.drawable.toolsetting_button_pen_enable_color_blue;
        } else if (customData.colorType == ColorType.COLOR_GREEN) {
            resid = R.drawable.toolsetting_button_pen_enable_color_green;
        } else if (customData.colorType == ColorType.COLOR_YELLOW) {
            resid = R.drawable.toolsetting_button_pen_enable_color_yellow;
        } else if (customData.colorType == ColorType.COLOR_WHITE) {
            resid = R.drawable.toolsetting_button_pen_enable_color_white;
        }
        return resid;
    }

    //==============================Init Func====================================

    private void initLeft() {
        leftView = (ToolSettingLeftView) findViewById(R.id.left_view);
        leftView.setIdentifyTag(mIdentifyTag);
        leftView.setViewListener(this);
    }

    private void initRight() {
        // The main column is created in code and added to the container at start, so it is showing
        // before any goForward.
        rightMain = new ToolSettingRightMain(context);
        rightMain.setIdentifyTag(mIdentifyTag);
        rightMain.setViewListener(this);
        rightContainer.addView(rightMain);
    }

    private void initChildSwitch() {
        rightChildSwitch = new ToolSettingRightChildSwitch(context);
        rightChildSwitch.setIdentifyTag(mIdentifyTag);
        rightChildSwitch.setViewListener(this);
        // Reads childViewButtonAttr from GlobalData before the view joins the container.
        rightChildSwitch.initData(GlobalData.getData(mIdentifyTag).childViewButtonAttr);

        rightContainer.addView(rightChildSwitch);
    }


    /**
     * Only changes the width in the existing layout params and does not request a layout itself;
     * in goBack and goForward, the removeAllViews and addView calls around it request one.
     */
    private void setRightWidth(int width) {
        ViewGroup.LayoutParams lp = rightContainer.getLayoutParams();
        lp.width = width;
    }

}
