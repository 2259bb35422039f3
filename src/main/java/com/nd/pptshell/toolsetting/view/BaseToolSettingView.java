/*
 * Base Android toolbar view for tool settings, keyed by an identify tag that is read from XML. It
 * loads one panel's button attributes from ToolAttrManager and hands the right list to subclasses
 * as the main toolbar and the left list as the auxiliary one. User callbacks become ToolMessages
 * sent through ToolMessageDispatch, and dispatched messages are received while the view is
 * attached to a window. State lives in two places: this view's own currentPanelType and
 * childViewVisible fields, and the per-tag GlobalData record, which any view with the same tag
 * shares (panel type, init listener, child-view flag, chosen button and visibility). Subclasses
 * supply the layout, the animations, icon updates and the goForward/goBack navigation.
 */
package com.nd.pptshell.toolsetting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.nd.pptshell.toolsetting.annotation.MsgType;
import com.nd.pptshell.toolsetting.bean.ActionAttr;
import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.bean.MagicCustomData;
import com.nd.pptshell.toolsetting.bean.SettingAttr;
import com.nd.pptshell.toolsetting.bean.ToolAttr;
import com.nd.pptshell.toolsetting.common.GlobalData;
import com.nd.pptshell.toolsetting.common.ToolAttrManager;
import com.nd.pptshell.toolsetting.common.ToolMessageDispatch;
import com.nd.pptshell.toolsetting.inter.IToolMessageListener;
import com.nd.pptshell.toolsetting.inter.ToolInitDataListener;
import com.nd.pptshell.toolsetting.inter.ToolSettingViewListener;
import com.nd.pptshell.toolsetting.model.ToolMessage;
import com.nd.pptshell.toolsetting.type.ActionType;
import com.nd.pptshell.toolsetting.type.BrushModeType;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.type.ColorType;
import com.nd.pptshell.toolsetting.type.DispatchType;
import com.nd.pptshell.toolsetting.type.MagicType;
import com.nd.pptshell.toolsetting.type.PanelType;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.pptshell.toolsetting.type.SizeType;
import com.nd.pptshell.toolsetting.uitls.MsgUtils;
import com.nd.pptshell.toolsetting.uitls.ResourceUtil;
import com.nd.sdp.android.toolsetting.R;

import java.util.List;

public abstract class BaseToolSettingView extends RelativeLayout implements ToolSettingViewListener, IToolMessageListener {
    /**
     * Key for GlobalData, ToolAttrManager and message filtering. It falls back to
     * "tag_normal_play" when the XML attribute is missing or empty.
     */
    protected String mIdentifyTag;
    /**
     * This view's own panel type, which can lag behind the shared GlobalData panel type. onReceive
     * compares the two before redrawing.
     */
    protected PanelType currentPanelType;
    /**
     * Local child-view flag. It is reset by initData when a panel type is given and by clearData,
     * and dismiss checks it to decide on goBack.
     */
    private boolean childViewVisible;
    /**
     * Compared with dismissTime when the hide animation ends, so that a show() made during the
     * animation keeps the view visible.
     */
    private long showTime;
    private long dismissTime;
    /**
     * Visibility requested by syncStateWhenOrientationChange, applied when the delayed runnable
     * runs.
     */
    private int synVisibility;
    protected Context context;

    public BaseToolSettingView(Context context) {
        this(context, null);
    }

