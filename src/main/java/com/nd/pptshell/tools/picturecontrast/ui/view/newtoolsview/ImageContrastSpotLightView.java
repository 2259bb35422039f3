/*
 * Full-screen spotlight (highlight) panel made of a title bar whose left title closes the tool, a
 * mask view that draws the spotlight, and a setting view with light and shape controls. The
 * constructor inflates the layout, connects the setting view's callbacks to the mask and registers
 * on the default EventBus; onDetachedFromWindow unregisters it. Commands from the PC arrive as
 * SpotlightRemoteEvent on the main thread and become setting-view calls. openSpotlightMode shows
 * the panel, and every exit path runs onExit, which hides it, notifies the owner, posts
 * ImageContrastToolExitEvent and records an analytics event.
 */
package com.nd.pptshell.tools.picturecontrast.ui.view.newtoolsview;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.event.ImageContrastToolExitEvent;
import com.nd.pptshell.event.SpotlightRemoteEvent;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.ui.view.ImageCollectMaskView;
import com.nd.pptshell.tools.picturecontrast.ui.view.SpotlightSettingView;
import com.nd.pptshell.tools.picturecontrast.utils.SingleToastHelper;
import com.nd.pptshell.util.DensityUtil;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.widget.CustomTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：点亮{高亮}
 */
public class ImageContrastSpotLightView extends RelativeLayout {
    /**
     * Show mode reported with the exit analytics event; it stays 2 until setImageShowMode is
     * called.
     */
    private int imageShowMode = 2;

    private Map<Integer, Integer> medalMap = new HashMap<>();
    private CustomTitleBar titleBar;
    private ImageCollectMaskView mvrlMaskView;
    private SpotlightSettingView slrlSettingView;

    public ImageContrastSpotLightView(Context context) {
        this(context, null);
    }

