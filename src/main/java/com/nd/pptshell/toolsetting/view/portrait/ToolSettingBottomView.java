/*
 * Builds a horizontal bar of tool buttons from two lists of ButtonAttr and ends it with a close
 * label. initData must run before anything else: it rebuilds the children and the holders list
 * together. Each button's click is passed to the listener as a left or right item click, but only
 * while its attr is enabled. getItemViewHolder and updateButtonIcon reach the buttons through that
 * holders list.
 */
package com.nd.pptshell.toolsetting.view.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.inter.ToolSettingViewListener;
import com.nd.pptshell.toolsetting.type.ButtonType;
import com.nd.pptshell.toolsetting.uitls.ViewUtils;
import com.nd.sdp.android.toolsetting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The portrait panel's bottom bar: the auxiliary buttons, the main buttons, and a close button.
 * Clicks on enabled buttons go to the panel as left or right item clicks.
 */
public class ToolSettingBottomView extends LinearLayout {

    public static class ViewHolder {
        public View itemView;
        public ImageView imageView;
        public TextView textView;
        public ButtonAttr attr;
    }

    /**
     * Holds one holder per button, left ones first and then right ones, in the same order as the
     * child views; the close label has no holder, so a position past the last button gives null.
     */
    private final List<ViewHolder> holders = new ArrayList<>();
    private ToolSettingViewListener viewListener;

    public ToolSettingBottomView(Context context) {
        this(context, null);
    }

    public ToolSettingBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setViewListener(ToolSettingViewListener viewListener) {
        this.viewListener = viewListener;
    }

    /** Rebuilds the bar: the auxiliary (left) buttons, then the main (right) ones, then close. */
    public void initData(List<ButtonAttr> left, List<ButtonAttr> right) {
        // Clears the views and the holders together so they stay in step; without this, a second
        // initData would add duplicate buttons.
        removeAllViews();
        holders.clear();
        add(left, true);
        add(right, false);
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
        // The close label is added last so it always sits at the end of the bar.
        addView(close);
    }

    private void add(List<ButtonAttr> attrs, final boolean isLeft) {
        // A null list adds no buttons.
        if (attrs == null) {
            return;
        }
        for (final ButtonAttr attr : attrs) {
            final ViewHolder holder = new ViewHolder();
            // The root is passed with attachToRoot false, so the item is inflated against this
            // layout but added below with its own params.
            holder.itemView = LayoutInflater.from(getContext()).inflate(R.layout.pptshell_toolsetting_left_item, this, false);
            holder.imageView = (ImageView) holder.itemView.findViewById(R.id.item_img);
            holder.textView = (TextView) holder.itemView.findViewById(R.id.item_text);
            holder.attr = attr;
            ViewUtils.setButtonData(holder.imageView, holder.textView, attr, false);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isEnable is read at click time, so a disabled button stays silent and sends
                    // no click.
                    if (!attr.isEnable() || viewListener == null) {
                        return;
                    }
                    if (isLeft) {
                        viewListener.onLeftItemClick(attr);
                    } else {
                        viewListener.onRightItemClick(attr);
                    }
                }
            });
            // Zero width with weight 1 makes the buttons share the width left after the close
            // label equally; with 2 left and 3 right buttons, each gets a fifth of it.
            addView(holder.itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            holders.add(holder);
        }
    }

    /** The holder of the button at that place in the bar, or null. */
    public ViewHolder getItemViewHolder(int position) {
        // With 5 buttons, positions 0 to 4 return holders; -1 or 5 return null.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public void updateButtonIcon(ButtonType buttonType, int drawableId) {
        for (ViewHolder holder : holders) {
            // Every holder whose type matches gets the new icon; if none match, nothing changes.
            if (ButtonType.getTypeByCode(holder.attr.getType()) == buttonType) {
                holder.imageView.setImageResource(drawableId);
            }
        }
    }
}