    public BaseToolSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mIdentifyTag is assigned before initView runs, so initView can already use the tag. The
     * typed array is recycled only after initView returns.
     */
    public BaseToolSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseToolSettingView,
                defStyleAttr, defStyleAttr);
        mIdentifyTag = typedArray.getString(R.styleable.BaseToolSettingView_identifyTag);
        if (TextUtils.isEmpty(mIdentifyTag)) {
            mIdentifyTag = "tag_normal_play";
        }
        initView(context);
        typedArray.recycle();
    }

    protected abstract void initView(Context context);

    /**
     * 初始化数据
     *
     * @param panelType 如果指定了类型，则根据指定类型重新设置当面板数据
     * @param listener  初始化监听
     */
    public void initData(PanelType panelType, ToolInitDataListener listener) {
        // With a panel type, this loads that panel and resets the local flags. With null, it
        // reloads the local currentPanelType without touching GlobalData; refreshUI uses this
        // form.
        ToolAttr toolAttr;
        if (panelType != null) {
            toolAttr = ToolAttrManager.getInstance(context, mIdentifyTag).getPanelData(panelType);
            setCurrentPanelType(panelType);
            setChildViewVisible(false);

            // The shared record is overwritten only when its panel differs from the requested one.
            // mDelayRunnable passes GlobalData's own panel type, so this is false there, and the
            // stored listener and isChildViewVisible survive for the runnable to read next.
            if (GlobalData.getData(mIdentifyTag).currentPanelType != currentPanelType) {
                GlobalData.getData(mIdentifyTag).currentPanelType = panelType;
                GlobalData.getData(mIdentifyTag).toolInitDataListener = listener;
                GlobalData.getData(mIdentifyTag).isChildViewVisible = false;
                GlobalData.getData(mIdentifyTag).childViewButtonAttr = null;
            }
        } else {
            toolAttr = ToolAttrManager.getInstance(context, mIdentifyTag).getPanelData(currentPanelType);
        }
        //前置处理
        if (listener != null) {
            // beforeInit may receive a null toolAttr when the manager has no data for the panel.
            listener.beforeInit(toolAttr);
        }

        List<ButtonAttr> mainToolbarAttrs = null;
        List<ButtonAttr> auxiliaryToolbarAttrs = null;
        // Without panel data, both lists stay null, and the subclass init methods are called with
        // null.
        if (toolAttr != null) {
            mainToolbarAttrs = toolAttr.getRight();
            auxiliaryToolbarAttrs = toolAttr.getLeft();
        }
        //初始化主工具面板数据
        initMainToolbarData(mainToolbarAttrs);

        //初始化副工具面板数据
        initAuxiliaryToolbarData(auxiliaryToolbarAttrs);

    }

    //根据当前数据回显UI
    public void refreshUI() {
        // Passing no listener means beforeInit is skipped. The null type means the shared
        // GlobalData fields stay as they are.
        initData(null, null);
    }

    /**
     * 初始化主工具面板数据
     *
     * @param buttonAttrs 按钮属性集
     */
    public abstract void initMainToolbarData(List<ButtonAttr> buttonAttrs);

    /**
     * 初始化副工具面板数据
     *
     * @param buttonAttrs 按钮属性集
     */
    public abstract void initAuxiliaryToolbarData(List<ButtonAttr> buttonAttrs);

    public abstract void goForward();

    public abstract void goBack();

    public void show() {
        // showTime is stamped before any animation starts, so a pending dismiss animation sees the
        // newer show when it ends.
        showTime = System.currentTimeMillis();
        setVisibility(View.VISIBLE);
        startAuxiliaryToolbarAnim(true);
        startMainToolbarAnim(true, null);
    }

    public void dismiss() {
        dismissTime = System.currentTimeMillis();
        startAuxiliaryToolbarAnim(false);
        // GONE is only set when the hide animation finishes. Example: dismiss at t=100 and show at
        // t=150 before the animation ends gives 150 < 100, which is false, so the view stays
        // visible.
        startMainToolbarAnim(false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (showTime < dismissTime) {
                    setVisibility(View.GONE);
                }
                // Checked again at animation end because goBack below runs only if the flag is set
                // at dismiss time. The flag can still be set when the animation finishes.
                if (isChildViewVisible()) {
                    goBack();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (isChildViewVisible()) {
            goBack();
        }
    }

    protected abstract void startMainToolbarAnim(boolean isShow, Animation.AnimationListener listener);

    protected abstract void startAuxiliaryToolbarAnim(boolean isShow);

    /**
     * Reads the shared GlobalData value, not the local currentPanelType field.
     */
    public PanelType getCurrentPanel() {
        return GlobalData.getData(mIdentifyTag).currentPanelType;
    }

    /**
     * Reads the shared child-view flag, not this view's childViewVisible field.
     */
    public boolean isInSecondarySettingPanel() {
        return GlobalData.getData(mIdentifyTag).isChildViewVisible;
    }

    /**
     * With no shared panel, the view is hidden at once. Otherwise the requested visibility is
     * stored and a rebuild is scheduled 500 ms later. removeCallbacks first collapses rapid
     * repeated calls into one run, and the last visibility passed wins.
     */
    public void syncStateWhenOrientationChange(int visiblity) {
        if (GlobalData.getData(mIdentifyTag).currentPanelType == null) {
            synVisibility = View.GONE;
            setVisibility(synVisibility);
        } else {
            synVisibility = visiblity;
            removeCallbacks(mDelayRunnable);
            postDelayed(mDelayRunnable, 500);
        }

    }

    /**
     * Rebuilds from GlobalData after the delay. The shared panel is checked again because it may
     * have become null during the wait, for example through clearData.
     */
    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (GlobalData.getData(mIdentifyTag).currentPanelType == null) {
                synVisibility = View.GONE;
                setVisibility(synVisibility);
            } else {
                // Restores the shared panel and its stored init listener. Then the shared
                // child-view flag decides between goForward and goBack. Visibility is applied
                // last, after the content is rebuilt.
                initData(GlobalData.getData(mIdentifyTag).currentPanelType, GlobalData.getData(mIdentifyTag).toolInitDataListener);

                if (GlobalData.getData(mIdentifyTag).isChildViewVisible) {
                    goForward();
                } else {
                    goBack();
                }
                setVisibility(synVisibility);
            }
        }
    };

    //工具设置回调监听
    @Override
    public void onLeftItemClick(ButtonAttr buttonAttr) {
        // Left-list clicks go straight to handleButtonClick, which itself ignores buttons without
        // an action.
        handleButtonClick(buttonAttr);
    }

    @Override
    public void onRightItemClick(ButtonAttr buttonAttr) {
        // Right-list buttons without an action are ignored here; buttonAttr must be non-null.
        ActionAttr action = buttonAttr.getAction();
        if (action != null) {
            handleButtonClick(buttonAttr);
        }
    }

    @Override
    public void onColorChange(ColorType colorType, ButtonType btnType) {
        // Looks up a drawable named after the button and colour, and applies it only if the id is
        // positive. It is stored in ToolAttrManager so later rebuilds keep it, then shown. The
        // colour message is sent whether or not an icon was found.
        int drawableId = findButtonIconResource(colorType, btnType);
        if (drawableId > 0) {
            ToolAttrManager.getInstance(context, mIdentifyTag).changeButtonIcon(btnType, drawableId);
            updateButtonIcon(btnType, drawableId);
        }
        ToolMessage message = ToolMessage.createColorMsg(colorType);
        message.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
        message.btnType = btnType;
        ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, message);
    }

    @Override
    public void onSizeChange(SizeType sizeType, ButtonType btnType) {
        // Same flow as onColorChange, with the size name in the drawable lookup and a size
        // message.
        int drawableId = findButtonIconResource(sizeType, btnType);
        if (drawableId > 0) {
            ToolAttrManager.getInstance(context, mIdentifyTag).changeButtonIcon(btnType, drawableId);
            updateButtonIcon(btnType, drawableId);
        }
        ToolMessage message = ToolMessage.createSizeMsg(sizeType);
        message.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
        message.btnType = btnType;
        ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, message);
    }

    @Override
    public void onBrushModeChange(BrushModeType brushMode, ButtonType btnType) {
        // Brush mode, magic type and custom data change no icon. Each only sends a message stamped
        // with the shared panel type and the button type.
        ToolMessage message = ToolMessage.createModeMsg(brushMode);
        message.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
        message.btnType = btnType;
        ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, message);
    }

    @Override
    public void onMagicTypeChange(MagicType magicType, ButtonType btnType) {
        ToolMessage message = ToolMessage.createMagicTypeMsg(magicType);
        message.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
        message.btnType = btnType;
        ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, message);
    }

    @Override
    public void onCustomDataChange(Object custom, ButtonType btnType) {
        ToolMessage message = ToolMessage.createCustomDataMsg(custom);
        message.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
        message.btnType = btnType;
        ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, message);
    }

    private int findButtonIconResource(ColorType colorType, ButtonType btnType) {
        // Builds "toolsetting_<button>_enable_<colour>" in lower case. The drawable id comes from
        // ResourceUtil by that name.
        String resourceName = new StringBuffer("toolsetting").append("_").append(btnType.toString())
                .append("_").append("enable").append("_").append(colorType.toString()).toString().toLowerCase();
        return ResourceUtil.getDrawableId(context, resourceName);
    }

    private int findButtonIconResource(SizeType sizeType, ButtonType btnType) {
        // Example: if the enum toString values are BUTTON_ERASER and SIZE_SMALL, the name is
        // "toolsetting_button_eraser_enable_size_small". That is the same drawable parseSizeIcon
        // uses for small.
        String resourceName = new StringBuffer("toolsetting").append("_").append(btnType.toString())
                .append("_").append("enable").append("_").append(sizeType.toString()).toString().toLowerCase();
        return ResourceUtil.getDrawableId(context, resourceName);
    }

    @Override
    public void onBackClick() {
        // Leaves the child view and replays the main toolbar show animation. Then it reports
        // BUTTON_BACK with the shared panel type.
        goBack();
        startMainToolbarAnim(true, null);
        ToolMessage message = ToolMessage.createBtnClickMsg(ButtonType.BUTTON_BACK);
        message.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
        ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, message);
    }

    @Override
    public void onCloseClick() {
        ToolMessage message = ToolMessage.createBtnClickMsg(ButtonType.BUTTON_CLOSE);
        message.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
        ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, message);
    }

    @Override
    public void onStopPlayClick() {
        // Unlike the back and close clicks, this message carries no panel type.
        ToolMessage message = ToolMessage.createBtnClickMsg(ButtonType.BUTTON_STOP_PLAY);
        ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, message);
    }

    @Override
    @MsgType(msgTypes = {DispatchType.UPDATE_STATUS, DispatchType.UPDATE_CUSTOM_UI, DispatchType.UPDATE_SWITCH_UI,
                         DispatchType.UPDATE_SIZE_UI})
    public void onReceive(ToolMessage msg) {
        // Messages for other tags are dropped. The annotation lists the four dispatch types this
        // listener handles.
        if (MsgUtils.isTagEquals(msg.msgTag, mIdentifyTag)) {
            boolean needRefresh = false;
            switch (msg.type) {
                case UPDATE_STATUS:
                    // A panel switch reloads the new panel without an init listener.
                    if (msg.isSwitchPanel && msg.panelType != null) {
                        initData(msg.panelType, null);
                    } else {
                        // Otherwise the change goes into the stored data first. The view is
                        // redrawn only when the shared panel is set and equals this view's local
                        // panel, so a view showing another panel is not refreshed.
                        ToolAttrManager.getInstance(context, mIdentifyTag).changeData(msg);
                        PanelType currentType = GlobalData.getData(mIdentifyTag).currentPanelType;
                        if (currentType != null) {
                            if (currentType == currentPanelType) {
                                needRefresh = true;
                            }
                        }
                        if (needRefresh) {
                            refreshUI();
                        }
                    }

                    break;
                case UPDATE_CUSTOM_UI:
                    // The payload is cast directly, so UPDATE_CUSTOM_UI messages are expected to
                    // carry MagicCustomData.
                    MagicCustomData data = (MagicCustomData) msg.data;
                    onRefreshCustomUI(data);
                    break;
                case UPDATE_SWITCH_UI:
                    if (msg.panelType != null && msg.btnType != null) {
                        // The child view is closed when it is open or when the panel changes,
                        // before the target panel is loaded.
                        if (isInSecondarySettingPanel() || msg.panelType != GlobalData.getData(mIdentifyTag).currentPanelType) {
                            goBack();
                        }
                        initData(msg.panelType, null);
                        // The eraser size is always read from the eraser panel's size setting,
                        // whatever panel the message names. Its position is then mapped to a
                        // SizeType by code.
                        int selPos = ToolAttrManager.getInstance(context, mIdentifyTag).querySettingSelected(PanelType.PANEL_ERASER, ButtonType.BUTTON_ERASER,
                                SettingType.SETTING_SIZE);
                        SizeType sizeType = SizeType.getTypeByCode(selPos);
                        // The eraser icon is updated only when the message marks the eraser as
                        // enabled. Both toolbars replay their show animation either way.
                        if (msg.isEraserEnable) {
                            int eraserSizeIcon = parseSizeIcon(sizeType);
                            ToolAttrManager.getInstance(context, mIdentifyTag).changeButtonIcon(ButtonType.BUTTON_ERASER, eraserSizeIcon);
                            updateButtonIcon(ButtonType.BUTTON_ERASER, eraserSizeIcon);
                        }
                        startMainToolbarAnim(true, null);
                        startAuxiliaryToolbarAnim(true);
                    }
                    break;

                case UPDATE_SIZE_UI:
                    // Looks up the message's button in the main (right) list. msg.sizeType must be
                    // non-null here, because its code is read.
                    ButtonAttr myAttr = getButtonAttr(msg.panelType, msg.btnType);
                    if (myAttr != null) {
                        setSettingPos(myAttr, msg.settingType, msg.sizeType.getCode());
                        // The button is recorded as the shared child-view button. With the child
                        // view open, goForward is called again; otherwise only the button icon
                        // changes.
                        GlobalData.getData(mIdentifyTag).childViewButtonAttr = myAttr;
                        if (isInSecondarySettingPanel()) {
                            goForward();
                        } else {
                            int sizeDrawable = parseSizeIcon(msg.sizeType);
                            ToolAttrManager.getInstance(context, mIdentifyTag).changeButtonIcon(msg.btnType, sizeDrawable);
                            updateButtonIcon(msg.btnType, sizeDrawable);
                        }
                    }
                // UPDATE_SIZE_UI falls through to this empty default, so nothing further runs.
                default:
            }
        }
    }

    /**
     * Maps the three sizes to eraser icons; any other value, including null, gives 0. The eraser
     * drawables are also used when the size message names a different button.
     */
    private int parseSizeIcon(SizeType sizeType) {
        int resid = 0;
        if (sizeType == SizeType.SIZE_SMALL) {
            resid = R.drawable.toolsetting_button_eraser_enable_size_small;
        } else if (sizeType == SizeType.SIZE_MIDDLE) {
            resid = R.drawable.toolsetting_button_eraser_enable_size_middle;
        } else if (sizeType == SizeType.SIZE_LARGE) {
            resid = R.drawable.toolsetting_button_eraser_enable_size_large;
        }
        return resid;
    }

    //更新魔法笔2级面板数据
    public abstract void onRefreshCustomUI(MagicCustomData data);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, so a detached view receives no dispatched messages.
        ToolMessageDispatch.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ToolMessageDispatch.getInstance().removeListener(this);

    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change, including those from dismiss and the delayed runnable, is
        // mirrored into the shared record first.
        GlobalData.getData(mIdentifyTag).visiblity = visibility;
        super.setVisibility(visibility);
    }

    //清理资源
    public void clearData() {
        // Resets both the local fields and the shared record. After this,
        // syncStateWhenOrientationChange and the runnable only hide the view, as long as the
        // shared panel type is null.
        setCurrentPanelType(null);
        setChildViewVisible(false);
        GlobalData.getData(mIdentifyTag).clear();
    }

    protected void setCurrentPanelType(PanelType currentPanelType) {
        this.currentPanelType = currentPanelType;
    }

    protected void setChildViewVisible(boolean visible) {
        childViewVisible = visible;
    }

    protected boolean isChildViewVisible() {
        return childViewVisible;
    }

    /**
     * Dispatches on the action type of the clicked button. Buttons without an action do nothing.
     */
    protected void handleButtonClick(ButtonAttr buttonAttr) {
        ActionAttr actionAttr;
        if ((actionAttr = buttonAttr.getAction()) != null) {
            ButtonType btnType = ButtonType.getTypeByCode(buttonAttr.getType());
            ActionType actionType = ActionType.getTypeByCode(actionAttr.getType());
            switch (actionType) {
                // Only reports the click, stamped with the shared panel type.
                case ACTION_CALLBACK:
                    ToolMessage msg1 = ToolMessage.createBtnClickMsg(btnType);
                    msg1.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
                    ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, msg1);
                    break;
                // The target panel is loaded before the message is built, so msg2 carries the
                // switched-to panel type. Both toolbars then replay their show animation.
                case ACTION_SWITCH:
                    PanelType switchType = PanelType.getTypeByCode(actionAttr.getSwitchType());
                    initData(switchType, null);
                    ToolMessage msg2 = ToolMessage.createSwitchMsg(btnType);
                    msg2.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
                    ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, msg2);
                    startMainToolbarAnim(true, null);
                    startAuxiliaryToolbarAnim(true);
                    break;
                // The button is stored as the shared child-view button before goForward runs. The
                // click message is created for the button, but its btnType is then set to
                // BUTTON_SETTING.
                case ACTION_SETTING:
                    startMainToolbarAnim(true, null);
                    GlobalData.getData(mIdentifyTag).childViewButtonAttr = buttonAttr;
                    goForward();
                    ToolMessage msg3 = ToolMessage.createBtnClickMsg(btnType);
                    msg3.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
                    msg3.btnType = ButtonType.BUTTON_SETTING;
                    ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, msg3);
                    break;
                case ACTION_SELECT:
                    // Flips the select flag on this button attribute and redraws, then reports the
                    // new state.
                    boolean bSelect = !buttonAttr.isSelect();
                    buttonAttr.setSelect(bSelect);
                    refreshUI();
                    ToolMessage msg = ToolMessage.createSelectedMsg(btnType, bSelect);
                    msg.panelType = GlobalData.getData(mIdentifyTag).currentPanelType;
                    ToolMessageDispatch.getInstance().sendMessage(mIdentifyTag, msg);
                    break;
                default:
            }
        }
    }

    @Override
    public void onButtonChange(ButtonType buttonType, int iconId) {
        // Only positive icon ids are stored and shown; zero or negative ids are ignored.
        if (iconId > 0) {
            ToolAttrManager.getInstance(context, mIdentifyTag).changeButtonIcon(buttonType, iconId);
            updateButtonIcon(buttonType, iconId);
        }
    }

    protected abstract void updateButtonIcon(ButtonType buttontype, int drawableId);

    /**
     * Returns the first main-list button of the given type. It returns null when the panel data,
     * the list, or a match is missing.
     */
    private ButtonAttr getButtonAttr(PanelType panelType, ButtonType btnType) {
        ToolAttr toolAttr = ToolAttrManager.getInstance(context, mIdentifyTag).getPanelData(panelType);
        if (toolAttr != null) {
            List<ButtonAttr> right = toolAttr.getRight();
            if (right != null) {
                ButtonAttr resultAttr = null;
                for (ButtonAttr attr : right) {
                    if (ButtonType.getTypeByCode(attr.getType()) == btnType) {
                        resultAttr = attr;
                        break;
                    }
                }
                return resultAttr;
            }
        }
        return null;
    }

    /**
     * Changes the selected position only for ACTION_SETTING buttons, on the first setting of the
     * matching type. In every other case it does nothing.
     */
    private void setSettingPos(ButtonAttr buttonAttr, SettingType settingType, int pos) {
        ActionAttr actionAttr = buttonAttr.getAction();
        if (actionAttr != null) {
            ActionType actionType = ActionType.getTypeByCode(actionAttr.getType());
            if (actionType == ActionType.ACTION_SETTING) {
                List<SettingAttr> values = actionAttr.getValues();
                if (values != null) {
                    SettingAttr sAttr = null;
                    for (SettingAttr attr : values) {
                        if (SettingType.getTypeByCode(attr.getType()) == settingType) {
                            sAttr = attr;
                            break;
                        }
                    }
                    if (sAttr != null) {
                        sAttr.setSelectedPos(pos);
                    }
                }
            }
        }
    }

}
