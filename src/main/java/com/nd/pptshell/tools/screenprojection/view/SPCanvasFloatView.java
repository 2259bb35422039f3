/*
 * Builds the floating canvas shown over the phone screen while it is mirrored to a PC, and routes
 * toolbar clicks from a PutScreenSettingView into a map of BaseCommand objects (mirroring, brush,
 * laser, eraser, screenshot). The constructor inflates the layout, configures the shared
 * ScreenSync singleton, creates every command and registers on EventBus. setPsPutScreenSettingView
 * must then be called, because the touch handlers, the listeners and the shared
 * SPWindowSizeChangeEvent all depend on the setting view it supplies. Visibility changes are
 * reported by re-posting that one event object, and onDetachedFromWindow undoes the registration,
 * commands, dialogs and typed arrays.
 */
package com.nd.pptshell.tools.screenprojection.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.adhoc.interfaces.IScreenSyncCallback;
import com.nd.pptshell.adhoc.interfaces.OnDlgBtnCallBack;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.SPWindowExitEvent;
import com.nd.pptshell.event.SPWindowSizeChangeEvent;
import com.nd.pptshell.event.ScreenSyncTimeoutEvent;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.tools.brush.model.DrawMode;
import com.nd.pptshell.tools.brush.view.draw.BrushDrawView;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.screenprojection.ScreenSync;
import com.nd.pptshell.tools.screenprojection.command.SPEraserCommand;
import com.nd.pptshell.tools.screenprojection.command.SPLaserCommand;
import com.nd.pptshell.tools.screenprojection.command.SPMagnifyingCommand;
import com.nd.pptshell.tools.screenprojection.command.ScreenShotCommand;
import com.nd.pptshell.tools.screenprojection.command.ScreenSyncCommand;
import com.nd.pptshell.tools.screenprojection.command.SpBrushCommand;
import com.nd.pptshell.tools.screenprojection.global.SPToolsEnum;
import com.nd.pptshell.tools.screenprojection.interfaces.OnChildItemChangeListener;
import com.nd.pptshell.tools.screenprojection.service.FloatWindowsService;
import com.nd.pptshell.tools.screenprojection.util.DialogUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.ToastHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 同屏时，呈现给PC端的画布浮窗
 */
public class SPCanvasFloatView extends RelativeLayout implements PutScreenSettingView.OnItemClickListener {

    private final String TAG = getClass().getSimpleName();
    private ScreenSync screenSync;
    private Context context;
    private BrushDrawView dvPutScreenShowView;
    /**
     * Filled once in initCommands and emptied by destoryCommand; any Command without an entry
     * makes getCommand return null.
     */
    private Map<Command, BaseCommand> commandMap = new HashMap<Command, BaseCommand>();
    /**
     * Created in initToolsView, so it stays null until setPsPutScreenSettingView runs; it is a
     * single instance whose flags are overwritten and re-posted each time.
     */
    private SPWindowSizeChangeEvent spWindowSizeChangeEvent;
    /**
     * Indexed by the brush color picker position and recycled on detach, so it must not be read
     * after onDetachedFromWindow.
     */
    TypedArray brushIconResIds;
    TypedArray eraserIconResIds;
    private TextView tvWhiteBoardTitle;
    private ImageView ivCloseBoardBtn;
    private PutScreenSettingView psPutScreenSettingView;
    /**
     * Set by the writing board button; while true, setDrawCanvasVisiable keeps the canvas visible
     * whatever tool state is passed in.
     */
    private boolean isOpenWritingBoard;

    public SPCanvasFloatView(Context context) {
        this(context, null);
        this.context = context;
    }