    public ImageContrastSpotLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before initSpotLightToolBar, because that method reads the
     * setting view's layout params.
     */
    public ImageContrastSpotLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initSpotLightToolBar();
        // The guard keeps a second register call from throwing if this instance is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Placement of the setting view depends on orientation, so it is worked out again after
        // each configuration change.
        initSpotLightToolBar();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in the constructor so the bus no longer holds this detached
        // view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Inflates with this view as parent and attaches it, so the found children live inside this
     * RelativeLayout.
     */
    private void initView() {
        // 必须设置一个父容器,否则不能加载该布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_image_contrast_spotlight, this, true);
        titleBar = (CustomTitleBar) view.findViewById(R.id.tb_image_spotlight_titlebar);
        mvrlMaskView = (ImageCollectMaskView) view.findViewById(R.id.mvrl_image_spotlight_mask);
        slrlSettingView = (SpotlightSettingView) view.findViewById(R.id.slrl_image_spotlight_setting);

        // The left icon is hidden and the left title, with a close drawable beside it, acts as the
        // exit button.
        titleBar.setLeftIconVisible(View.GONE);
        titleBar.setLeftTitleVisible(View.VISIBLE);
        titleBar.setLeftTitleMargin(DensityUtil.dip2px(getContext(), 12), 0, 0, 0);
        titleBar.setLeftTitleDrawable(getResources().getDrawable(R.drawable.ic_image_collect_close_selector), 1);
        titleBar.setLeftTitleDrawablePadding(DensityUtil.dip2px(getContext(), 12));
        titleBar.setLeftTitleSize(19);
        titleBar.setLeftTitleColor(ContextCompat.getColorStateList(getContext(), R.color.selector_image_contract_white_edit_btn));
        titleBar.setLeftTitle(getResources().getString(R.string.image_collect_quit_spotlight));
        titleBar.setLeftTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        });
        mvrlMaskView.setSpotlightTouchEventListener(spotlightTouchEventListener);
        slrlSettingView.setLightConditionListener(lightConditionListener);
        slrlSettingView.setLightShapeListener(lightShapeListener);
    }

    public void initSpotLightToolBar() {
        LayoutParams params = (LayoutParams) slrlSettingView.getLayoutParams();
        // Anchor id 0 clears the BELOW rule, so when getScreenOrientation returns true the setting
        // view is not kept under the title bar; otherwise it sits below it.
        params.addRule(RelativeLayout.BELOW, ScreenUtils.getScreenOrientation(getContext()) ? 0 : R.id.tb_image_spotlight_titlebar);
        slrlSettingView.setLayoutParams(params);
    }

    /**
     * 开启高亮模式
     */
    public void openSpotlightMode() {
        // The setting view is adapted to the screen and the mask opened before the panel is made
        // visible.
        slrlSettingView.layoutScreenAdaptation();
        mvrlMaskView.openSpotlightMode();
        setVisibility(View.VISIBLE);
    }

    /**
     * Undoes openSpotlightMode in the opposite order: mask closed, settings reset, then the panel
     * hidden with GONE.
     */
    private void closeSpotlight() {
        mvrlMaskView.closeSpotlight();
        slrlSettingView.resetView();
        setVisibility(View.GONE);
    }

    /**
     * Shared by the title button and the remote close command, so both exit the same way.
     */
    public void onExit() {
        closeSpotlight();
        if (onSpotLightViewListener != null) {
            onSpotLightViewListener.onExit();
        }
        EventBus.getDefault().post(new ImageContrastToolExitEvent());
        // Uses the last show mode and the shared chosen-image list at the moment of exit.
        DataAnalysisHelper.getInstance().eventImageTransferExitSpotlight(imageShowMode, Variable.choosedImageList);
    }

    private void setSpotlightBarVisible(boolean isShow) {
        slrlSettingView.setSpotlightBarVisible(isShow);
    }

    //设置当前图片展示模式，用以统计事件
    public void setImageShowMode(int imageShowMode) {
        this.imageShowMode = imageShowMode;
        mvrlMaskView.setImageShowMode(imageShowMode);
    }

    public interface OnSpotLightViewListener {
        void onExit();
    }

    private OnSpotLightViewListener onSpotLightViewListener;

    public void setOnSpotLightViewListener(OnSpotLightViewListener onSpotLightViewListener) {
        this.onSpotLightViewListener = onSpotLightViewListener;
    }

    /**
     * The light switch in the settings turns the mask light on or off.
     */
    private SpotlightSettingView.LightConditionListener lightConditionListener = new SpotlightSettingView.LightConditionListener() {
        @Override
        public void lightCondition(boolean isOpen) {
            if (isOpen) {
                mvrlMaskView.openLight();
            } else {
                mvrlMaskView.closeLight();
            }
        }
    };
    private SpotlightSettingView.LightShapeListener lightShapeListener = new SpotlightSettingView.LightShapeListener() {
        @Override
        public void lightShape(boolean isChecked) {
            // 1：圆形，2：矩形
            mvrlMaskView.changeSpotlightShape(isChecked ? 1 : 2);
        }
    };

    /**
     * While the mask is being touched the settings bar is hidden, and it is shown again when the
     * touch ends.
     */
    private ImageCollectMaskView.SpotlightTouchEventListener spotlightTouchEventListener = new ImageCollectMaskView.SpotlightTouchEventListener() {

        @Override
        public void isTouchDown(boolean isDown) {
            setSpotlightBarVisible(!isDown);
        }
    };

    /**
     * Type 1 picks the minimise tip and type 2 the maximum-size tip; any other value leaves
     * tipResId 0.
     */
    private void showSpotlightSizeTip(int buttonType) {
        int tipResId = 0;
        if (buttonType == 1) {
            //缩小提示
            tipResId = R.string.image_contract_spotlight_has_minimize;
        } else if (buttonType == 2) {
            //放大提示
            tipResId = R.string.image_contract_spotlight_has_max;
        }
        // Other button types show no toast. On Android P and newer, SingleToastHelper also drops
        // repeats within its window.
        if (tipResId != 0) {
            SingleToastHelper.showSingleToast(getContext(), tipResId);
        }
    }

    /**
     * 响应ppt控制按钮
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpotlightRemoteEvent event) {
        // Remote orders go through the setting view, and order values not listed here are ignored.
        switch (event.order) {
            // Resets the settings, then runs the full onExit path, including the listener
            // callback, the exit event and analytics.
            case SPOTLIGHT_CLOSE:
                //高亮退出
                slrlSettingView.resetView();
                onExit();
                break;
            case SPOTLIGHT_OPEN_LIGHT:
                //打开灯
                slrlSettingView.setLight(true);
                break;
            case SPOTLIGHT_CLOSE_LIGHT:
                //关闭灯
                slrlSettingView.setLight(false);
                break;
            // event.type is passed unchanged as the shape value.
            case SPOTLIGHT_SWITCH:
                //高亮形状切换
                slrlSettingView.setShape(event.type);
                break;
            // event.type here is the button type read by showSpotlightSizeTip.
            case SPOTLIGHT_SIZE_TIP:
                //显示大小缩放提示信息
                showSpotlightSizeTip(event.type);
                break;
            default:
                break;
        }
    }

}
