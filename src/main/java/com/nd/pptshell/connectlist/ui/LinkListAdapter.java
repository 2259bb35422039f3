/*
 * Adapter behind the link list. It keeps its own list of ExtendLinkInfo, binds connected records
 * to a layout with cover and page details and all others to a compact layout, and answers the
 * ISwipeMenuAdapter rules so only visible, disconnected rows can swipe. Records whose isVisible
 * flag is off stay in the list but their row view is set to GONE. Rename taps go to
 * OnRenameListener, and the cover image is left to an ImageLoadDelegate.
 */
package com.nd.pptshell.connectlist.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.ui.RoundedImageView;
import com.nd.pptshell.common.util.StringUtils;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.connectlist.ImageLoadDelegate;
import com.nd.pptshell.connectlist.model.ExtendLinkInfo;
import com.nd.pptshell.connectlist.utils.DateUtil;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.ui.connectlist.R;

import java.util.ArrayList;
import java.util.List;

public class LinkListAdapter extends BaseAdapter implements ISwipeMenuAdapter {
    public static final int ITEM_TYPE_CONNECT = 0;
    public static final int ITEM_TYPE_DISCONNECT = 1;
    /**
     * Must equal the number of distinct values getItemViewType can return (0 and 1), since
     * ListView recycles views by type.
     */
    private final int ITEM_TYPE_COUNT = 2;

    private Context mContext;
    /**
     * Owned by the adapter: setDataList copies into it, while getDataList returns this same list,
     * so a caller who changes it must call notifyDataSetChanged.
     */
    private List<ExtendLinkInfo> mDataList;
    private OnRenameListener mRenameListener;
    private ImageLoadDelegate mThumbnailLoadDelegate;

