/*
 * A custom three-tab toolbar strip that slides a shaped highlight (the mask layout) under the
 * selected tab and lets callers relabel or permanently hide tab items. Clicks on the tabs or on
 * the highlight become a position that goes to selectTab and then to the registered
 * OnTabClickListener. selectTab picks a cached background, computes a clamped target X from the
 * view width, and animates the highlight and two side lines together. The selected tab's label is
 * hidden when the slide finishes. Items marked invisible stay hidden on every later visibility
 * change.
 */
package com.nd.pptshell.toolbar.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.common.bean.MakeShape;
import com.nd.pptshell.common.bean.Size;
import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.MakeShapeUtils;
import com.nd.pptshell.toolbar.R;
import com.nd.pptshell.toolbar.common.ToolKeyEnum;

import java.util.HashSet;
import java.util.Set;

public class ToolbarNewTab extends LinearLayout implements View.OnClickListener {

    private static final int POS_COMMON = ToolKeyEnum.COMMON_TOOLS.getCode();  // 常用工具
    private static final int POS_CLASS = ToolKeyEnum.CLASS_TOOLS.getCode();    // 班级工具
    private static final int POS_IT = ToolKeyEnum.IT_TOOLS.getCode();  // 资源工具

    private LinearLayout btnLayout;
    private View commonText;
    private View classText;
    private View itText;
    private View closeLayout;
    private ImageView closeImg;
    private TextView closeText;
    private ImageView leftLine;
    private ImageView rightLine;

    private LinearLayout shapeLayout;

    /**
     * Translation X that the highlight was last sent to; each new slide starts here.
     */
    private float currentX;

    /**
     * Overhang in pixels (13dp) that lets the highlight extend past either edge of the strip.
     */
    private int xDis;

    private int currentPos;

    private Drawable mMaskDrawable;

    private Drawable mBorderViewDrawable;

    private Drawable shapeBg;

    private Drawable shapeBgDark;

    /**
     * Highlight width in pixels; it stays 0 until getShapeDrawable first runs.
     */
    private int maskWidth;

    private Context context;

    private boolean isFirst = true;

    private View tabText;

    public interface OnTabClickListener {
        void onTabClick(int pos);
    }

    private OnTabClickListener listener;

    /**
     * store tab items which set to invisible
     */
    private Set<View> mTabItemInvisibleSet = new HashSet<>();

    public ToolbarNewTab(Context context) {
        super(context);

        init(context);
    }

