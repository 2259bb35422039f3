/*
 * Builds a projection toolbar: a layout with start and stop buttons, a hide button, tool buttons
 * and a capture button, plus one panel below that shows the selected tool's size, color or
 * magnification pickers. Every tool button reports selection changes to one shared listener. That
 * listener tracks the selected radio tool in previousSelectTools, swaps the panel contents, logs
 * analytics and posts an SPWindowSizeChangeEvent describing what is checked and visible. Screen
 * orientation is read at construction and re-checked on each layout to reposition the buttons. The
 * view registers with EventBus when built and when attached, and unregisters when detached.
 */
package com.nd.pptshell.tools.screenprojection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.event.SPMenuStateEvent;
import com.nd.pptshell.event.SPWindowSizeChangeEvent;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.screenprojection.global.SPToolsEnum;
import com.nd.pptshell.tools.screenprojection.interfaces.OnChildItemChangeListener;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投屏控制选择视图
 */
public class PutScreenSettingView extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives every click handled here and every selection change from the tool buttons. Null is
     * allowed; itemClickExtend then skips the call.
     */
    private OnItemClickListener onItemClickListener;

    private final String TAG = getClass().getSimpleName();

    private TextView btnStartPutScreen, btnStopPutScreen;
    private ImageView ivShowControl;
    private LinearLayout llSettingValueContainer;
    private View vDividerLine2, vLandLeftDividerLine, vLandRightDividerLine;
    private ModelChooseButton cvCursorChoice, cvBrushChoice, cvEraserChoice, cvZoomChoice, cvWritingPadChoice;
    private TextView tvCaptureScreenChoice;

    private LaserSizePickView cpCursorPickView;
    private BrushSizePickView brushSizePickView;
    private ToolColorPickView brushColorPickView;
    private EraserSizePickView esEraserPickView;
    private MagnifyGlassPickView mgMagnifyPickView;

    /**
     * The radio tool currently selected, or NONE when none is. Only changeSelectPosition writes
     * it.
     */
    private SPToolsEnum previousSelectTools = SPToolsEnum.NONE;
    private OnChildItemChangeListener onChangeCursorPointerListener;
    private OnChildItemChangeListener onChangeBrushColorListener;
    private OnChildItemChangeListener onChangeBrushSizeListener;
    private OnChildItemChangeListener onChangeEraserSizeListener;
    private OnChildItemChangeListener onChangeMagnifyTimesListener;
    /**
     * Whether the toolbar is meant to be shown. It starts true, is flipped by hideSettingView and
     * showSettingView, and is sent out in each SPWindowSizeChangeEvent.
     */
    private boolean isViewShow = true;
    /**
     * Last orientation seen. onLayout compares against it so screenSwitchAdaptation runs only when
     * the orientation actually changes.
     */
    private boolean isPort;
    private Context mContext;
    /**
     * Set when the user hides the toolbar with the hide button. It is only stored and returned
     * here.
     */
    private boolean isViewManualHide = false;

    /**
     * Callback for outside code. isShow is the new selection state for tool buttons and always
     * true for plain clicks.
     */
    public interface OnItemClickListener {
        void onClick(View v, boolean isShow);
    }


    public PutScreenSettingView(Context context) {
        this(context, null);
    }

    public PutScreenSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters. The views must be inflated before the pick panels and listeners are wired,
     * and all of them must exist before screenSwitchAdaptation reads their layout params.
     */
    public PutScreenSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        isPort = ScreenUtils.getScreenOrientation(context);
        initView(context);
        initSettingValueView(context);
        initModelChooseClickEvent();
        screenSwitchAdaptation();
        EventBus.getDefault().register(this);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflates into this view with attachToRoot true, so the findViewById calls below look
        // inside the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_put_screen_setting, this, true);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ivShowControl = (ImageView) findViewById(R.id.iv_put_screen_tool_bar_hide_btn);
        btnStartPutScreen = (TextView) findViewById(R.id.btn_put_screen_start);
        btnStopPutScreen = (TextView) findViewById(R.id.btn_put_screen_stop);
        vDividerLine2 = findViewById(R.id.put_screen_divider_line_2);

        llSettingValueContainer = (LinearLayout) findViewById(R.id.ll_put_screen_setting_item_container);

        vLandLeftDividerLine = findViewById(R.id.v_put_screen_land_left_divider_line);
        vLandRightDividerLine = findViewById(R.id.v_put_screen_land_right_divider_line);

        cvCursorChoice = (ModelChooseButton) findViewById(R.id.cv_put_screen_cursor_choice);
        cvBrushChoice = (ModelChooseButton) findViewById(R.id.cv_put_screen_brush_choice);
        cvEraserChoice = (ModelChooseButton) findViewById(R.id.cv_put_screen_eraser_choice);
        cvZoomChoice = (ModelChooseButton) findViewById(R.id.cv_put_screen_zoom_choice);
        cvWritingPadChoice = (ModelChooseButton) findViewById(R.id.cv_put_screen_writing_pad_choice);
        tvCaptureScreenChoice = (TextView) findViewById(R.id.tv_put_screen_capture_screen_choice);

        // The enum tag identifies the tool when the shared selection listener runs; the cursor,
        // brush, eraser and zoom buttons get one.
        cvCursorChoice.setTag(SPToolsEnum.CURSOR_POINTER);
        cvBrushChoice.setTag(SPToolsEnum.BRUSH);
        cvEraserChoice.setTag(SPToolsEnum.ERASER);
        cvZoomChoice.setTag(SPToolsEnum.MAGNIFY);

        // Only these three buttons are marked as radio tools, so only their changes go through
        // changeSelectPosition and the value panel.
        cvCursorChoice.setTag(R.id.sp_radio_tag_key, true);
        cvBrushChoice.setTag(R.id.sp_radio_tag_key, true);
        cvEraserChoice.setTag(R.id.sp_radio_tag_key, true);

        ivShowControl.setOnClickListener(this);
        btnStartPutScreen.setOnClickListener(this);
        btnStopPutScreen.setOnClickListener(this);
        tvCaptureScreenChoice.setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Orientation is re-read on every layout pass, but margins are recomputed only when it
        // differs from the stored isPort.
        boolean _isPort = ScreenUtils.getScreenOrientation(mContext);
        if (isPort != _isPort) {
            isPort = _isPort;
            screenSwitchAdaptation();
        }
    }

    /**
     * In landscape, the start and stop buttons and the two side dividers are inset so the middle
     * area spans 838/1280 of the screen width. For example, a width of 1920 gives w = 1257 and an
     * inset l = 331. In portrait, the buttons use fixed 6dp margins and the dividers are hidden.
     */
    private void screenSwitchAdaptation() {
        if (!isPort) {
            int width = DeviceUtil.getWidth(mContext);
            int w = width * 838 / 1280;
            int l = (width - w) / 2;
            RelativeLayout.LayoutParams llp1 = (RelativeLayout.LayoutParams) btnStartPutScreen.getLayoutParams();
            llp1.rightMargin = l;
            btnStartPutScreen.setLayoutParams(llp1);

            llp1 = (RelativeLayout.LayoutParams) btnStopPutScreen.getLayoutParams();
            llp1.leftMargin = l;
            btnStopPutScreen.setLayoutParams(llp1);

            LinearLayout.LayoutParams lLp1 = (LinearLayout.LayoutParams) vLandLeftDividerLine.getLayoutParams();
            lLp1.leftMargin = l;
            vLandLeftDividerLine.setLayoutParams(lLp1);
            vLandLeftDividerLine.setVisibility(View.VISIBLE);
            lLp1 = (LinearLayout.LayoutParams) vLandRightDividerLine.getLayoutParams();
            lLp1.rightMargin = l;
            vLandRightDividerLine.setLayoutParams(lLp1);
            vLandRightDividerLine.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams llp1 = (RelativeLayout.LayoutParams) btnStartPutScreen.getLayoutParams();
            llp1.rightMargin = ScreenUtils.dip2px(getContext(), 6);
            btnStartPutScreen.setLayoutParams(llp1);

            llp1 = (RelativeLayout.LayoutParams) btnStopPutScreen.getLayoutParams();
            llp1.leftMargin = ScreenUtils.dip2px(getContext(), 6);
            btnStopPutScreen.setLayoutParams(llp1);

            vLandLeftDividerLine.setVisibility(View.GONE);
            vLandRightDividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks the brush button only when it is unchecked, so calling this never toggles an active
     * brush off. The click goes through the normal selection listener.
     */
    public void openBrushButton() {
        if (!cvBrushChoice.isChecked()) {
            cvBrushChoice.performClick();
        }
    }


    /**
     * Builds the picker panels once and reuses them. The cursor, brush size and eraser pickers
     * start at position 1 and the color picker at 0. During construction the listener fields are
     * still unset, so each picker gets its real listener only once the matching public setter is
     * called.
     */
    private void initSettingValueView(Context context) {
        cpCursorPickView = new LaserSizePickView(context);
        cpCursorPickView.setSelectPosition(1);
        cpCursorPickView.setOnChangeSizeListener(onChangeCursorPointerListener);
        brushColorPickView = new ToolColorPickView(context);
        brushColorPickView.setSelectPosition(0);
        brushColorPickView.setOnChangeColorListener(onChangeBrushColorListener);
        brushSizePickView = new BrushSizePickView(context);
        brushSizePickView.setSelectPosition(1);
        brushSizePickView.setOnChangeSizeListener(onChangeBrushSizeListener);
        esEraserPickView = new EraserSizePickView(context);
        esEraserPickView.setSelectPosition(1);
        esEraserPickView.setOnChangeSizeListener(onChangeEraserSizeListener);
        mgMagnifyPickView = new MagnifyGlassPickView(context);
        mgMagnifyPickView.setOnChangeMagnifyTimesListener(onChangeMagnifyTimesListener);
    }

    private void initModelChooseClickEvent() {
        cvCursorChoice.setOnChangeSelectStateListener(onChangeSelectStateListener);
        cvBrushChoice.setOnChangeSelectStateListener(onChangeSelectStateListener);
        cvEraserChoice.setOnChangeSelectStateListener(onChangeSelectStateListener);
        cvZoomChoice.setOnChangeSelectStateListener(onChangeSelectStateListener);
        cvWritingPadChoice.setOnChangeSelectStateListener(onChangeSelectStateListener);
    }

    /**
     * Shared by all five tool buttons. For radio buttons it updates the selection, then shows or
     * hides the value panel. The window-size event is posted afterwards so it reflects the new
     * panel contents. Every change is then forwarded to the outer listener.
     */
    private ModelChooseButton.OnChangeSelectStateListener onChangeSelectStateListener =
            new ModelChooseButton.OnChangeSelectStateListener() {
                @Override
                public void onChangeState(View view, boolean isSelected) {
                    // Both tags are unboxed straight to boolean.
                    boolean isRadio = (boolean) view.getTag(R.id.sp_radio_tag_key);
                    boolean isPassiveCancel = (boolean) view.getTag(R.id.sp_passive_cancel_tag_key);
                    if (isRadio) {
                        SPToolsEnum selectToolsEnum = (SPToolsEnum) view.getTag();
                        changeSelectPosition(selectToolsEnum, isPassiveCancel);

                        if (isSelected) {
                            showSettingValueView(selectToolsEnum);
                        } else {
                            hideSettingValueView();
                            // The close event is logged after the panel is cleared; it reads
                            // values from the picker objects, not from the panel.
                            buryPointForCloseTool(selectToolsEnum);
                        }
                    }
                    updateFloatViewStatus();
                    itemClickExtend(view, isSelected);
                }
            };

    /**
     * Moves the selection to spToolsEnum. Choosing a different tool stores it, for example BRUSH
     * to ERASER. Choosing the same tool when isPassiveCancel is false resets it to NONE, as when
     * ERASER is clicked again. Choosing the same tool when isPassiveCancel is true leaves it
     * unchanged.
     */
    private void changeSelectPosition(SPToolsEnum spToolsEnum, boolean isPassiveCancel) {
        // Only one radio tool may be selected at a time: deselect the previous one
        if (!previousSelectTools.equals(spToolsEnum)) {
            // Only these four enum values have a button to cancel; NONE and any other value do
            // nothing.
            switch (previousSelectTools) {
                case CURSOR_POINTER:
                    cvCursorChoice.cancelSelect();
                    break;
                case BRUSH:
                    cvBrushChoice.cancelSelect();
                    break;
                case ERASER:
                    cvEraserChoice.cancelSelect();
                    break;
                case MAGNIFY:
                    cvZoomChoice.cancelSelect();
                    break;
                default:
                    break;
            }
        }

        if (!previousSelectTools.equals(spToolsEnum) || (previousSelectTools.equals(spToolsEnum) && !isPassiveCancel)) {
            previousSelectTools = previousSelectTools.equals(spToolsEnum) ? SPToolsEnum.NONE : spToolsEnum;
        }
    }

    /**
     * Logs the close event for a tool with the size it had. The size is looked up from the
     * picker's current value, and its text is sent, or an empty string when the lookup gives null.
     * The brush also reports its current color. Other tools log nothing.
     */
    private void buryPointForCloseTool(SPToolsEnum selectTools) {
        switch (selectTools) {
            case CURSOR_POINTER:
                ToolSizePickView.SIZE_RADIO_ID sizeEnum = LaserSizePickView.getSizeValue(getContext(), cpCursorPickView.getCurrentSizeValue());
                DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSynLaserPointerClose(sizeEnum != null ? sizeEnum.getText() : "");
                break;
            case BRUSH:
                int color = brushColorPickView.getCurrentColorValue();
                sizeEnum = BrushSizePickView.getSizeValue(getContext(), brushSizePickView.getCurrentSizeValue());
                DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSynBrushClose(color, sizeEnum != null ? sizeEnum.getText() : "");
                break;
            case ERASER:
                sizeEnum = EraserSizePickView.getSizeValue(getContext(), esEraserPickView.getCurrentSizeValue());
                DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSyncEraserClose(sizeEnum != null ? sizeEnum.getText() : "");
                break;
            default:
                break;
        }
    }


    /**
     * The hide button toggles the toolbar only while the magnifying-glass flag is false. Every
     * click, including start, stop and capture, is still forwarded to the outer listener with
     * isShow true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_put_screen_tool_bar_hide_btn:
                if (!ConstantUtils.SPRO_MAGNIFYING_GLASS_STATUS) {
                    setViewManualHide(true);
                    settingViewShowControl();
                }
                break;
            default:
                break;
        }
        itemClickExtend(v, true);
    }

    public void setStartBtnEnabled(boolean enabled) {
        btnStartPutScreen.setEnabled(enabled);
    }

    /**
     * Covers brush, cursor, writing pad and capture only. The eraser has its own
     * setEraserTabEnabled, and the zoom button is not touched here.
     */
    public void setToolsTabEnabled(boolean isEnabled) {
        cvBrushChoice.setEnabled(isEnabled);
        cvCursorChoice.setEnabled(isEnabled);
        cvWritingPadChoice.setEnabled(isEnabled);
        tvCaptureScreenChoice.setEnabled(isEnabled);
    }

    private void settingViewShowControl() {
        if (isViewShow) {
            hideSettingView();
        } else {
            showSettingView();
        }
    }

    /**
     * Logs a hide event that depends on whether a presentation is playing, then clears isViewShow.
     * No view visibility changes here; the new state goes out through the posted event.
     */
    public void hideSettingView() {
        if (ConstantUtils.PPT_PLAY_STATUS) {
            DataAnalysisHelper.getInstance().eventScreenSyncPlayPptToolbarHide();
        } else {
            DataAnalysisHelper.getInstance().eventScreenSyncToolbarHide();
        }
        isViewShow = false;
        updateFloatViewStatus();
    }

    /**
     * Mirror of hideSettingView: logs a display event chosen by the play state, sets isViewShow
     * and posts the new window state.
     */
    public void showSettingView() {
        if (ConstantUtils.PPT_PLAY_STATUS) {
            DataAnalysisHelper.getInstance().eventScreenSyncPlayPptToolbarDisplay();
        } else {
            DataAnalysisHelper.getInstance().eventScreenSyncToolbarDisplay();
        }
        isViewShow = true;
        updateFloatViewStatus();
    }

    private void itemClickExtend(View v, boolean isShow) {
        if (onItemClickListener != null) {
            onItemClickListener.onClick(v, isShow);
        }
    }

    /**
     * Empties and hides the value panel and its divider. The visibility checks only skip calls
     * that would change nothing.
     */
    private void hideSettingValueView() {
        if (llSettingValueContainer.getChildCount() > 0) {
            llSettingValueContainer.removeAllViews();
        }
        if (vDividerLine2.getVisibility() == VISIBLE) {
            vDividerLine2.setVisibility(GONE);
        }
        if (llSettingValueContainer.getVisibility() == VISIBLE) {
            llSettingValueContainer.setVisibility(GONE);
        }
    }

    /**
     * Clears the panel before adding, so each reused picker is attached at most once; Android
     * rejects adding a view that already has a parent. The brush adds its size picker before its
     * color picker. The magnifier adds its picker without an analytics event.
     */
    private void showSettingValueView(SPToolsEnum spToolsEnum) {
        if (llSettingValueContainer.getChildCount() > 0) {
            llSettingValueContainer.removeAllViews();
        }
        if (llSettingValueContainer.getVisibility() != VISIBLE) {
            llSettingValueContainer.setVisibility(VISIBLE);
        }
        if (vDividerLine2.getVisibility() != VISIBLE) {
            vDividerLine2.setVisibility(VISIBLE);
        }
        switch (spToolsEnum) {
            case CURSOR_POINTER:
                llSettingValueContainer.addView(cpCursorPickView);
                DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSyncLaserPointerOpen();
                break;
            case BRUSH:
                llSettingValueContainer.addView(brushSizePickView);
                llSettingValueContainer.addView(brushColorPickView);
                DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSynBrushOpen();
                break;
            case ERASER:
                llSettingValueContainer.addView(esEraserPickView);
                DataAnalysisHelper.getInstance().getPutScreenDataHelper().eventScreenSynEraserOpen();
                break;
            case MAGNIFY:
                llSettingValueContainer.addView(mgMagnifyPickView);
                break;
            default:
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already registered this view, so the check avoids registering twice,
        // which EventBus rejects. After a detach it registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i(TAG, "ScreenSync onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Unregisters on every detach, so a detached view receives no events until it is attached
        // again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so touching the zoom button here is on the UI thread. Only a
     * MAGNIFY close event acts: it deselects the zoom button through cancelSelect(false).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final SPMenuStateEvent event) {
        final boolean isOpen = event.isOpen;
        final SPToolsEnum toolsEnum = event.toolsEnum;
        switch (toolsEnum) {
            case MAGNIFY:
                if (!isOpen) {
                    cvZoomChoice.cancelSelect(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each of these setters stores the listener and passes it to the already built picker,
     * replacing the unset listener it got during construction.
     */
    public void setOnChangeCursorPointerListener(OnChildItemChangeListener onChangeCursorPointerListener) {
        this.onChangeCursorPointerListener = onChangeCursorPointerListener;
        cpCursorPickView.setOnChangeSizeListener(this.onChangeCursorPointerListener);
    }

    public void setOnChangeBrushColorListener(OnChildItemChangeListener onChangeBrushColorListener) {
        this.onChangeBrushColorListener = onChangeBrushColorListener;
        brushColorPickView.setOnChangeColorListener(this.onChangeBrushColorListener);
    }

    public void setOnChangeBrushSizeListener(OnChildItemChangeListener onChangeBrushSizeListener) {
        this.onChangeBrushSizeListener = onChangeBrushSizeListener;
        brushSizePickView.setOnChangeSizeListener(this.onChangeBrushSizeListener);
    }

    public void setOnChangeEraserSizeListener(OnChildItemChangeListener onChangeEraserSizeListener) {
        this.onChangeEraserSizeListener = onChangeEraserSizeListener;
        esEraserPickView.setOnChangeSizeListener(this.onChangeEraserSizeListener);
    }

    public void setOnChangeMagnifyTimesListener(OnChildItemChangeListener onChangeMagnifyTimesListener) {
        this.onChangeMagnifyTimesListener = onChangeMagnifyTimesListener;
        mgMagnifyPickView.setOnChangeMagnifyTimesListener(this.onChangeMagnifyTimesListener);
    }

    /**
     * True only when the panel is visible and holds a ToolSizePickView child. An empty or hidden
     * panel gives false.
     */
    public boolean isSettingSizeViewVisible() {
        boolean isVisible = false;
        if (llSettingValueContainer.getVisibility() == VISIBLE) {
            for (int i = 0; i < llSettingValueContainer.getChildCount(); i++) {
                View valueView = llSettingValueContainer.getChildAt(i);
                if (valueView instanceof ToolSizePickView) {
                    isVisible = true;
                    break;
                }
            }
        }
        return isVisible;
    }

    /**
     * Same check as isSettingSizeViewVisible, but for a ToolColorPickView child.
     */
    public boolean isSettingColorViewVisible() {
        boolean isVisible = false;
        if (llSettingValueContainer.getVisibility() == VISIBLE) {
            for (int i = 0; i < llSettingValueContainer.getChildCount(); i++) {
                View valueView = llSettingValueContainer.getChildAt(i);
                if (valueView instanceof ToolColorPickView) {
                    isVisible = true;
                    break;
                }
            }
        }
        return isVisible;
    }

    public boolean isSettingViewVisible() {
        return isViewShow;
    }

    /**
     * Returns the radio tool currently selected, or NONE.
     */
    public SPToolsEnum getPreviousSelectTools() {
        return previousSelectTools;
    }

    /**
     * The writing pad button is not part of the radio group, so outside code deselects it through
     * this method.
     */
    public void cancelSelectWriteBoard() {
        if (cvWritingPadChoice != null) {
            cvWritingPadChoice.cancelSelect();
        }
    }

    public void setBrushBtnIconRes(int resId) {
        cvBrushChoice.setIconResource(resId);
    }

    public void setEraserBtnIconRes(int resId) {
        cvEraserChoice.setIconResource(resId);
    }

    /**
     * Posts the toolbar state as an event: whether any of the five tool buttons is checked,
     * whether the toolbar is shown, and whether a size or color picker is on screen. It runs after
     * each selection change and after each show or hide.
     */
    private void updateFloatViewStatus() {
        EventBus.getDefault().post(
                new SPWindowSizeChangeEvent(
                        cvCursorChoice.isChecked() || cvBrushChoice.isChecked()
                                || cvEraserChoice.isChecked() || cvZoomChoice.isChecked()
                                || cvWritingPadChoice.isChecked(),
                        isSettingViewVisible(), isSettingSizeViewVisible(), isSettingColorViewVisible()));
    }

    public void setWhiteBoardBtnIconRes(int resId) {
        cvWritingPadChoice.setIconResource(resId);
    }

    public void setEraserTabEnabled(boolean enabled) {
        cvEraserChoice.setEnabled(enabled);
    }

    /**
     * Only stores the flag. onClick sets it true before toggling the toolbar, and outside code
     * reads it through isViewManualHide.
     */
    public void setViewManualHide(boolean viewManualHide) {
        isViewManualHide = viewManualHide;
    }

    public boolean isViewManualHide() {
        return isViewManualHide;
    }
}
