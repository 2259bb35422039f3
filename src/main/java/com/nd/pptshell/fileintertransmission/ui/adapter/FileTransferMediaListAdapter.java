/*
 * Binds each TransferRecordInfo audio or video entry to a row of the file-choose layout in a
 * RecyclerView built on EasyRVAdapter. The adapter keeps no selection of its own: the check icon
 * is drawn from whether the row's path is in the shared Constant.choosedPathList, and the
 * registered OnItemClickListener is told of check taps and row taps. Audio rows get a fixed icon
 * and other rows a Glide thumbnail of the file path, and tapping the image hands the path to
 * PageCtrl to open a system player. A media duration is probed once per item and then cached on
 * the record.
 */
package com.nd.pptshell.fileintertransmission.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.pptshell.R;
import com.nd.pptshell.common.view.EllipsizeMiddleTextView;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.interfaces.OnItemClickListener;
import com.nd.pptshell.fileintertransmission.util.PageCtrl;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.videoquick.util.MediaRecorderUtils;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.List;

/**
 * 视频列表，添加选择文件
 */
public class FileTransferMediaListAdapter extends EasyRVAdapter<TransferRecordInfo> {
    public final int FILE_NAME_MAX_LINE = 2;
    public final int OUTSIDE_FILENAME_PADDING = 113;

    /**
     * Receives check and row taps; until one is set, taps do nothing, and the check icon is not
     * refreshed either.
     */
    private OnItemClickListener listener;
    private Context context;

    public FileTransferMediaListAdapter(Context context, List<TransferRecordInfo> dates) {
        super(context, dates, R.layout.item_file_transfer_file_choose);
        this.context = context;
    }


    /**
     * Runs on every bind, so each view in the row, including its visibility, is set here, because
     * a recycled holder keeps whatever the previous item left. The listeners capture position and
     * item as they were at this bind.
     */
    @Override
    protected void onBindData(final EasyRVHolder viewHolder, final int position, final TransferRecordInfo item) {
        viewHolder.getView(R.id.iv_file_transfer_item_file_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckedClick(position, item);
                    // Redrawn after the listener returns, so the icon shows the selection list as
                    // the listener left it.
                    changeCheckBtnState(viewHolder, item.getTFilePath());
                }
            }
        });


        viewHolder.setOnItemViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFileClick(position, item);
                    changeCheckBtnState(viewHolder, item.getTFilePath());
                }
            }
        });

        // Initial icon for this bind, read from the shared path list.
        changeCheckBtnState(viewHolder, item.getTFilePath());

        ImageView ivFileImg = (ImageView) viewHolder.getView(R.id.iv_file_transfer_item_file_img);
        // Type is compared by enum ordinal; any value other than AUDIO takes the thumbnail branch.
        if (item.getTFileType() == Constant.DOCUMENT_TYPE.AUDIO.ordinal()) {
            ivFileImg.setImageResource(R.drawable.ic_file_transfer_audio);
            // INVISIBLE rather than GONE keeps the overlay's space in the layout.
            viewHolder.setVisible(R.id.iv_file_transfer_item_video_ic, View.INVISIBLE);
            ivFileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageCtrl.startSystemAudioActivity(context, item.getTFilePath());
                }
            });
        } else {
            Glide.with(context).load(item.getTFilePath())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .placeholder(R.drawable.ic_file_transfer_video_placehodler)
                    .into(ivFileImg);
            viewHolder.setVisible(R.id.iv_file_transfer_item_video_ic, View.VISIBLE);
            ivFileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageCtrl.startSystemVideoActivity(context, item.getTFilePath());
                }
            });
        }
        EllipsizeMiddleTextView tvFileName = (EllipsizeMiddleTextView) viewHolder.getView(R.id.iv_file_transfer_item_file_name);
        tvFileName.setText(item.getTFileName());
        viewHolder.setText(R.id.iv_file_transfer_item_file_size, FileSizeUtil.getHumanFileSize(item.getTFileSize()));

        // A null or empty cached duration means the file has not been probed yet. A probe result
        // is parsed with Long.valueOf, so it must be a decimal number, and is formatted as mm:ss.
        // An empty result is stored as 00:00, so that file is not probed again on later binds.
        if (TextUtils.isEmpty(item.getMediaDuration())) {
            String createTime = MediaRecorderUtils.getVideoDuration(item.getTFilePath());
            if (!TextUtils.isEmpty(createTime)) {
                createTime = DateUtil.getDateFormatString(Long.valueOf(createTime), "mm:ss");
                viewHolder.setText(R.id.iv_file_transfer_item_file_duration, createTime);
            } else {
                createTime = "00:00";
                viewHolder.setText(R.id.iv_file_transfer_item_file_duration, createTime);
            }
            item.setMediaDuration(createTime);
        } else {
            viewHolder.setText(R.id.iv_file_transfer_item_file_duration, item.getMediaDuration());
        }

        viewHolder.setVisible(R.id.iv_file_transfer_item_file_duration, View.VISIBLE);


        viewHolder.setText(R.id.iv_file_transfer_item_file_datetime, DateUtil.getDateFormatString(item.getTFileCreateTime(), "yyyy-MM-dd"));
    }

    /**
     * Selected icon when the path is in Constant.choosedPathList, plain icon otherwise; contains
     * matches by equal path strings.
     */
    private void changeCheckBtnState(EasyRVHolder viewHolder, String path) {
        if (Constant.choosedPathList.contains(path)) {
            viewHolder.setImageResource(R.id.iv_file_transfer_item_file_check, R.drawable.ic_file_transfer_file_check_s);
        } else {
            viewHolder.setImageResource(R.id.iv_file_transfer_item_file_check, R.drawable.ic_file_transfer_file_check);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