    public ToolbarNewTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Inflates the layout, wires the tab and highlight clicks, and selects the common tab. That
     * first selection builds the dark background, which also sets maskWidth.
     */
    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.pptshell_toolbar_tab_view, this);

        mMaskDrawable = context.getResources().getDrawable(R.drawable.pptshell_toolbar_bt_mask_dra);

        mBorderViewDrawable = context.getResources().getDrawable(R.drawable.pptshell_toolbar_bt_border_dra);

        btnLayout = (LinearLayout) findViewById(R.id.btn_layout);

        commonText = findViewById(R.id.common_tv);

        classText = findViewById(R.id.class_tv);

        itText = findViewById(R.id.it_tv);

        closeLayout = findViewById(R.id.close_layout);

        closeImg = (ImageView) findViewById(R.id.close_icon_img);

        closeText = (TextView) findViewById(R.id.close_icon_text);

        tabText = findViewById(R.id.tv_tab);

        commonText.setOnClickListener(this);

        classText.setOnClickListener(this);

        itText.setOnClickListener(this);

        leftLine = (ImageView) findViewById(R.id.left_line);

        rightLine = (ImageView) findViewById(R.id.right_line);

        shapeLayout = (LinearLayout) findViewById(R.id.shape_layout);

        shapeLayout.setOnClickListener(this);
        xDis = DensityUtil.dip2px(context, 13);

        currentX = -xDis;

        if (isFirst) {
            isFirst = false;
            selectTab(POS_COMMON);
        }
    }

    /**
     * Builds each of the two backgrounds only on first use and then reuses it. This call also
     * fills maskWidth before selectTab reads it.
     */
    private void setMaskerBg(int pos) {
        if (pos > POS_COMMON) {
            if (shapeBg == null) {
                shapeBg = getShapeDrawable(context.getResources().getDrawable(R.drawable.pptshell_toolbar_common_bg));
            }
        } else {
            if (shapeBgDark == null) {
                shapeBgDark = getShapeDrawable(context.getResources().getDrawable(R.drawable.pptshell_toolbar_dark_bg));
            }
        }

        shapeLayout.setBackground(pos > 0 ? shapeBg : shapeBgDark);
    }

    @Override
    public void onClick(View v) {
        // -1 marks a view that is none of the tabs; selectTab ignores it and no listener is
        // notified.
        int pos = -1;
        if (v == commonText) {
            pos = POS_COMMON;
        } else if (v == classText) {
            // Clicking the class or IT tab while it is already selected toggles back to the common
            // tab.
            pos = currentPos == POS_CLASS ? POS_COMMON : POS_CLASS;
        } else if (v == itText) {
            pos = currentPos == POS_IT ? POS_COMMON : POS_IT;
        } else if (v == shapeLayout) {
            pos = POS_COMMON;
        }

        selectTab(pos);

        if (listener != null && pos >= 0) {
            listener.onTabClick(pos);
        }
    }

    public void selectTab(int pos) {
        if (pos < 0)
            return;

        // Positive positions show the close area; position 0 shows the tab label view with its
        // image selected.
        if (pos > 0) {
            closeLayout.setVisibility(VISIBLE);
            tabText.setVisibility(GONE);
        } else {
            closeLayout.setVisibility(GONE);
            tabText.setVisibility(VISIBLE);
            View v = tabText.findViewById(R.id.img_tab);
            if (v != null) {
                v.setSelected(true);
            }
        }

        setMaskerBg(pos);

        // Before the first layout pass the measured width is 0, so the device width is used
        // instead.
        int width = getMeasuredWidth();

        if (width <= 0)
            width = DeviceUtil.getWidth(context);

        float itemWidth = (float) (width * 1.0 / 3);

        float centerX = (float) (pos * itemWidth + itemWidth * 1.0 / 2);

        // Centres the highlight on its third of the width, then clamps it. For example, width
        // 1080, highlight 456px and overhang 39px: pos 0 gives 180 - 228 = -48, clamped to -39.
        // Pos 1 gives 312. Pos 2 gives 672, capped at 1080 - 456 + 39 = 663.
        float toX = (float) (centerX - maskWidth * 1.0 / 2);

        if (toX <= 0) {
            toX = -xDis;
        }

        if (toX > width - maskWidth + xDis) {
            toX = width - maskWidth + xDis;
        }

        final int position = pos;

        doTranAnimation(shapeLayout, currentX, toX, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // All labels are shown while sliding, except those in mTabItemInvisibleSet.
                setTabItemVisibility(commonText, VISIBLE);
                setTabItemVisibility(classText, VISIBLE);
                setTabItemVisibility(itText, VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A slide that ends after a newer selection has started must not hide the wrong
                // label.
                if (position == currentPos) {
                    resetTabTextVisibility(position);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The side lines move in step with the highlight, offset by -width and by +maskWidth.
        doTranAnimation(leftLine, currentX - width, toX - width, null);

        doTranAnimation(rightLine, currentX + maskWidth, maskWidth + toX, null);

        // Updated at once, so a selection made mid-slide starts from the target, not from the
        // on-screen position.
        currentX = toX;
        currentPos = pos;
    }

    private void resetTabTextVisibility(int pos) {
        if (pos == POS_COMMON) {
            setTabItemVisibility(commonText, INVISIBLE);
        } else if (pos == POS_CLASS){
            setTabItemVisibility(classText, INVISIBLE);
        } else if (pos == POS_IT) {
            setTabItemVisibility(itText, INVISIBLE);
        }
    }

    /**
     * Also sets maskWidth to 152dp. The mask height keeps the mask drawable's aspect ratio, and
     * the view is 48dp tall.
     */
    private Drawable getShapeDrawable(Drawable bg) {
        maskWidth = DensityUtil.dip2px(context, 152);
        int maskHeight = maskWidth * mMaskDrawable.getIntrinsicHeight() / mMaskDrawable.getIntrinsicWidth();

        int height = DensityUtil.dip2px(context, 48);

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        MakeShape shape = new MakeShape(context);
        shape.setViewSize(new Size(maskWidth, height));
        shape.setBackgroundSize(new Size(maskWidth, maskHeight));
        shape.setImgSize(new Size(maskWidth, maskHeight));
        shape.setBgDrawable(bg);
        shape.setBorderDrawable(mBorderViewDrawable);
        shape.setMaskDrawable(mMaskDrawable);

        return MakeShapeUtils.makeShape(shape);
    }

    /**
     * Animates translationX over 300ms; the listener is optional.
     */
    private void doTranAnimation(View view, float fromX, float toX, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        animator.setDuration(300);
        if (listener != null) {
            animator.addListener(listener);
        }

        animator.start();
    }

    private void doPickUpAnimation() {
        AnimationSet set = new AnimationSet(true);

        ScaleAnimation a1 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f);
        set.addAnimation(a1);

        ScaleAnimation a2 = new ScaleAnimation(1.1f, 1f, 1.1f, 1.0f);
        set.addAnimation(a2);

        set.setDuration(600);

        findViewById(R.id.anim_panel).startAnimation(set);
    }

    public void setTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Index 0 maps to the common tab, 1 to the IT tab and 2 to the class tab. Any other index
     * returns null, which the setters below ignore.
     */
    private View getTabItemView(int tabIndex) {
        View tabItemView = null;

        if (tabIndex == 0) {
            tabItemView = commonText;
        } else if (tabIndex == 1) {
            tabItemView = itText;
        } else if (tabIndex == 2) {
            tabItemView = classText;
        }

        return tabItemView;
    }

    public void setTabItemData(int tabIndex, @StringRes int textResId,
            @DrawableRes int iconResId) {
        View itemView = getTabItemView(tabIndex);

        if (itemView != null) {
            // A plain TextView item gets only the text, and the icon is dropped.
            if (itemView instanceof TextView) {
                ((TextView) itemView).setText(textResId);
            } else if (itemView instanceof ViewGroup) {
                // A group item must hold an ImageView at child 0 and a TextView at child 1, or the
                // casts throw.
                ViewGroup viewGroup = (ViewGroup) itemView;
                ImageView ivIcon = (ImageView) viewGroup.getChildAt(0);
                TextView tvText = (TextView) viewGroup.getChildAt(1);

                ivIcon.setImageResource(iconResId);
                tvText.setText(textResId);
            }
        }
    }

    /**
     * The item is never removed from the set, so it stays hidden for the life of this view.
     */
    public void setTabItemInvisible(int tabIndex) {
        View itemView = getTabItemView(tabIndex);

        if (itemView != null) {
            mTabItemInvisibleSet.add(itemView);
            itemView.setVisibility(INVISIBLE);
        }
    }

    private void setTabItemVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }

        /* view is not included in mTabItemInvisibleSet then it will be set to the visibility,
         * otherwise will not be set, and will always be invisible */
        if (!mTabItemInvisibleSet.contains(view)) {
            view.setVisibility(visibility);
        } else {
            view.setVisibility(INVISIBLE);
        }
    }
}
