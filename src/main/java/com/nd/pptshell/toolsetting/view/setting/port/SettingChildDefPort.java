/*
 * Builds the portrait settings panel for one tool button. It inflates a layout and adds a colour
 * panel and a size panel to two containers. From the button's action values it then shows one of
 * four modes: colour and size, size only, colour only, or laser colour, each with its own heights.
 * resetData picks the mode and restores the stored selections, and panel clicks come back through
 * onItemClick, which updates the matching SettingAttr and forwards the change to viewListener.
 * After every layout pass setShapeBg redraws the rounded background. init must run before
 * resetData, because resetData uses the views that init creates.
 */
package com.nd.pptshell.toolsetting.view.setting.port;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.common.util.MakeShapeUtils;
import com.nd.pptshell.toolsetting.bean.SettingAttr;
import com.nd.pptshell.toolsetting.common.GlobalData;
import com.nd.pptshell.toolsetting.inter.SettingAttrClickListener;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.pptshell.toolsetting.type.SizeType;
import com.nd.pptshell.toolsetting.uitls.ImageUtils;
import com.nd.pptshell.toolsetting.view.ColorPanelView;
import com.nd.pptshell.toolsetting.view.LaserColorPanelView;
import com.nd.pptshell.toolsetting.view.SizePanelView;
import com.nd.pptshell.toolsetting.view.portrait.PortColorPanelView;
import com.nd.pptshell.toolsetting.view.portrait.PortLaserColorPanelView;
import com.nd.pptshell.toolsetting.view.setting.SettingChildBase;
import com.nd.sdp.android.toolsetting.R;

import java.util.List;
import java.util.Locale;

public class SettingChildDefPort extends SettingChildBase implements SettingAttrClickListener{
    private ColorPanelView colorPanel;
    /**
     * Created only by initLaserColor and replaced on each laser-mode reset; it stays null until
     * laser mode is first shown, so the other modes null-check it before hiding it.
     */
    private LaserColorPanelView laserColorPanel;
    private SizePanelView sizePanel;
    /**
     * sizePanelContainer holds the size panel and colorPanelContainer holds the colour panel or,
     * in laser mode, the laser panel; setShapeBg takes the vertical position of its cut-outs from
     * sizePanelContainer's height.
     */
    private ViewGroup colorPanelContainer, sizePanelContainer;

    /**
     * Set by resetData from the first two action values; null means the current button does not
     * offer that kind of setting.
     */
    private SettingAttr colorAttr, sizeAttr, laserColorAttr;
    private TextView titleText;
    private View devider;

    public SettingChildDefPort(Context context) {
        super(context);
    }

