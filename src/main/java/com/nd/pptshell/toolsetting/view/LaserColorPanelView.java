/*
 * Builds a vertical column of laser color rows, one for each entry in the color list that
 * GlobalData holds for this view's identify tag. Each row shows an icon and a label found by
 * resource name. Each row's selection background is stored in views at the row's index, so a
 * position from a click or from setSelectedColor maps straight to its highlight. lastSelectedView
 * tracks the one visible highlight, so selecting another row hides it, and a click also reports
 * the position to the listener as a laser color setting.
 */
package com.nd.pptshell.toolsetting.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.toolsetting.common.GlobalData;
import com.nd.pptshell.toolsetting.inter.SettingAttrClickListener;
import com.nd.pptshell.toolsetting.type.SettingType;
import com.nd.sdp.android.toolsetting.R;

import java.util.ArrayList;
import java.util.List;

public class LaserColorPanelView extends LinearLayout{
    protected SettingAttrClickListener listener;

    /**
     * Holds the selected_bg views, not the rows themselves; index i matches position i in the
     * color list.
     */
    protected List<View> views = new ArrayList<>();
    protected Context context;
    protected String mIdentifyTag;

    public LaserColorPanelView(Context context) {
        super(context,null);
        this.context = context;
        initView(context);
    }

    public LaserColorPanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * Only this constructor assigns mIdentifyTag before initView runs, and initView reads the
     * color list through that tag; the other two constructors build while the tag is still null.
     */
    public LaserColorPanelView(Context context, String identifyTag) {
        super(context,null);
        this.context = context;
        mIdentifyTag = identifyTag;
        initView(context);
    }

    protected View lastSelectedView;
    protected void initView(Context context) {
        setOrientation(VERTICAL);
        // Clearing both the child rows and views keeps the indexes of the two aligned if initView
        // runs again.
        removeAllViews();
        views.clear();
        for (int i = 0; i < GlobalData.getData(mIdentifyTag).laserColorList.size(); i++) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.pptshell_toolsetting_land_laser_color_item,null);
            final View selectedBg = view.findViewById(R.id.selected_bg);
            selectedBg.setVisibility(INVISIBLE);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_img);
            TextView textView = (TextView) view.findViewById(R.id.item_txt);
            String color = GlobalData.getData(mIdentifyTag).laserColorList.get(i).parseToString();
            setImage(imageView, color);
            setText(textView, color);
            views.add(selectedBg);
            // Every row gets weight 1, so the rows split the panel height evenly.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            // The tag carries the row index, which onClick reads back to find both the highlight
            // in views and the position reported to the listener.
            view.setTag(i);
            addView(view, lp);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int)v.getTag();
                    setImageSelect(views.get(pos), true);
                    if (listener != null) {
                        listener.onItemClick(SettingType.SETTING_LASER_COLOR, pos);
                    }
                }
            });
        }
    }

    protected void setImage(ImageView imageView, String color) {
        try {
            // For a color string c this looks up the drawable pptshell_toolsetting_laser_c;
            // getIdentifier returns 0 when no such drawable exists, and 0 selects the default
            // icon.
            String drawableStr = "pptshell_toolsetting_laser_" + color;
            int id = context.getResources().getIdentifier(drawableStr,"drawable", context.getPackageName());
            imageView.setImageResource(id != 0 ? id : R.drawable.pptshell_toolsetting_default_icon);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.pptshell_toolsetting_default_icon);
        }
    }

    protected void setText(TextView textView, String color) {
        try {
            String textStr = "pptshell_toolsetting_string_" + color;
            int id = context.getResources().getIdentifier(textStr,"string", context.getPackageName());
            // An id of 0 makes setText throw Resources.NotFoundException, so a missing string
            // resource falls through to the catch and the raw color string is shown instead.
            textView.setText(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            textView.setText(color);
        }
    }

    /**
     * When showing a view other than the last one, the previous highlight is set to GONE first.
     * Only a selection updates lastSelectedView, so hiding a view leaves the record unchanged, and
     * reselecting the same row just keeps it visible.
     */
    protected void setImageSelect(View bgView, boolean isSelected) {
        if (lastSelectedView != null && lastSelectedView != bgView) {
            if (isSelected) {
                lastSelectedView.setVisibility(GONE);
            }
        }

        if (isSelected) {
            bgView.setVisibility(VISIBLE);
        } else {
            bgView.setVisibility(GONE);
        }

        if (isSelected) {
            lastSelectedView = bgView;
        }

    }

    /**
     * Highlights the row at pos and hides the previous one as INVISIBLE. A pos below 0 or past the
     * list end falls back to row 0, so with three colors, pos 5 highlights the first row; that
     * fallback needs at least one row. Unlike a click, this does not notify the listener.
     */
    public void setSelectedColor(int pos) {
        if (pos >= 0 && pos < GlobalData.getData(mIdentifyTag).laserColorList.size()) {
            String color = GlobalData.getData(mIdentifyTag).laserColorList.get(pos).parseToString();
            if (lastSelectedView != null) {
                lastSelectedView.setVisibility(INVISIBLE);
            }
            views.get(pos).setVisibility(VISIBLE);
            lastSelectedView = views.get(pos);
        } else {
            if (lastSelectedView != null) {
                lastSelectedView.setVisibility(INVISIBLE);
            }
            views.get(0).setVisibility(VISIBLE);
            lastSelectedView = views.get(0);
        }
    }

    public void setItemClickListener(SettingAttrClickListener listener) {
        this.listener = listener;
    }

    public String getIdentifyTag() {
        return mIdentifyTag;
    }

    public void setIdentifyTag(String identifyTag) {
        mIdentifyTag = identifyTag;
    }
}
