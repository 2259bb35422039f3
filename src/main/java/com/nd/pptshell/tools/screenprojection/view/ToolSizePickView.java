/*
 * Builds an abstract size-picker row: a label and a three-button radio group whose checked button
 * selects a size from the int array a subclass returns from getToolSizeRes. The SIZE_RADIO_ID
 * ordinal is the shared index into that array, so the enum, the button ids and the array must
 * agree in order. The constructor calls getToolSizeRes and, through initView, getToolLabel before
 * any subclass field initialisers run, so those methods must not depend on subclass instance
 * state. Checks update currentSize and notify the listener, and padding is adapted again whenever
 * onLayout sees the orientation flag change.
 */
package com.nd.pptshell.tools.screenprojection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.tools.screenprojection.interfaces.OnChildItemChangeListener;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.ScreenUtils;

public abstract class ToolSizePickView extends RelativeLayout {

    /**
     * Cached orientation flag, compared in onLayout to detect a switch.
     */
    private boolean isPort;

    public enum SIZE_RADIO_ID {
        SIZE_S(R.id.rb_tool_size_s, "小"),
        SIZE_M(R.id.rb_tool_size_m, "中"),
        SIZE_L(R.id.rb_tool_size_l, "大");

        private int id;
        private String text;

        SIZE_RADIO_ID(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public int getId() {
            return this.id;
        }

        public String getText() {
            return this.text;
        }

        /**
         * Returns null when no constant has the given button id.
         */
        public static SIZE_RADIO_ID getEnumById(int id) {
            SIZE_RADIO_ID[] ids = SIZE_RADIO_ID.values();
            for (SIZE_RADIO_ID cid : ids) {
                if (cid.getId() == id) {
                    return cid;
                }
            }
            return null;
        }

        /**
         * Scans ordinals, so it returns null for any pos outside 0 to 2.
         */
        public static SIZE_RADIO_ID getByPosition(int pos) {
            SIZE_RADIO_ID[] ids = SIZE_RADIO_ID.values();
            for (SIZE_RADIO_ID sizeRadioId : ids) {
                if (sizeRadioId.ordinal() == pos) {
                    return sizeRadioId;
                }
            }
            return null;
        }
    }

    private final static int SIZE_VALUE_HEIGHT = 44;

    private OnChildItemChangeListener onChangeSizeListener;
    private int currentSize;
    private View dashLine;
    private TextView tvToolName;
    private RadioGroup rgSizeGroup;
    /**
     * Indexed by SIZE_RADIO_ID ordinal, so it needs at least three entries for every button to
     * map.
     */
    private int[] toolSizes;

    /**
     * 获取工具类型名称
     */
    public abstract String getToolLabel();

    /**
     * 获取工具尺寸数组
     */
    public abstract int[] getToolSizeRes();

    public ToolSizePickView(Context context) {
        this(context, null);
    }

    public ToolSizePickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolSizePickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isPort = ScreenUtils.getScreenOrientation(context);
        // getToolSizeRes is called from the superclass constructor, before the subclass
        // constructor body runs.
        toolSizes = getToolSizeRes();
        initView(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean currentOrientation = ScreenUtils.getScreenOrientation(getContext());
        // Adaptation runs only on an orientation change, not on every layout pass.
        if (isPort != currentOrientation) {
            isPort = currentOrientation;
            screenSwitchAdaptation();
        }
    }

    /**
     * 横竖屏切换适配
     */
    private void screenSwitchAdaptation() {

        LayoutParams groupParams = (LayoutParams) rgSizeGroup.getLayoutParams();

        if (!isPort) {
            // 横屏
            int screenWidth = DeviceUtil.getWidth(getContext());
            // Example: with screenWidth 1920, settingViewWidth is 838 * 1920 / 1280 = 1257 and
            // paddingFix is (1920 - 1257) / 2 = 331 with integer division. The label is padded on
            // the left and the group on the right by that amount.
            int settingViewWidth = 838 * screenWidth / 1280;
            int paddingFix = (screenWidth - settingViewWidth) / 2;
            tvToolName.setPadding(paddingFix, 0, 0, 0);
            rgSizeGroup.setPadding(0, 0, paddingFix, 0);
            groupParams.setMargins(0, 0, 0, 0);
        }
        else {
            // 竖屏值
            tvToolName.setPadding(0, 0, 0, 0);
            rgSizeGroup.setPadding(0, 0, 0, 0);
            groupParams.setMargins(0, 0, ScreenUtils.dip2px(getContext(), 9), 0);
        }

    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_put_screen_tool_size, this, true);
        // The row fills the parent's width and is a fixed 44dp high.
        FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, SIZE_VALUE_HEIGHT));
        setLayoutParams(rlParams);
        // 设置背景
        setBackgroundResource(R.drawable.bg_put_screen_tool_attribute);

        dashLine = findViewById(R.id.tv_tool_size_value_line);
        tvToolName = (TextView) findViewById(R.id.tv_tool_size_name);
        rgSizeGroup = (RadioGroup) findViewById(R.id.rg_tool_size_group);
        // getToolLabel is also called during construction, so its result must not rely on subclass
        // fields.
        tvToolName.setText(getToolLabel());

        rgSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                // Example: checking rb_tool_size_m gives SIZE_M, ordinal 1, so currentSize becomes
                // toolSizes[1].
                int pos = SIZE_RADIO_ID.getEnumById(radioButtonId).ordinal();
                currentSize = toolSizes[pos];
                if (onChangeSizeListener != null) {
                    onChangeSizeListener.onChangeValue(pos, currentSize);
                }
            }
        });

        // Called last, because it uses tvToolName and rgSizeGroup, which are only set above.
        screenSwitchAdaptation();
    }

    /**
     * 获取当前尺寸
     */
    public int getCurrentSizeValue() {
        return currentSize;
    }

    /**
     * 设置选中第几个
     */
    public void setSelectPosition(int position) {
        // position must be 0 to 2, and toolSizes must have an entry at that index.
        int checkId = SIZE_RADIO_ID.values()[position].getId(); // 按钮 id
        rgSizeGroup.check(checkId);
        currentSize = toolSizes[position];
    }

    /**
     * 设置尺寸变化的监听
     */
    public void setOnChangeSizeListener(OnChildItemChangeListener listener) {
        onChangeSizeListener = listener;
    }

    /**
     * 设置虚线的显示态
     */
    public void setDashLineVisiable(boolean isVisiable) {
        // GONE removes the line from layout, while VISIBLE shows it.
        dashLine.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }

    /**
     * 判断虚线是否显示
     */
    public boolean isDashLineVisiable() {
        return dashLine.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the constant at the first index whose size equals value. Example: with {2, 4, 8},
     * value 4 gives index 1, which is SIZE_M, and value 5 falls back to index 0, SIZE_S. A null
     * array also gives SIZE_S, and a match at index 3 or later gives null.
     */
    public static SIZE_RADIO_ID getSizeValue(int[] toolSize, int value) {
        int selectIndex = 0;
        if (toolSize != null) {
            for (int i = 0; i < toolSize.length; i++) {
                if (toolSize[i] == value) {
                    selectIndex = i;
                    break;
                }
            }
        }
        return SIZE_RADIO_ID.getByPosition(selectIndex);
    }
}