    public SPCanvasFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Views are inflated before initCommands so the commands that receive this view find their
     * children, and the EventBus registration here is paired with the unregister in
     * onDetachedFromWindow.
     */
    public SPCanvasFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        initData();
        initScreenSync();
        initCommands();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 初始化 View
     */
    private void initView(Context context) {
        // Attaching to root makes the layout's children direct children of this RelativeLayout,
        // which is why findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.activity_put_screen, this, true);
        dvPutScreenShowView = (BrushDrawView) findViewById(R.id.dv_put_screen_show_view);
        dvPutScreenShowView.setSetupEraser(true);
        tvWhiteBoardTitle = (TextView) findViewById(R.id.tv_put_screen_write_board_title);
        ivCloseBoardBtn = (ImageView) findViewById(R.id.iv_put_screen_close_board);
        // Closing the board is delegated to the setting view instead of calling hideWritingBoard
        // directly, so the toolbar's writing pad selection is cancelled through that view.
        ivCloseBoardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                psPutScreenSettingView.cancelSelectWriteBoard();
            }
        });
        // On the first touch in any drawing mode, an open setting panel is collapsed and flagged
        // as manually hidden; returning false lets BrushDrawView still receive the event and draw.
        dvPutScreenShowView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (dvPutScreenShowView.getMode() != DrawMode.MODE_DEFAULT && action == MotionEvent.ACTION_DOWN) {
                    if (psPutScreenSettingView.isSettingViewVisible()) {
                        psPutScreenSettingView.setViewManualHide(true);
                        psPutScreenSettingView.hideSettingView();
                    }
                }
                return false;
            }
        });
    }

    private void initData() {
        brushIconResIds = getResources().obtainTypedArray(R.array.screen_projection_brush_icon_resid);
        eraserIconResIds = getResources().obtainTypedArray(R.array.screen_projection_eraser_icon_resid);
    }

    /**
     * Subscribes this view and the five value listeners to the setting view, then seeds the shared
     * size event with the panel's current visibility flags.
     */
    public void initToolsView() {
        psPutScreenSettingView.setOnItemClickListener(this);
        psPutScreenSettingView.setOnChangeCursorPointerListener(onChangeCursorPointerListener);
        psPutScreenSettingView.setOnChangeBrushColorListener(onChangeBrushColorListener);
        psPutScreenSettingView.setOnChangeBrushSizeListener(onChangeBrushSizeListener);
        psPutScreenSettingView.setOnChangeEraserSizeListener(onChangeEraserSizeListener);
        psPutScreenSettingView.setOnChangeMagnifyTimesListener(onChangeMagnifyTimesListener);
        spWindowSizeChangeEvent = new SPWindowSizeChangeEvent(false, psPutScreenSettingView.isSettingViewVisible(),
                psPutScreenSettingView.isSettingSizeViewVisible(), psPutScreenSettingView.isSettingColorViewVisible());
    }

    /**
     * 初始化投屏实例
     */
    private void initScreenSync() {
        // The singleton is configured with context, menu id and title before register() and before
        // the callbacks are attached.
        screenSync = ScreenSync.getInstance();
        screenSync.setParms(context, MenuOrder.MENU_PUT_SCREEN.getValue(), context.getString(R.string.tools_put_screen));
        screenSync.setSupportFunc(true);
        screenSync.setFloatDialog(true);
        screenSync.register();

        // 同屏功能的回调
        screenSync.setScreenSyncCallback(new IScreenSyncCallback() {
            @Override
            public void onSyncResult(boolean isSuccess) {
                // Only a failed sync clears the global put-screen flag; a success leaves it
                // unchanged.
                if (!isSuccess) {
                    ConstantUtils.isPutScreenModel = false; // 设置投屏停止状态
                }
            }

            @Override
            public void onScreencastStart() {

            }

            @Override
            public void onScreencastStop() {

            }

            @Override
            public void onStopFromPC() {
                // A stop request from the PC tears down the floating window service only while the
                // global put-screen flag is set, so a stop arriving after failure shows no toast.
                if (ConstantUtils.isPutScreenModel) {
                    context.stopService(new Intent(context, FloatWindowsService.class));
                    ToastHelper.showShortToast(context, context.getString(R.string.put_screen_stop_putting));
                }
            }

            @Override
            public void onLowVideoQuality() {

            }

        });

        // Monet流量提醒消息回调
        screenSync.setMonetDialogCallBack(new OnDlgBtnCallBack() {
            // Mirrors the dialog checkbox so the confirm analytics event can report whether the
            // user asked to keep seeing the traffic reminder.
            private boolean isShowMobileNetTips;// 是否显示流量提醒

            @Override
            public void onConfirmBtn() {
                if (ConstantUtils.PPT_PLAY_STATUS) { // 幻灯片放映状态
                    DataAnalysisHelper.getInstance().eventScreenSyncPlayPptMonetTipsConfirm(isShowMobileNetTips);
                } else {
                    DataAnalysisHelper.getInstance().eventScreenSyncMonetTipsConfirm(isShowMobileNetTips);
                }

            }

            @Override
            public void onCancelBtn() {
                if (ConstantUtils.PPT_PLAY_STATUS) { // 幻灯片放映状态
                    DataAnalysisHelper.getInstance().eventScreenSyncPlayPptMonetTipsCancel();
                } else {
                    DataAnalysisHelper.getInstance().eventScreenSyncMonetTipsCancel();
                }
                // 点击“取消”按钮， 恢复同屏首次启动状态
                recoveryScreenInitState(false);
            }

            @Override
            public void onCheckedChanged(boolean isChecked) {
                isShowMobileNetTips = isChecked;
            }
        });

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The title height is re-read from resources because the dimension may resolve to a
        // different value in the new configuration.
        ViewGroup.LayoutParams params = tvWhiteBoardTitle.getLayoutParams();
        params.height = getResources().getDimensionPixelOffset(R.dimen.put_screen_writeboard_title_height);
        tvWhiteBoardTitle.setLayoutParams(params);

        // Existing strokes prompt the user to clear them; with no strokes any dialog already shown
        // is dismissed.
        if (dvPutScreenShowView.getDrawLinesCount() > 0) {
            showClearHandwritingDialog();
        } else {
            DialogUtil.hideClearHandwritingDialog();
        }

        ((ScreenShotCommand) getCommand(Command.SCREENSHOT)).initScreenShotSize(context);
        ((ScreenSyncCommand) getCommand(Command.PUT_SCREEN)).changeScreenOrientation();
        // Magnification is closed on each rotation; closeCommand does nothing when no command is
        // mapped to that key.
        closeCommand(Command.MAGNIFYING);

        // Refreshes only the panel flags; the canvas flag keeps whatever setDrawCanvasVisiable
        // last stored.
        spWindowSizeChangeEvent.setVisibleSettingView(psPutScreenSettingView.isSettingViewVisible());
        spWindowSizeChangeEvent.setVisibleSizeValueView(psPutScreenSettingView.isSettingSizeViewVisible());
        spWindowSizeChangeEvent.setVisibleColorValueView(psPutScreenSettingView.isSettingColorViewVisible());
        EventBus.getDefault().post(spWindowSizeChangeEvent);
        // 重新设置多语言设置
        SwitchLanguageUtil.changeLanguage(context);
    }

    /**
     * 初始化命令
     */
    private void initCommands() {
        // The mirroring and screenshot commands share the same ScreenSync instance configured in
        // initScreenSync.
        commandMap.put(Command.PUT_SCREEN, new ScreenSyncCommand(context, screenSync));

        final SpBrushCommand spBrushCommand = new SpBrushCommand(context, this);

        // The first touch down in brush mode on an empty canvas enables the eraser tab; the clears
        // in onClick disable it again, so the tab is enabled only once there is something to
        // erase.
        spBrushCommand.setOnLandTouchEventListenter(new BrushDrawView.OnBrushTouchEventListenter() {
            @Override
            public void onTouchDownEvent() {
                if (spBrushCommand.getDrawLinesCount() == 0 && spBrushCommand.getMode().equals(DrawMode.MODE_BRUSH)) {
                    psPutScreenSettingView.setEraserTabEnabled(true);
                }
            }

            @Override
            public void landOnTouchEvent() {

            }
        });

        commandMap.put(Command.BRUSH, spBrushCommand);
        commandMap.put(Command.LASER, new SPLaserCommand(context, this));
        commandMap.put(Command.ERASER, new SPEraserCommand(context, this));

        ScreenShotCommand screenShotCommand = new ScreenShotCommand(context, screenSync);

        screenShotCommand.setOnScreenShotCallBack(new ScreenShotCommand.OnScreenShotCallBack() {

            public void onStartScreenShot() {

            }

            public void onEndScreenShot(Bitmap bitmap) {
                // The setting panel is shown again after capture, undoing the hideSettingView done
                // before the screenshot command runs.
                psPutScreenSettingView.showSettingView();
            }
        });

        commandMap.put(Command.SCREENSHOT, screenShotCommand);

        // create() runs only after every command is in the map; HashMap iteration order is
        // unspecified, so commands must not depend on each other's creation order.
        for (BaseCommand baseCommand : commandMap.values()) {
            baseCommand.create();
        }
    }

    /**
     * 执行命令
     *
     * @param commandName 参见{@link Command} 中的命令名称
     */
    private void executeCommand(Command commandName) {
        // Silently ignores a Command that has no map entry.
        BaseCommand command = getCommand(commandName);

        if (command != null) {
            command.execute();
        }
    }

    /**
     * 获取命令对象
     */
    private BaseCommand getCommand(Command commandName) {
        // Returns null for any Command not put in initCommands, which the open, close and execute
        // helpers check before calling.
        return commandMap != null ? commandMap.get(commandName) : null;
    }

    /**
     * 打开命令
     */
    private void openCommand(Command commandName) {
        BaseCommand command = getCommand(commandName);

        if (command != null) {
            command.open();
        }
    }

    /**
     * 关闭命令(做一些数据上的重置操作，并关闭某些操作状态)
     */
    private void closeCommand(Command commandName) {
        BaseCommand command = getCommand(commandName);

        if (command != null) {
            command.close();
        }
    }

    /**
     * 销毁命令
     */
    private void destoryCommand() {
        // Each command is destroyed, then the map is cleared so later lookups return null and the
        // null-checked helpers become no-ops.
        for (BaseCommand baseCommand : commandMap.values()) {
            baseCommand.destroy();
        }

        commandMap.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i(TAG, "ScreenSync onDetachedFromWindow ");
        super.onDetachedFromWindow();
        // Unregistering first stops EventBus events from reaching this view while its commands and
        // dialogs are being torn down.
        EventBus.getDefault().unregister(this);
        destoryCommand();
        DialogUtil.destoryClearHandwritingDialog();
        DialogUtil.destroyExitSPDialog();
        DialogUtil.destroyTwiceComfirmTipsDialog();
        // Typed arrays are recycled last; the color and eraser listeners read them, so no picker
        // callback may run after this point.
        brushIconResIds.recycle();
        eraserIconResIds.recycle();
    }

    /**
     * Applies the laser size, then records the size label for analytics, sending an empty string
     * when the value matches no predefined size.
     */
    private OnChildItemChangeListener onChangeCursorPointerListener = new OnChildItemChangeListener() {
        @Override
        public void onChangeValue(int pos, int size) {
            ((SPLaserCommand) getCommand(Command.LASER)).setSize(size);
            ToolSizePickView.SIZE_RADIO_ID index = LaserSizePickView.getSizeValue(context, size);
            DataAnalysisHelper.getInstance().getPutScreenDataHelper()
                    .eventScreenSynLaserPointerSetting(index == null ? "" : index.getText());
            // 做激光笔粗细设置的统计
        }
    };

    /**
     * The picker position selects both the color's icon and nothing else; for example pos 2 sets
     * the brush button to the third entry of brushIconResIds, and getResourceId returns 0 when
     * that index has no resource.
     */
    private OnChildItemChangeListener onChangeBrushColorListener = new OnChildItemChangeListener() {
        @Override
        public void onChangeValue(int pos, int color) {
            SpBrushCommand spBrushCommand = (SpBrushCommand)getCommand(Command.BRUSH);

            if (spBrushCommand != null) {
                spBrushCommand.setColor(color);
                psPutScreenSettingView.setBrushBtnIconRes(brushIconResIds.getResourceId(pos, 0));
                // The analytics label comes from the brush's current width, because this callback
                // only changes the color.
                ToolSizePickView.SIZE_RADIO_ID size = BrushSizePickView.getSizeValue(getContext(), spBrushCommand.getWidth());
                DataAnalysisHelper.getInstance().getPutScreenDataHelper()
                        .eventScreenSynBrushSetting(color, size != null ? size.getText() : "");
            }
        }
    };

    /**
     * Here the label is looked up by picker position rather than by pixel size, and the event also
     * carries the brush's current color.
     */
    private OnChildItemChangeListener onChangeBrushSizeListener = new OnChildItemChangeListener() {
        @Override
        public void onChangeValue(int pos, int size) {
            SpBrushCommand spBrushCommand = (SpBrushCommand)getCommand(Command.BRUSH);

            if (spBrushCommand != null) {
                spBrushCommand.setWidth(size);
                ToolSizePickView.SIZE_RADIO_ID index = ToolSizePickView.SIZE_RADIO_ID.getByPosition(pos);
                DataAnalysisHelper.getInstance().getPutScreenDataHelper()
                        .eventScreenSynBrushSetting(spBrushCommand.getColor(), index != null ? index.getText() : "");
            }
        }
    };

    private OnChildItemChangeListener onChangeEraserSizeListener = new OnChildItemChangeListener() {
        @Override
        public void onChangeValue(int pos, int size) {
            SPEraserCommand spEraserCommand = (SPEraserCommand)getCommand(Command.ERASER);

            if (spEraserCommand != null) {
                spEraserCommand.setSize(size);
                // The eraser button icon follows the chosen size through the same position index
                // used for eraserIconResIds.
                psPutScreenSettingView.setEraserBtnIconRes(eraserIconResIds.getResourceId(pos, 0));
                ToolSizePickView.SIZE_RADIO_ID index = ToolSizePickView.SIZE_RADIO_ID.getByPosition(pos);
                DataAnalysisHelper.getInstance().getPutScreenDataHelper()
                        .eventScreenSyncEraserSetting(index != null ? index.getText() : "");
            }
        }
    };

    /**
     * Sets and runs magnification only when a command is mapped, but the setting panel is hidden
     * in every case.
     */
    private OnChildItemChangeListener onChangeMagnifyTimesListener = new OnChildItemChangeListener() {
        @Override
        public void onChangeValue(int pos, int value) {
            SPMagnifyingCommand spMagnifyingCommand = (SPMagnifyingCommand) getCommand(Command.MAGNIFYING);

            if (spMagnifyingCommand != null) {
                spMagnifyingCommand.setFactor(value);
                executeCommand(Command.MAGNIFYING);
            }
            psPutScreenSettingView.hideSettingView();
        }
    };


    @Override
    public void onClick(View view, boolean isChecked) {
        // A view without this tag counts as a passive cancel, so the canvas visibility update at
        // the end is skipped unless the tag is explicitly false.
        Object obj = view.getTag(R.id.sp_passive_cancel_tag_key);
        boolean isPassiveCancel = obj == null ? true : (Boolean)obj;
        int viewId = view.getId();

        if (viewId == R.id.btn_put_screen_start) { // 开始按钮
            // Without screen capture permission data, mirroring cannot start and only a toast is
            // shown; with it, the second confirmation dialog decides.
            if (ScreenShotCommand.getResultData() != null) {
                if (ConstantUtils.PPT_PLAY_STATUS) { // 幻灯片放映状态
                    DataAnalysisHelper.getInstance().eventScreenSyncPlayPptBegin();
                } else {
                    DataAnalysisHelper.getInstance().eventScreenSyncBegin();
                }
                showTwiceComfirmTipsDialog();
            } else {
                ToastHelper.showShortToast(context, context.getString(R.string.put_screen_toast_not_permission));
            }
        } else if (viewId == R.id.btn_put_screen_stop) { // 退出按钮
            // 继续投屏,弹出是否退出提示框
            if (ConstantUtils.PPT_PLAY_STATUS) { // 幻灯片放映状态
                DataAnalysisHelper.getInstance().eventScreenSyncPlayPptExit();
            } else {
                DataAnalysisHelper.getInstance().eventScreenSyncExit();
            }
            showExitSPDialog();
        } else if (viewId == R.id.cv_put_screen_cursor_choice) { // 激光笔
            // The laser command runs on both select and deselect; selecting it also wipes any
            // strokes and disables the eraser tab since nothing is left to erase.
            executeCommand(Command.LASER);

            if (isChecked) { // 选中激光笔

                if (dvPutScreenShowView.getDrawLinesCount() > 0) { // 画布上有涂鸦
                    dvPutScreenShowView.clear(false); // 清除所有画线
                    psPutScreenSettingView.setEraserTabEnabled(false);
                }
            }
        } else if (viewId == R.id.cv_put_screen_brush_choice) { // 画笔
            executeCommand(Command.BRUSH);

            // Only an active deselect (tag false) clears strokes; a passive one, such as switching
            // to another tool, keeps them.
            if (!isChecked && !isPassiveCancel) {
                dvPutScreenShowView.clear(false); // 清除所有画线
                psPutScreenSettingView.setEraserTabEnabled(false);
            }
        } else if (viewId == R.id.cv_put_screen_zoom_choice) { // 放大镜
            // Selecting zoom only opens the panel; magnification itself starts from
            // onChangeMagnifyTimesListener when a factor is chosen.
            if (isChecked) {
                psPutScreenSettingView.showSettingView();
            } else {
                closeCommand(Command.MAGNIFYING);
            }
        } else if (viewId == R.id.cv_put_screen_eraser_choice) { // 橡皮擦
            executeCommand(Command.ERASER);

            // An active eraser deselect switches back to the brush and marks the click passive, so
            // the final step does not hide the canvas the brush still needs.
            if (!isChecked && !isPassiveCancel) {
                psPutScreenSettingView.openBrushButton();
                isPassiveCancel = true;
            }
        } else if (viewId == R.id.tv_put_screen_capture_screen_choice) { // 手机截屏投到pc
            // The panel is hidden before capturing so it is not in the screenshot; the analytics
            // value is read after the hide.
            psPutScreenSettingView.hideSettingView(); // 隐藏配置视图
            executeCommand(Command.SCREENSHOT);
            DataAnalysisHelper.getInstance().getPutScreenDataHelper()
                    .eventScreenSynCutOpen(psPutScreenSettingView.isSettingViewVisible() ? 0 : 1);
        } else if (viewId == R.id.cv_put_screen_writing_pad_choice) { // 白板 状态
            // Stored before setDrawCanvasVisiable runs below, so opening the board forces the
            // canvas visible.
            isOpenWritingBoard = isChecked;

            if (isChecked) { // 开启白板
                showWritingBoard();
                psPutScreenSettingView.openBrushButton();
                DataAnalysisHelper.getInstance().getPutScreenDataHelper()
                        .eventScreenSynWritingOpen(!psPutScreenSettingView.isSettingViewVisible() ? 1 : 0);
                psPutScreenSettingView.setWhiteBoardBtnIconRes(R.drawable.put_screen_write_board_on);
            } else {
                hideWritingBoard();
                // 根据记录的上一次选中的工具btn，显示画布
                isChecked = psPutScreenSettingView.getPreviousSelectTools() == SPToolsEnum.NONE ? false : true;

                int enabledIconResId = R.drawable.put_screen_write_board_enabled;

                DataAnalysisHelper.getInstance().getPutScreenDataHelper()
                        .evenScreenSynWritingClose(!psPutScreenSettingView.isSettingViewVisible() ? 1 : 0);

                psPutScreenSettingView.setWhiteBoardBtnIconRes(enabledIconResId);
            }
        }

        // Example: an active brush deselect with no board open posts the event with the canvas
        // flag false.
        if (!isPassiveCancel) {
            setDrawCanvasVisiable(isChecked);
        }
    }

    /**
     * 显示白板
     */
    private void showWritingBoard() {
        // The white background and fullscreen flag turn the transparent overlay into an opaque
        // whiteboard; hideWritingBoard reverses each of these four settings.
        tvWhiteBoardTitle.setVisibility(VISIBLE);
        ivCloseBoardBtn.setVisibility(VISIBLE);
        setBackgroundColor(Color.WHITE);
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * 关闭白板
     */
    private void hideWritingBoard() {
        tvWhiteBoardTitle.setVisibility(View.GONE);
        ivCloseBoardBtn.setVisibility(View.GONE);
        setBackgroundColor(Color.TRANSPARENT);
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * 退出PC同屏，并退出同屏浮窗
     */
    private void exitScreenProjection() {
        Log.i(TAG, "ScreenSync exitScreenProjection");
        // Stopping the service ends the floating window; the traffic reminder dialog is destroyed
        // separately because the dialog helper holds it.
        context.stopService(new Intent(context, FloatWindowsService.class));
        DialogUtil.destroyMoNetTipsDialog();// 销毁流量提示框
    }

    /**
     * 设置画布的显示状态
     */
    private void setDrawCanvasVisiable(boolean isNeedShowCanvasView) {
        // Panel flags are refreshed on every call so the posted event reflects the current
        // toolbar.
        spWindowSizeChangeEvent.setVisibleSettingView(psPutScreenSettingView.isSettingViewVisible());
        spWindowSizeChangeEvent.setVisibleSizeValueView(psPutScreenSettingView.isSettingSizeViewVisible());
        spWindowSizeChangeEvent.setVisibleColorValueView(psPutScreenSettingView.isSettingColorViewVisible());

        if (!isOpenWritingBoard) {
            spWindowSizeChangeEvent.setVisibleCanvasView(isNeedShowCanvasView);
            EventBus.getDefault().post(spWindowSizeChangeEvent);
        } else { // 开启白板, 不用关闭画板
            // In this branch isOpenWritingBoard is true, so the canvas is always reported visible
            // while the board is open.
            spWindowSizeChangeEvent.setVisibleCanvasView(isOpenWritingBoard);
            EventBus.getDefault().post(spWindowSizeChangeEvent);
        }
    }

    /**
     * 显示清除手写痕迹确认框
     */
    public void showClearHandwritingDialog() {
        DialogUtil.showClearHandwritingDialog(context, new OnDlgBtnCallBack() {
            @Override
            public void onConfirmBtn() {
                // Confirming wipes every stroke on the canvas; cancelling keeps them unchanged.
                dvPutScreenShowView.clear(false); // 清除所有画线
            }

            @Override
            public void onCancelBtn() {

            }
        });

    }

    /**
     * Must be called before any touch, click or configuration change reaches this view, since
     * those paths read the setting view and the event created by initToolsView.
     */
    public void setPsPutScreenSettingView(PutScreenSettingView psPutScreenSettingView) {
        this.psPutScreenSettingView = psPutScreenSettingView;
        initToolsView();
    }

    /**
     * 显示是否退出投屏的确认框
     */
    public void showExitSPDialog() {
        DialogUtil.showExitSPDialog(context, new OnDlgBtnCallBack() {
            @Override
            public void onConfirmBtn() {
                // The quit is recorded as slideshow or normal mode before the window is torn down.
                if (ConstantUtils.PPT_PLAY_STATUS) { // 幻灯片放映状态
                    DataAnalysisHelper.getInstance().eventScreenSyncPlayPptQuit();
                } else {
                    DataAnalysisHelper.getInstance().eventScreenSyncQuit();
                }
                ToastHelper.showShortToast(context, context.getString(R.string.put_screen_stop_putting));
                exitScreenProjection();
            }

            @Override
            public void onCancelBtn() {

            }
        });
    }

    /**
     * 显示危险操作防呆第二次提示弹层
     */
    private void showTwiceComfirmTipsDialog() {
        DialogUtil.showTwiceComfirmTipsDialog(context, new OnDlgBtnCallBack() {
            @Override
            public void onConfirmBtn() {
                // Once confirmed, mirroring is opened and the toolbar moves to its running state;
                // recoveryScreenInitState reverses both button changes.
                openCommand(Command.PUT_SCREEN);
                psPutScreenSettingView.setStartBtnEnabled(false);
                psPutScreenSettingView.setToolsTabEnabled(true);
            }

            @Override
            public void onCancelBtn() {

            }
        });
    }

    /**
     * 恢复同屏首次启动状态
     *
     * @param isStopScreenSync 是否结束同屏进程。 true = 走同屏流程； false = 不走同屏流程，因为还未进入这一同屏环节。
     */
    private void recoveryScreenInitState(boolean isStopScreenSync) {
        // Closing PUT_SCREEN is needed only once mirroring has been opened through the confirm
        // dialog.
        if (isStopScreenSync) {
            closeCommand(Command.PUT_SCREEN); // 停止同屏进程
        }

        // Guarded because a timeout event or the reminder callback may arrive before
        // setPsPutScreenSettingView has run.
        if (null != psPutScreenSettingView) {
            psPutScreenSettingView.setStartBtnEnabled(true); // 开始按钮可用
            psPutScreenSettingView.setToolsTabEnabled(false); // 工具栏按钮不可用
        }
    }

    /**
     * EventBus : 同屏超时后，恢复PC同屏首次开始状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScreenSyncTimeoutEvent event) {
        // A timeout happens after mirroring was opened, so true also closes the PUT_SCREEN
        // command.
        recoveryScreenInitState(true);
    }

    /**
     * EventBus : 退出同屏浮窗，需要时先弹出确认框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SPWindowExitEvent spWindowExitEvent) {

        // The event decides whether the user confirms first or the window closes at once.
        if (spWindowExitEvent.isShowTips()) {
            showExitSPDialog();
        } else {
            exitScreenProjection();
        }
    }

}
