/*
 * Shows a title bar with a quit button above a mask view while the laser pointer tool is active.
 * openLaserMode starts the mask's laser mode, raises the shared ConstantUtils.LASER_POINTER_STATUS
 * flag and shows the view. The quit button runs onExit, which clears that flag, hides the view,
 * notifies the host listener, posts an exit event on the default EventBus and records analytics.
 */
package com.nd.pptshell.tools.picturecontrast.ui.view.newtoolsview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.event.ImageContrastToolExitEvent;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.ui.view.ImageCollectMaskView;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DensityUtil;
import com.nd.pptshell.widget.CustomTitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 *<p>文件描述：//激光器激活状态下的view</p>
 */
public class ImageContrastLaserView extends RelativeLayout {

    /**
     * Sent with the exit analytics; stays 1 until setImageShowMode is called.
     */
    private int imageShowMode= 1;
    private ImageCollectMaskView mvrlMaskView;
    public ImageContrastLaserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ImageContrastLaserView(Context context) {
        this(context, null);
    }

    public ImageContrastLaserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private CustomTitleBar titleBar;
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_image_contrast_laser, this, true);
        titleBar = (CustomTitleBar) view.findViewById(R.id.tb_image_laser_titlebar);
        mvrlMaskView = (ImageCollectMaskView) view.findViewById(R.id.mvrl_image_laser_mask);
        titleBar.setLeftIconVisible(View.GONE);
        titleBar.setLeftTitleVisible(View.VISIBLE);
        // The margin and padding are given in dp and converted to pixels for the current screen
        // density.
        titleBar.setLeftTitleMargin(DensityUtil.dip2px(getContext(),12),0,0,0);
        titleBar.setLeftTitleDrawable(getResources().getDrawable(R.drawable.ic_image_collect_close_selector), 1);
        titleBar.setLeftTitleDrawablePadding(DensityUtil.dip2px(getContext(),12));
        titleBar.setLeftTitleSize(19);
        titleBar.setLeftTitleColor( ContextCompat.getColorStateList(getContext(),R.color.selector_image_contract_white_edit_btn));
        titleBar.setLeftTitle(getResources().getString(R.string.image_collect_quit_laser));
        titleBar.setLeftTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        });
    }

    public void openLaserMode(){
        mvrlMaskView.openLaserMode();
        // A process-wide static, so other code can tell that the laser pointer is on.
        ConstantUtils.LASER_POINTER_STATUS = true;
        setVisibility(VISIBLE);
    }

    private void closeSpotlight(){
        ConstantUtils.LASER_POINTER_STATUS = false;
        setVisibility(GONE);
    }

    /**
     * Order matters to observers: by the time the listener and the EventBus subscribers run, the
     * view is hidden and the laser flag is already false.
     */
    public void onExit(){
        closeSpotlight();
        if (onLaserViewListener != null){
            onLaserViewListener.onExit();
        }
        EventBus.getDefault().post(new ImageContrastToolExitEvent());
        DataAnalysisHelper.getInstance().eventImageTransferExitLaser(imageShowMode,Variable.choosedImageList);
    }

    /**
     * Keeps the mask view and the value logged on exit in step.
     */
    public void setImageShowMode(int imageShowMode) {
        this.imageShowMode = imageShowMode;
        mvrlMaskView.setImageShowMode(imageShowMode);
    }

    private OnLaserViewListener onLaserViewListener;

    public void setOnLaserViewListener(OnLaserViewListener onLaserViewListener) {
        this.onLaserViewListener = onLaserViewListener;
    }

    public interface OnLaserViewListener{
        void onExit();
    }
}
