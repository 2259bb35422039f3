/*
 * Lists FileItems for picking in the shared file row layout, with the checkbox, the space beside
 * it, the more icon and the downloaded icon all hidden. Folders, found by resource type, show the
 * entry icon and no size. Tapping any row, folder or file alike, posts a FileChooseFinishEvent on
 * the default EventBus carrying the activity, the item and the requestCode set through
 * setRequestCode.
 */
package com.nd.sdp.android.netdisk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.common.view.EllipsizeMiddleTextView;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.event.FileChooseFinishEvent;
import com.nd.sdp.android.netdisk.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件选择器adapter
 */
public class NetDiskFileChooserAdapter extends AbstractListAdapter<FileItem> {
    /**
     * Stays 0 until setRequestCode is called; it is copied into each posted event.
     */
    private int requestCode;

    public NetDiskFileChooserAdapter(Context context) {
        super(context);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_net_disk_file, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FileItem fileItem = getItem(position);
        // A row counts as a folder only when its resource type equals the DIR ordinal.
        boolean isFolder = fileItem.getResType() == FileItem.ResType.DIR.ordinal();
        UiHelper.setFileIcon(context, viewHolder.ivImage, viewHolder.ivVideoIcon, fileItem);
        viewHolder.tvName.setText(fileItem.getDisplayName());
        viewHolder.tvName.setTag(fileItem.getIdentifier());
        viewHolder.tvSize.setVisibility(isFolder ? View.GONE : View.VISIBLE);
        // Folders get empty size text as well as a hidden view, so a recycled row keeps no stale
        // size.
        viewHolder.tvSize.setText(isFolder ? "" : FileSizeUtil.getHumanFileSize(fileItem.getCorrectFileSize()));
        viewHolder.tvTime.setText(DateUtil.getDateFormatString(fileItem.getLastUpdate(), "yyyy/MM/dd HH:mm"));
        viewHolder.ivMore.setVisibility(View.GONE);
        viewHolder.ivEntry.setVisibility(isFolder ? View.VISIBLE : View.GONE);
        viewHolder.vCheckSpace.setVisibility(View.GONE);
        viewHolder.cbCheck.setVisibility(View.GONE);
        viewHolder.ivDownloaded.setVisibility(View.GONE);
        // Set on every bind so each row, new or recycled, has the same background.
        convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_white));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickResponseHelper.getInstance(context).onClick()) {
                    // The context is cast to Activity here, so the adapter must be built with an
                    // Activity context or a tap throws.
                    EventBus.getDefault().post(new FileChooseFinishEvent((Activity) context, fileItem, requestCode));
                }
            }
        });
        return convertView;
    }

    /**
     * Same lookups as the local list's holder plus the entry icon and without the divider; stores
     * itself as the view's tag.
     */
    public class ViewHolder {
        CheckBox cbCheck;
        EllipsizeMiddleTextView tvName;
        ImageView ivImage;
        ImageView ivVideoIcon;
        TextView tvSize;
        TextView tvTime;
        ImageView ivMore;
        ImageView ivEntry;
        View vCheckSpace;
        ImageView ivDownloaded;

        public ViewHolder(View v) {
            cbCheck = (CheckBox) v.findViewById(R.id.cb_netdisk_item_file_check);
            tvName = (EllipsizeMiddleTextView) v.findViewById(R.id.tv_netdisk_item_file_name);
            ivImage = (ImageView) v.findViewById(R.id.iv_netdisk_item_file_img);
            ivVideoIcon = (ImageView) v.findViewById(R.id.iv_netdisk_item_video_ic);
            tvSize = (TextView) v.findViewById(R.id.iv_netdisk_item_file_size);
            tvTime = (TextView) v.findViewById(R.id.iv_netdisk_item_file_datetime);
            ivMore = (ImageView) v.findViewById(R.id.iv_netdisk_item_file_more);
            ivEntry = (ImageView) v.findViewById(R.id.iv_netdisk_item_file_entry);
            vCheckSpace = v.findViewById(R.id.v_netdisk_item_space);
            ivDownloaded = (ImageView) v.findViewById(R.id.iv_netdisk_downloaded);
            v.setTag(this);
        }
    }
}
