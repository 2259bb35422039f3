/*
 * Shows a vertical strip of auxiliary toolbar buttons plus a stop-play button, all from an
 * inflated layout. initData replaces every row from a ButtonAttr list and draws each one through
 * ViewUtils.setButtonData. A row click forwards its ButtonAttr to the view listener only when that
 * button is enabled, while the stop button reports onStopPlayClick.
 */
package com.nd.pptshell.toolsetting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.common.util.DensityUtil;
import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.inter.ToolSettingViewListener;
import com.nd.pptshell.toolsetting.uitls.ViewUtils;
import com.nd.sdp.android.toolsetting.R;

import java.util.ArrayList;
import java.util.List;

public class ToolSettingLeftView extends LinearLayout implements View.OnClickListener {
    protected Context context;
    protected LinearLayout itemContainer;
    private List<ButtonAttr> attrs;
    private ToolSettingViewListener viewListener;
    private List<ViewHolder> viewHolders = new ArrayList<>();

    class ViewHolder {
        View itemView;
        TextView textView;
        ImageView imageView;
    }

    private ImageView stopPlayBtn;
    protected String mIdentifyTag;

    public ToolSettingLeftView(Context context) {
        super(context);
        initView(context);
    }

    public ToolSettingLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly, so
        // item_container and stop_play_btn can be found on this view.
        LayoutInflater.from(context).inflate(R.layout.pptshell_toolsetting_left_view, this);
        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        stopPlayBtn = (ImageView) findViewById(R.id.stop_play_btn);
        stopPlayBtn.setOnClickListener(this);
    }

    /**
     * Clears the old rows and holders before storing the new list, so repeated calls replace rows
     * rather than append them; a null or empty list leaves the container empty, and the stop
     * button outside it stays.
     */
    public void initData(List<ButtonAttr> data) {
        itemContainer.removeAllViews();
        viewHolders.clear();
        attrs = data;
        setDataToUI();
    }

    private void setDataToUI() {
        if (attrs != null && attrs.size() > 0) {
            for (int i = 0; i < attrs.size(); i++) {
                ViewHolder holder = new ViewHolder();
                ButtonAttr info = attrs.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.pptshell_toolsetting_left_item, null);
                holder. imageView = (ImageView) view.findViewById(R.id.item_img);
                holder.textView = (TextView) view.findViewById(R.id.item_text);
                holder.itemView = view;
                ViewUtils.setButtonData(holder.imageView, holder.textView, info, false);
                itemContainer.addView(view);
                viewHolders.add(holder);
                if (i > 0) {
                    // Rows after the first get 17dp of top padding as spacing; the first row sits
                    // flush at the top.
                    view.setPadding(0, DensityUtil.dip2px(context, 17), 0, 0);
                }
                view.setTag(i);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int)v.getTag();
                        // The attr is read from the stored list at click time, at the index kept
                        // in the row's tag.
                        ButtonAttr attr = attrs.get(pos);
                        if (attr.isEnable()) {
                            // Only the stop button checks for a null listener, so row clicks need
                            // setViewListener to have been called first.
                            viewListener.onLeftItemClick(attr);
                        }
                    }
                });
            }
        }
    }

    public void setViewListener(ToolSettingViewListener listener) {
        viewListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == stopPlayBtn && viewListener != null) {
            viewListener.onStopPlayClick();
        }
    }

    public String getIdentifyTag() {
        return mIdentifyTag;
    }

    public void setIdentifyTag(String identifyTag) {
        mIdentifyTag = identifyTag;
    }
}
