/*
 * Builds the landscape panel's main column from a list of ButtonAttr. initData inflates one item
 * per button into a vertical container and keeps a parallel list of holders, so index i in the
 * list, the container and the holders all refer to the same button. Icon updates and lookups by
 * position go through those holders. The container is created in afterInit and given to the base
 * as the top view, and the close control as the bottom view.
 */
package com.nd.pptshell.toolsetting.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.uitls.ViewUtils;
import com.nd.sdp.android.toolsetting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The landscape panel's main right column: one item per main button, and a close button under
 * them. Clicks on enabled items go to onRightItemClick.
 */
public class ToolSettingRightMain extends ToolSettingRightBase {

    private LinearLayout itemContainer;
    private List<ButtonAttr> list;
    private final List<ViewHolder> holders = new ArrayList<>();
    private String mIdentifyTag;

    public ToolSettingRightMain(Context context) {
        super(context);
    }

    public void setIdentifyTag(String identifyTag) {
        mIdentifyTag = identifyTag;
    }

    public void initData(List<ButtonAttr> data) {
        // A null list becomes empty, so getList and updateButtonIcon can loop without checks; a
        // non-null list is kept as given, not copied.
        list = data == null ? new ArrayList<ButtonAttr>() : data;
        // Items and holders are cleared together so their positions stay aligned with the new
        // list.
        itemContainer.removeAllViews();
        holders.clear();
        for (final ButtonAttr attr : list) {
            // Inflated with the container as parent but not attached, so the layout's parameters
            // apply; it is added below.
            View item = LayoutInflater.from(context).inflate(R.layout.pptshell_toolsetting_left_item, itemContainer, false);
            ViewUtils.setButtonData((ImageView) item.findViewById(R.id.item_img),
                    (TextView) item.findViewById(R.id.item_text), attr, false);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isEnable is read at tap time from the same attr object, so a button disabled
                    // later swallows its clicks.
                    if (attr.isEnable() && viewListener != null) {
                        viewListener.onRightItemClick(attr);
                    }
                }
            });
            itemContainer.addView(item);
            ViewHolder holder = new ViewHolder();
            holder.itemView = item;
            holder.imageView = (ImageView) item.findViewById(R.id.item_img);
            holders.add(holder);
        }
    }

    public List getList() {
        return list;
    }

    /** Shows the new icon on the items of that button. */
    public void updateButtonIcon(ButtonType buttonType, int drawableId) {
        if (list == null) {
            return;
        }
        // Stops at the shorter of the list and the holders. Every item whose type matches gets the
        // icon, so two items of one type both change.
        for (int i = 0; i < list.size() && i < holders.size(); i++) {
            if (ButtonType.getTypeByCode(list.get(i).getType()) == buttonType) {
                holders.get(i).imageView.setImageResource(drawableId);
            }
        }
    }

    /** The holder of the item at that place in the column, or null. */
    public ViewHolder getItemViewHolder(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public static class ViewHolder {
        public View itemView;
        public ImageView imageView;
    }

    @Override
    protected BACKGROUND_STYLE getBackgroundStyle() {
        return BACKGROUND_STYLE.MAIN_STYLE;
    }

    @Override
    protected void afterInit() {
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(VERTICAL);
    }

    @Override
    protected float getSectionY() {
        return 0;
    }

    @Override
    protected View getTopView(LinearLayout.LayoutParams params) {
        return itemContainer;
    }

    @Override
    protected View getBottomView(RelativeLayout.LayoutParams params) {
        // The close control is a plain text view made here and given to the base as the bottom
        // view; a tap calls onCloseClick.
        TextView close = new TextView(getContext());
        close.setText("X");
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onCloseClick();
                }
            }
        });
        return close;
    }

    @Override
    protected int getBottomHeight() {
        return 0;
    }
}
