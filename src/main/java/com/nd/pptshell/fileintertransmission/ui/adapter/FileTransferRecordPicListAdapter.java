/*
 * Fills a sticky-header grid of transferred images, grouping items under month headers. The base
 * adapter asks for a header id per position; items whose transfer dates format to the same
 * year-and-month value share one header. Each cell loads the image from its original path if that
 * file is available, then from a cache file named by the MD5 of the file CRC, and otherwise shows
 * a failure icon. Tapping a cell opens the full-screen viewer for that record's task.
 */
package com.nd.pptshell.fileintertransmission.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.pptshell.R;
import com.nd.pptshell.adapter.StickyGridHeadersSimpleArrayAdapter;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferRecordPicViewActivity;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.MD5Util;

import java.util.List;

public class FileTransferRecordPicListAdapter extends StickyGridHeadersSimpleArrayAdapter<TransferRecordInfo> {

    private Context context;

    public FileTransferRecordPicListAdapter(Context context, List<TransferRecordInfo> items, int mHeaderResId, int mItemResId) {
        super(context, items, mHeaderResId, mItemResId);
        this.context = context;
    }

    @Override
    public long getHeaderId(int position) {
        // Formats the transfer time as "yyyyMM" and parses it as a number. Items from the same
        // month therefore get equal ids and share a header, and the order of months follows the
        // numeric order.
        return Long.valueOf(DateUtil.getDateFormatString(getItem(position).getTTransferDatetime(), "yyyyMM"));
    }

    @Override
    public void setHeaderData(StickyGridHeadersSimpleArrayAdapter<TransferRecordInfo>.HeaderViewHolder headerHolder, TransferRecordInfo item, int position) {
        HeaderHolder headHolder = (HeaderHolder) headerHolder;
        // The header text uses "yyyy-MM", the same month as the id above, so the label matches its
        // group.
        headHolder.tvHeadView.setText(DateUtil.getDateFormatString(item.getTTransferDatetime(),"yyyy-MM"));
    }

    @Override
    public void setItemData(StickyGridHeadersSimpleArrayAdapter<TransferRecordInfo>.ViewHolder holder, final TransferRecordInfo item, int position) {
        Itemholder itemholder = (Itemholder) holder;
        final String imgPath = item.getTFilePath();
        // The cache name comes from the file CRC, not the path, so the same image keeps its cache
        // entry even if its original file is moved or deleted.
        final String cachePath = FilePathUtils.TRANSFER_FILE_CACHE_IMAGE_PATH + MD5Util.encryptMD5_ND(String.valueOf(item.getTFileCrc())) +".jpg";

        String loadPath;
        // Lookup order is original file first, then the cached copy; the empty string marks that
        // neither was found.
        if(FileUtils.isFileAvailable(imgPath)){
            loadPath = imgPath;
        }else if(FileUtils.isFileAvailable(cachePath)){
            loadPath = cachePath;
        }else {
            loadPath = "";
        }

        if(FileUtils.isFileAvailable(loadPath)){
            // Real images fill and crop the square cell, while the failure icon below is kept
            // whole and centred.
            itemholder.ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide's RESULT strategy stores the resized result on disk, so scrolling back to a
            // cell does not decode the full image again.
            Glide.with(context).load(loadPath).diskCacheStrategy(DiskCacheStrategy.RESULT).into(itemholder.ivImg);
        }else {
            itemholder.ivImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            itemholder.ivImg.setImageResource(R.drawable.ic_file_transfer_image_failed);
        }

        itemholder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FileTransferRecordPicViewActivity.class);
                // The viewer receives the record's task id under the key "image_path".
                intent.putExtra("image_path",item.getTTaskId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public StickyGridHeadersSimpleArrayAdapter<TransferRecordInfo>.HeaderViewHolder getInstanceHeaderHolder(View v) {
        return new HeaderHolder(v);
    }

    @Override
    public StickyGridHeadersSimpleArrayAdapter<TransferRecordInfo>.ViewHolder getInstanceViewHolder(View v) {
        return new Itemholder(v);
    }

    protected class HeaderHolder extends StickyGridHeadersSimpleArrayAdapter<TransferRecordInfo>.HeaderViewHolder {
        private TextView tvHeadView;

        public HeaderHolder(View v) {
            tvHeadView = (TextView) v.findViewById(R.id.tv_file_transfer_pic_list_header);
        }
    }

    protected class Itemholder extends StickyGridHeadersSimpleArrayAdapter<TransferRecordInfo>.ViewHolder {

        private ImageView ivImg;

        public Itemholder(View v) {
            ivImg = (ImageView) v.findViewById(R.id.iv_image_contract_item_img);
        }
    }
}
