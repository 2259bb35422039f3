/*
 * Builds a dialog anchored at the bottom that shows a cover image, an optional play icon, a title
 * and a clickable list of operations. Callers fill a Builder and call build, which hands itself to
 * the private constructor. The constructor inflates the layout, binds the Builder's values into
 * its views, wires the list through OperateListAdapter, and lets DialogBuilder produce the Dialog
 * kept in mDialog. A row click goes from that row's listener through the adapter to the Builder's
 * Callback2, with the item and its position.
 */
package com.nd.pptshell.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.callback.Callback2;
import com.nd.sdp.imapp.fix.Hack;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

public class OperateDialog {

    private Dialog mDialog;

    /**
     * Reads the Builder's fields directly; any field that was never set stays false or null and is
     * passed to the views as it is.
     */
    private OperateDialog(Builder builder) {
        Context context = builder.mActivity;

        // Inflated with no parent because the view is handed to DialogBuilder rather than attached
        // here.
        View contentView = LayoutInflater.from(context).inflate(
            R.layout.dialog_view_operate, null);
        ImageView ivCover = (ImageView) contentView.findViewById(R.id.iv_cover);
        ImageView ivPlay = (ImageView) contentView.findViewById(R.id.iv_play);
        TextView ivTitle = (TextView) contentView.findViewById(R.id.iv_title);
        RecyclerView rvItemList = (RecyclerView) contentView.findViewById(R.id.rv_item_list);

        // Decodes the cover as a bitmap cropped to fill ivCover, with dialog_ic_image shown until
        // it loads.
        Glide.with(context)
            .load(builder.mCoverUri)
            .asBitmap()
            .placeholder(R.drawable.dialog_ic_image)
            .centerCrop()
            .into(ivCover);
        ivPlay.setVisibility(builder.mIsShowPlayButton ? View.VISIBLE : View.GONE);
        ivTitle.setText(builder.mTitle);
        // A vertical LinearLayoutManager, so operations stack one per row in list order.
        rvItemList.setLayoutManager(new LinearLayoutManager(context));
        OperateListAdapter adapter = new OperateListAdapter(
            context, builder.mOperateItemList);
        // The listener may be null; the adapter then ignores clicks.
        adapter.setOnItemClickListener(builder.mOnItemClickListener);
        rvItemList.setAdapter(adapter);

        DialogBuilder dialogBuilder = new DialogBuilder(builder.mActivity);
        dialogBuilder.setContentView(contentView);
        // Padding is zeroed, so only the inflated layout's own spacing applies.
        dialogBuilder.setContentViewPadding(0, 0, 0, 0);
        dialogBuilder.showAtBottom(true);
        mDialog = dialogBuilder.build();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void show() {
        if(mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Collects the settings for OperateDialog. Each setter returns the builder for chaining, and
     * every call to build makes a new dialog from the current values.
     */
    public static final class Builder {
        private Activity mActivity;
        private boolean mIsShowPlayButton;
        private String mTitle;
        private String mCoverUri;
        private List<OperateItem> mOperateItemList;
        private Callback2<OperateItem, Integer> mOnItemClickListener;

        public Builder(Activity activity) {
            mActivity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public OperateDialog build() {
            return new OperateDialog(this);
        }

        public Builder setIsShowPlayButton(boolean isShowPlayButton) {
            this.mIsShowPlayButton = isShowPlayButton;
            return this;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setCoverUri(String coverUri) {
            this.mCoverUri = coverUri;
            return this;
        }

        /**
         * Supplies the rows in display order; each OperateItem becomes one row.
         */
        public Builder setOperateItemList(List<OperateItem> operateItemList) {
            this.mOperateItemList = operateItemList;
            return this;
        }

        public Builder setOnItemClickListener(Callback2<OperateItem, Integer> onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
            return this;
        }
    }

    /**
     * Data for one row. Text and icon are displayed, and isShowDivider toggles the row's v_line
     * view. The tag is never displayed, but the click callback receives the whole item, so the tag
     * can tell operations apart.
     */
    public static class OperateItem {
        private String tag;
        private boolean isShowDivider;
        private Drawable icon;
        private String text;

        public OperateItem() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public OperateItem(String tag, boolean isShowDivider, Drawable icon, String text) {
            this.tag = tag;
            this.isShowDivider = isShowDivider;
            this.icon = icon;
            this.text = text;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public boolean isShowDivider() {
            return isShowDivider;
        }

        public void setShowDivider(boolean showDivider) {
            isShowDivider = showDivider;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class OperateListAdapter extends EasyRVAdapter<OperateItem> {
        private Callback2<OperateItem, Integer> mOnItemClickListener;

        public OperateListAdapter(Context context, List<OperateItem> list) {
            super(context, list, R.layout.dialog_item_operate);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected void onBindData(EasyRVHolder viewHolder, final int position, final OperateItem item) {
            TextView tvName = viewHolder.getView(R.id.tv_name);
            ImageView ivIcon = viewHolder.getView(R.id.iv_icon);
            View vLine = viewHolder.getView(R.id.v_line);

            tvName.setText(item.getText());
            ivIcon.setImageDrawable(item.getIcon());
            vLine.setVisibility(item.isShowDivider() ? View.VISIBLE : View.GONE);
            viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks.
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.call(item, position);
                    }
                }
            });
        }

        public void setOnItemClickListener(Callback2<OperateItem, Integer> onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }
    }
}
