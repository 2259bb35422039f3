/*
 * Shows a horizontal radio group of six colour buttons and maps the checked button to a colour
 * from an integer array resource. The COLOR_RADIO_ID ordinal of the checked button is the index
 * into mColorList, so the enum order, the button ids and the array order must match. A check
 * updates currentColorValue and reports the position and colour to the listener; setSelectPosition
 * also sets the value itself. The outer margins of the first and sixth buttons are set at
 * construction and again from onLayout when the orientation flag changes.
 */
package com.nd.pptshell.tools.screenprojection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nd.pptshell.R;
import com.nd.pptshell.experience.util.CollectionUtils;
import com.nd.pptshell.tools.screenprojection.interfaces.OnChildItemChangeListener;
import com.nd.pptshell.util.DeviceUtil;
import com.nd.pptshell.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolColorPickView extends RadioGroup {

    /**
     * Cached orientation flag; onLayout compares it with a fresh reading to detect a switch.
     */
    private boolean isPort;

    // 顺序修改，会导致和 radioId 顺序不对应，导致出错
    private enum COLOR_RADIO_ID {
        RED(R.id.rb_put_screen_color_1),
        BLUE(R.id.rb_put_screen_color_2),
        YELLOW(R.id.rb_put_screen_color_3),
        GREEN(R.id.rb_put_screen_color_4),
        BLACK(R.id.rb_put_screen_color_5),
        WHITE(R.id.rb_put_screen_color_6);

        private int id;

        COLOR_RADIO_ID(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Linear scan over the six constants; returns null for any id that is not one of the six
         * buttons.
         */
        public static COLOR_RADIO_ID getEnumById(int id) {
            COLOR_RADIO_ID[] ids = COLOR_RADIO_ID.values();
            for (COLOR_RADIO_ID cid : ids) {
                if (cid.getId() == id) {
                    return cid;
                }
            }
            return null;
        }
    }

    /**
     * Both sizes are in dp and go through dip2px before use.
     */
    private final int COLOR_VALUE_HEIGHT = 57;
    private final int LAYOUT_PADDING = 22;
    private OnChildItemChangeListener onChangeColorListener;
    private int currentColorValue;
    private List<Integer> mColorList = new ArrayList<Integer>();
    // 第一个颜色按钮
    private RadioButton rbButton1;

    // 第六个颜色按钮
    private RadioButton rbButton6;

    private int padding;

    public ToolColorPickView(Context context) {
        this(context, null);
    }

    public ToolColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isPort = ScreenUtils.getScreenOrientation(context);
        // padding must be set before initView, because initView calls screenSwitchAdaptation,
        // which reads it.
        padding = ScreenUtils.dip2px(getContext(), LAYOUT_PADDING);
        initColorResource();
        initView(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        boolean currentOrientation = ScreenUtils.getScreenOrientation(getContext());
        // Margins are reapplied only when the orientation actually changes, so a normal layout
        // pass does not call setLayoutParams again.
        if (isPort != currentOrientation) {
            isPort = currentOrientation;
            screenSwitchAdaptation();
        }
    }

    /**
     * 横竖屏切换适配
     */
    private void screenSwitchAdaptation() {
        int groupPadding;
        if (!isPort) {
            // 横屏
            int screenWidth = DeviceUtil.getWidth(getContext());
            // Example: with screenWidth 1280, settingViewWidth is 838 and groupPadding is (1280 -
            // 838) / 2 + padding = 221 + padding. In portrait only padding is used.
            int settingViewWidth = 838 * screenWidth / 1280;
            groupPadding = ((screenWidth - settingViewWidth) / 2) + padding;
        }
        else {
            groupPadding = padding;
        }
        // Only the outer edges change: a left margin on the first button and a right margin on the
        // sixth. setLayoutParams applies the edited params again.
        LayoutParams rbParam1 = (LayoutParams) rbButton1.getLayoutParams();
        rbParam1.setMargins(groupPadding, 0, 0, 0);
        rbButton1.setLayoutParams(rbParam1);

        // 设置第6个颜色按钮的右边距
        LayoutParams rbParam6 = (LayoutParams) rbButton6.getLayoutParams();
        rbParam6.setMargins(0, 0, groupPadding, 0);
        rbButton6.setLayoutParams(rbParam6);
    }

    private void initColorResource() {
        // Clearing first means a repeat call replaces the colours instead of appending duplicates.
        if (mColorList.size() > 0) {
            mColorList.clear();
        }
        // The array order defines the position of each colour; position 0 goes with the first
        // button.
        colors = getResources().getIntArray(R.array.screen_projection_tool_colors);
        for (int color : colors) {
            mColorList.add(Integer.valueOf(color));
        }
    }

    private int[] colors;

    private void initView(Context context) {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.view_put_screen_tool_color_pick, this, true);

        rbButton1  = (RadioButton) findViewById(R.id.rb_put_screen_color_1);
        rbButton6 = (RadioButton) findViewById(R.id.rb_put_screen_color_6);

        // The group fills the parent's width and is a fixed 57dp high, with its buttons centred.
        LinearLayout.LayoutParams rgParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(context, COLOR_VALUE_HEIGHT));
        rgParams.gravity = Gravity.CENTER;
        setGravity(Gravity.CENTER);
        setLayoutParams(rgParams);

        // Runs after rbButton1 and rbButton6 are found, since it changes their layout params.
        screenSwitchAdaptation();
        setOrientation(LinearLayout.HORIZONTAL);
        // 设置背景
        setBackgroundResource(R.drawable.bg_put_screen_tool_attribute);
        // 设置选中变化监听器
        this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                // Example: checking rb_put_screen_color_3 gives YELLOW, ordinal 2, so the colour
                // is mColorList.get(2).
                int pos = COLOR_RADIO_ID.getEnumById(radioButtonId).ordinal();
                currentColorValue = mColorList.get(pos);
                if (onChangeColorListener != null) {
                    onChangeColorListener.onChangeValue(pos, currentColorValue);
                }
            }
        });
    }

    /**
     * 根据位置获取 mColorList 集合里的颜色值，集合为空时返回 -1
     *
     * @param position 颜色在集合中的位置
     */
    public int getPositionByColorValue(int position) {
        // Returns -1 only when the list is empty; a position outside the list goes to List.get
        // unchecked.
        if (!CollectionUtils.isEmpty(mColorList)) {
            return mColorList.get(position);
        }
        return -1;
    }

    /**
     * 获取当前颜色值
     */
    public int getCurrentColorValue() {
        return currentColorValue;
    }

    /**
     * 设置要选择的按钮
     *
     * @param position 参数是数组中的位置
     */
    public void setSelectPosition(int position) {
        // position must be 0 to 5; it picks the button by enum ordinal and the colour by the same
        // list index.
        int checkId = COLOR_RADIO_ID.values()[position].getId(); // 按钮 id
        check(checkId);
        currentColorValue = mColorList.get(position);
    }

    public void setOnChangeColorListener(OnChildItemChangeListener listener) {
        onChangeColorListener = listener;
    }
}