    public LinkListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * A null or empty input clears the rows; the adapter is notified in every case.
     */
    public void setDataList(List<ExtendLinkInfo> list) {
        mDataList.clear();
        if (list != null && list.size() > 0) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<ExtendLinkInfo> getDataList() {
        return mDataList;
    }

    public void setThumbnailLoadDelegate(ImageLoadDelegate delegate) {
        mThumbnailLoadDelegate = delegate;
    }

    @Override
    public boolean isCanSwipe(int position) {
        // Example: a visible disconnected row gives true, while a connected row or a hidden
        // disconnected row gives false.
        return getItemViewType(position) == ITEM_TYPE_DISCONNECT && mDataList.get(position).getIsVisible();
    }

    @Override
    public boolean isCanTouch(int position) {
        // Hidden rows refuse touches, so the list view drops downs that land on them.
        return mDataList.get(position).getIsVisible();
    }

    public void setOnRenameListener(OnRenameListener listener) {
        mRenameListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDataList.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        ExtendLinkInfo data = mDataList.get(position);
        // Because the type follows the connection flag, a recycled view always holds the matching
        // holder, which makes the getTag casts below hold.
        return data.isConnected() ? ITEM_TYPE_CONNECT : ITEM_TYPE_DISCONNECT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ExtendLinkInfo data = mDataList.get(position);
        switch (getItemViewType(position)) {
            case ITEM_TYPE_CONNECT:
                if (convertView == null) {
                    convertView = getConvertView(mConnectHolderCreator);
                }
                final ConnectItemViewHolder connectHolder = (ConnectItemViewHolder) convertView.getTag();
                connectHolder.setData(data);
                // The listener is replaced on every bind because a recycled view's old listener
                // captured a different record.
                connectHolder.mRlRename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRenameListener != null) {
                            mRenameListener.onRename(data);
                        }
                    }
                });

                // Loading is left entirely to the delegate; with none set, nothing is loaded into
                // the cover here.
                if (mThumbnailLoadDelegate != null) {
                    mThumbnailLoadDelegate.loadImage(connectHolder.mIvCover);
                }
                // Only the record at index 1 is checked, whatever the connected row's position.
                // Example: with three rows and row 1 hidden, this becomes true and the divider
                // under row 0 is hidden. With a single row, position 0 is also the last row, so
                // its divider is hidden anyway.
                boolean isFirstDividerInvisible = false;
                if (mDataList.size() >= 2) {
                    isFirstDividerInvisible = mDataList.get(1).getIsVisible() ? false : true;
                }
                boolean isInvisible = position == mDataList.size() - 1 || (position == 0 && isFirstDividerInvisible);
                connectHolder.mDivider.setVisibility(isInvisible ? View.GONE : View.VISIBLE);
                break;
            case ITEM_TYPE_DISCONNECT:
                if (convertView == null) {
                    convertView = getConvertView(mDisconnectHolderCreator);
                }
                final DisconnectItemViewHolder disconnectHolder = (DisconnectItemViewHolder) convertView.getTag();
                disconnectHolder.setData(data);
                disconnectHolder.mRlRename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRenameListener != null) {
                            mRenameListener.onRename(data);
                        }
                    }
                });
                // The last row never shows a divider.
                disconnectHolder.mDivider.setVisibility(position == mDataList.size() - 1 ? View.GONE : View.VISIBLE);
                break;
        }
        // A hidden record keeps its position and only its view is set to GONE; a recycled view is
        // set back to VISIBLE when it is bound to a visible record.
        convertView.setVisibility(data.getIsVisible() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * The holder is stored as the view's tag, which getView reads back when the view is recycled.
     */
    private <T> View getConvertView(ViewHolderCreator<T> creator) {
        View convertView = View.inflate(mContext, creator.getItemViewId(), null);
        T viewHolder = creator.createViewHolder(convertView);
        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Reuses the compact row's views and binding, then adds the presentation details.
     */
    private class ConnectItemViewHolder extends DisconnectItemViewHolder {
        RoundedImageView mIvCover;
        TextView mTvTotalPage;
        TextView mTvFileName;
        TextView mTvCurPage;

        ConnectItemViewHolder(View convertView) {
            super(convertView);
            mIvCover = (RoundedImageView) convertView.findViewById(R.id.iv_cover);
            mTvTotalPage = (TextView) convertView.findViewById(R.id.tv_total_page);
            mTvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
            mTvCurPage = (TextView) convertView.findViewById(R.id.tv_cur_page);
        }

        @Override
        void setData(ExtendLinkInfo data) {
            super.setData(data);
            // These two lines run after super.setData on purpose, so they overwrite the time text
            // and icon it set.
            mTvTime.setText(R.string.label_connected);
            mIvIcon.setImageResource(R.drawable.icon_pc_connected);
            mTvFileName.setText(data.getPptFileName());
            // The page numbers are passed as format arguments to the string resources.
            mTvTotalPage.setText(mContext.getString(R.string.label_page, data.getPptTotalPage()));
            mTvCurPage.setText(mContext.getString(R.string.label_cur_play_page, data.getPptCurPage()));

        }
    }

    private class DisconnectItemViewHolder {
        ImageView mIvIcon;
        TextView mTvName;
        TextView mTvTime;
        RelativeLayout mRlRename;
        View mDivider;

        DisconnectItemViewHolder(View convertView) {
            mIvIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            mRlRename = (RelativeLayout) convertView.findViewById(R.id.rl_rename);
            mDivider = convertView.findViewById(R.id.divider);
        }

        void setData(ExtendLinkInfo data) {
            // A non-empty remark takes priority over the PC name. If both are empty, the name view
            // is not set.
            String displayName = TextUtils.isEmpty(data.getPcRemark()) ? data.getPcName() : data.getPcRemark();
            if (!TextUtils.isEmpty(displayName)) {
                displayName = StringUtils.subStringWithEmoji(displayName, 0, displayName.length());
                mTvName.setText(displayName);
            }

            // A null time leaves the time view as it was.
            if (data.getTime() != null) {
                mTvTime.setText(formatTime(data.getTime()));
            }

            if (data.isConnectable()) {
                mIvIcon.setImageResource(R.drawable.icon_pc_connectable);
            } else {
                mIvIcon.setImageResource(R.drawable.icon_pc);
            }
        }

        /**
         * 15 * 60 * 1000 = 900,000 ms.
         */
        final long FIFTEEN_MINUTES = 15 * 60 * 1000;
        /**
         * Compares against server time rather than the device clock. Example: a server time of
         * 1,000,000 and t of 200,000 differ by 800,000, which is at most 900,000, so the "just
         * now" label is shown. A t ahead of server time also gives a negative difference and "just
         * now". Older times use DateUtil, and any exception returns an empty string.
         */
        protected String formatTime(long t) {
            String result = "";
            try {
                long serverTime = ServerTimeUtils.getRealTime();
                result = serverTime - t <= FIFTEEN_MINUTES ? mContext.getResources().getString(R.string.label_just_now)
                        : DateUtil.getCommonDateFormatString(mContext, t);
            } catch (Exception e) {
            }
            return result;
        }
    }

    interface OnRenameListener {
        void onRename(LinkInfo info);
    }

    /**
     * Pairs a layout resource with its holder factory so getConvertView can inflate and tag either
     * row type the same way.
     */
    private interface ViewHolderCreator<T> {
        int getItemViewId();

        T createViewHolder(View convertView);
    }

    /**
     * Builds compact rows for records that are not connected.
     */
    private ViewHolderCreator<? extends DisconnectItemViewHolder> mDisconnectHolderCreator = new ViewHolderCreator<DisconnectItemViewHolder>() {
        @Override
        public int getItemViewId() {
            return R.layout.item_disconnect;
        }

        @Override
        public DisconnectItemViewHolder createViewHolder(View convertView) {
            return new DisconnectItemViewHolder(convertView);
        }
    };

    /**
     * Builds detail rows for the connected record.
     */
    private ViewHolderCreator<? extends ConnectItemViewHolder> mConnectHolderCreator = new ViewHolderCreator<ConnectItemViewHolder>() {
        @Override
        public int getItemViewId() {
            return R.layout.item_connect;
        }

        @Override
        public ConnectItemViewHolder createViewHolder(View convertView) {
            return new ConnectItemViewHolder(convertView);
        }
    };
}