    public SettingChildDefPort(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both standard panels are created once here and stay in their containers; resetData only
     * toggles their visibility. The layout listener is never removed, so the background is rebuilt
     * after every layout pass and picks up the height changes made by resetData.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        View rootView = View.inflate(context, R.layout.toolsetting_bottom_child_def_port, this);
        titleText = rootView.findViewById(R.id.toolsetting_title_view);
        sizePanelContainer = rootView.findViewById(R.id.toolsetting_bottom_tool_container);
        colorPanelContainer = rootView.findViewById(R.id.toolsetting_bottom_tool_2nd_container);
        devider = rootView.findViewById(R.id.toolsetting_hori_devider);

        colorPanel = new PortColorPanelView(context);
        colorPanel.setItemClickListener(this);
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        colorPanelContainer.addView(colorPanel, clp);

        sizePanel = new SizePanelView(context);
        // Horizontal so the size options run in one row.
        sizePanel.setOrientation(LinearLayout.HORIZONTAL);
        sizePanel.setItemClickListener(this);
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sizePanelContainer.addView(sizePanel, slp);

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setShapeBg();
            }
        });
    }

    /**
     * Does nothing unless the button has an action with at least one value. Otherwise it clears
     * the three attrs, reclassifies the values and switches the panel into a mode. Neither
     * argument is read here.
     */
    @Override
    public void resetData(boolean isInit, Object customData) {
        if(buttonAttr == null){
            return;
        }

        if(buttonAttr.getAction() == null){
            return;
        }

        List<SettingAttr> list = buttonAttr.getAction().getValues();
        if(list == null || list.size() <= 0){
            return;
        }

        colorAttr = null;
        sizeAttr = null;
        laserColorAttr = null;
        // Only the first two values are inspected, so a third entry is ignored, and a later value
        // of the same type overwrites an earlier one.
        for (int i = 0; i < list.size() && i < 2; i++) {
            SettingAttr attr = list.get(i);
            SettingType type = SettingType.getTypeByCode(attr.getType());
            switch (type){
                case SETTING_COLOR:
                    colorAttr = attr;
                    break;
                case SETTING_SIZE:
                    sizeAttr = attr;
                    break;
                case SETTING_LASER_COLOR:
                    laserColorAttr = attr;
                    break;
            }
        }

        // In a zh locale the title is the button's enabled-text name followed by the settings
        // string; in any other locale it is the settings string alone.
        String name = "";
        if(getCurrentLauguage().equals("zh")){
            name = buttonAttr.getEnableText().getName();
        }
        name = name + mContext.getString(R.string.pptshell_toolsetting_setting);
        titleText.setText(name);
        // Eraser mode is cleared first and only switched back on in the size-only branch.
        sizePanel.setEraser(false);
        titleText.setVisibility(VISIBLE);
        // Colour and size together: both containers show with the divider between them, the whole
        // panel is 114dp high and the size row 46dp.
        if(colorAttr != null && sizeAttr != null) {
            if (laserColorPanel != null) {
                laserColorPanel.setVisibility(GONE);
            }
            colorPanel.setVisibility(VISIBLE);
            sizePanel.setVisibility(VISIBLE);
            devider.setVisibility(VISIBLE);
            colorPanelContainer.setVisibility(VISIBLE);
            sizePanelContainer.setVisibility(VISIBLE);
            setPanelHeight(SettingChildDefPort.this, px(114));
            setPanelHeight(sizePanelContainer, px(46));
            devider.setVisibility(VISIBLE);
            colorPanel.setSelectedColor(colorAttr.getSelectedPos());
            sizePanel.initData(sizeAttr.getValues());
            sizePanel.setSizeSelected(sizeAttr.getSelectedPos());
        }else if(colorAttr == null && sizeAttr != null){
            sizePanel.setEraser(true);
            if (laserColorPanel != null) {
                laserColorPanel.setVisibility(GONE);
            }
            colorPanel.setVisibility(GONE);
            sizePanel.setVisibility(VISIBLE);
            devider.setVisibility(GONE);
            sizePanelContainer.setVisibility(VISIBLE);
            colorPanelContainer.setVisibility(GONE);
            setPanelHeight(SettingChildDefPort.this, px(68));
            sizePanelContainer.setVisibility(VISIBLE);
            setPanelHeight(sizePanelContainer, px(68));
            colorPanelContainer.setVisibility(GONE);
            devider.setVisibility(GONE);
            sizePanel.initData(sizeAttr.getValues());
            sizePanel.setSizeSelected(sizeAttr.getSelectedPos());
        }else if(colorAttr != null && sizeAttr == null){
            if (laserColorPanel != null) {
                laserColorPanel.setVisibility(GONE);
            }
            colorPanel.setVisibility(VISIBLE);
            devider.setVisibility(GONE);
            sizePanel.setVisibility(GONE);
            sizePanelContainer.setVisibility(GONE);
            colorPanelContainer.setVisibility(VISIBLE);
            setPanelHeight(SettingChildDefPort.this, px(68));
            colorPanelContainer.setVisibility(VISIBLE);
            setPanelHeight(colorPanelContainer, px(68));
            colorPanel.setSelectedColor(colorAttr.getSelectedPos());
        }else if(laserColorAttr != null){
            initLaserColor();
            laserColorPanel.setVisibility(VISIBLE);
            devider.setVisibility(GONE);
            colorPanel.setVisibility(GONE);
            sizePanel.setVisibility(GONE);
            sizePanelContainer.setVisibility(GONE);
            colorPanelContainer.setVisibility(VISIBLE);
            titleText.setVisibility(GONE);
            setPanelHeight(SettingChildDefPort.this, px(88));
            setPanelHeight(colorPanelContainer, px(88));
            laserColorPanel.setSelectedColor(laserColorAttr.getSelectedPos());
        }
}

    /**
     * Returns the default locale's language code, which decides whether the title gets the button
     * name as a prefix.
     */
    private static String getCurrentLauguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Discards any previous laser panel and adds a new one built for mIdentifyTag. With fewer than
     * four laser colours, each colour gets a quarter of the screen width, and the division happens
     * first: a 1080px-wide screen with three colours gives 1080 / 4 * 3 = 810px. With four or more
     * colours the panel fills the container.
     */
    private void initLaserColor() {
        if (laserColorPanel != null) {
            colorPanelContainer.removeView(laserColorPanel);
        }
        laserColorPanel = new PortLaserColorPanelView(mContext, mIdentifyTag);
        laserColorPanel.setItemClickListener(this);
        LinearLayout.LayoutParams lclp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        if(GlobalData.getData(mIdentifyTag).laserColorList.size() < 4){
            lclp.width = dm.widthPixels / 4 * GlobalData.getData(mIdentifyTag).laserColorList.size();
        }else {
            lclp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        colorPanelContainer.addView(laserColorPanel, lclp);
    }

    /**
     * Clicks on the position that is already selected are ignored, so the listener fires only on a
     * real change. The new position is stored in the attr before notifying, so a later resetData
     * restores it.
     */
    @Override
    public void onItemClick(SettingType type, int pos) {
        switch (type){
            case SETTING_COLOR:
                if(colorAttr != null && colorAttr.getSelectedPos() != pos){
                    colorAttr.setSelectedPos(pos);
                    if(viewListener != null){
                        viewListener.onColorChange(ColorType.parseColor(pos),
                                ButtonType.getTypeByCode(buttonAttr.getType()));
                    }
                }
                break;

            case SETTING_SIZE:
                if(sizeAttr != null && sizeAttr.getSelectedPos() != pos){
                    sizeAttr.setSelectedPos(pos);
                    if(viewListener != null){
                        viewListener.onSizeChange(SizeType.getTypeByCode(pos),
                                ButtonType.getTypeByCode(buttonAttr.getType()));
                    }
                }
                break;

            case SETTING_LASER_COLOR:
                if(laserColorAttr != null && laserColorAttr.getSelectedPos() != pos){
                    laserColorAttr.setSelectedPos(pos);
                    if(viewListener != null){
                        ColorType colorType;
                        // Laser positions map in order to red, green, meteor and flower fire; any
                        // other position falls back to red.
                        switch (pos){
                            case 0:
                                colorType = ColorType.COLOR_RED;
                                break;

                            case 1:
                                colorType = ColorType.COLOR_GREEN;
                                break;

                            case 2:
                                colorType = ColorType.COLOR_METEOR;
                                break;

                            case 3:
                                colorType = ColorType.COLOR_FLOWER_FIRE;
                                break;

                            default:
                                colorType = ColorType.COLOR_RED;
                                break;
                        }
                        viewListener.onColorChange(colorType,
                                ButtonType.getTypeByCode(buttonAttr.getType()));
                    }
                }
                break;
        }
    }

    /**
     * Changes only the height and keeps the view's other layout params. Reassigning the params
     * makes the view lay out again, which in turn triggers setShapeBg through the layout listener.
     */
    private void setPanelHeight(View view, int height){
        ViewGroup.LayoutParams clp = view.getLayoutParams();
        clp.height = height;
        view.setLayoutParams(clp);
    }

    /**
     * Uses the measured size, so it returns early while the view is hidden or not yet measured.
     * The background drawable gets rounded top corners with a 6dp radius.
     */
    private void setShapeBg() {
        if(!isShown()){
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if(width > 0 && height > 0) {
            Drawable bgDrawable = getResources().getDrawable(R.drawable.pptshell_toolsetting_common_bg);
            int cornerRadius = px(6);
            int strokeWidth = px(1);
            int strokeColor = Color.rgb(0xCD, 0xC7, 0xBC);
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // the background is drawn without a border stroke
            Drawable drawable = ImageUtils.makeTopLeftRightRoundDrawable(mContext, width, height, cornerRadius, 0, strokeColor, bgDrawable);
            // When the divider shows, pullOffCircle is applied with a 4dp radius at both side
            // edges at the divider's vertical centre. For example, a 46dp size row and a 2dp
            // divider put both points 47dp down, at x = 0 and at x = the size row's width.
            if (devider.getVisibility() == VISIBLE) {
                int y = sizePanelContainer.getHeight() + devider.getHeight() / 2;
                drawable = MakeShapeUtils.pullOffCircle(mContext, drawable, px(4), 0, y);
                int x = sizePanelContainer.getWidth();
                drawable = MakeShapeUtils.pullOffCircle(mContext, drawable, px(4), x, y);
            }
            setBackground(drawable);
        }
    }

    /**
     * Converts dp to pixels for the current display density through DensityUtil.
     */
    private int px(float dp) {
        return DensityUtil.dip2px(mContext, dp);
    }
}
