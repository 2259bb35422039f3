/*
 * Backs a ListView of file-transfer records whose client type is PC or mobile; each row is a PC or
 * mobile frame with an image, video or generic-file content block nested inside, chosen by the
 * record's file type. getView reads the live TransferStatus for the record's task from the
 * transfer manager and uses it to choose thumbnails, progress widgets, state text and click
 * handlers. Long presses open popups that cancel, retry or delete; deletion goes through
 * deleteRecordItem, which removes the database row, related local files and the list entry, and
 * passes the date header on to the next row. Multi-selection state is spread over
 * checkedIndexList, isClickCheckAll, checkedAllCount and recordTotal, and each change made through
 * updateCheckedList is reported through ISelectedCallback.
 */
package com.nd.pptshell.fileintertransmission.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nd.pptshell.AppService;
import com.nd.pptshell.R;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.daoutil.LinkInfoDaoUtil;
import com.nd.pptshell.daoutil.TransferRecordDaoUtil;
import com.nd.pptshell.event.FileTransferReUploadEvent;
import com.nd.pptshell.file.preview.UriType;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferListActivity;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferRecordPicViewActivity;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.fileintertransmission.util.PageCtrl;
import com.nd.pptshell.fileintertransmission.util.PopWindowUtil;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.transferppt.model.TransferStatus;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.ImageUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.MD5Util;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.videoquick.util.MediaRecorderUtils;
import com.nd.pptshell.widget.EllipsizeMiddleTextView;
import com.nd.smartcan.commons.util.language.CollectionUtils;
import com.timqi.sectorprogressview.SectorProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;

public class FileTransferRecordListAdapter extends BaseAdapter {
    public final String TAG = "RecordListAdapter";
    /**
     * Image cell bounds in dp; the constructor converts them to pixels in imageviewMaxSize and
     * imageviewMinHeight.
     */
    public final int IMAGEVIEW_MAX_SIZE = 135;
    public final int IMAGEVIEW_MIN_HEIGHT = 45;
    /**
     * Maximum number of lines the middle-ellipsized file name may take in a document row.
     */
    public final int FILE_NAME_MAX_LINE = 2;

    public int imageviewMaxSize;
    public int imageviewMinHeight;
    /**
     * Smallest short-side to long-side ratio that is still drawn to scale; flatter images get
     * imageviewMinHeight on their short side instead.
     */
    public float minScale;

    private Context context;
    /**
     * Backing list shown by the list view; positions in checkedIndexList and in the long-press
     * popups are indexes into it.
     */
    private List<TransferRecordInfo> recordInfoList = new ArrayList<>();
    private boolean isShowCheck;
    /**
     * Set by checkAll; while true, getCheckedCount reports checkedAllCount, which can include
     * records not yet loaded into recordInfoList, and deleteSelectedRecord also deletes those
     * unloaded records.
     */
    private boolean isClickCheckAll;
    /**
     * Checked count measured against recordTotal; updateCheckedList keeps it between 0 and
     * recordTotal.
     */
    private int checkedAllCount;
    /**
     * Adapter positions of checked rows. They are plain indexes, so they must be shifted with
     * updateCheckedListAfterAppendData when rows are inserted ahead of them.
     */
    private List<Integer> checkedIndexList = new ArrayList<>();
    private ISelectedCallback mCallBack;
    /**
     * Kept in a field so the dialog's button callbacks can dismiss it.
     */
    private Dialog newClientReuploadDialog;
    /**
     * Number of records in the database, not just the loaded ones; refreshed in the constructor
     * and in notifyDataSetChanged.
     */
    private int recordTotal;
    /**
     * Row view types; getItemViewType returns these ordinals and getViewTypeCount must equal the
     * number of constants, six.
     */
    public enum ITEM_TYPE {
        ITEM_PC_ALBUM,
        ITEM_PC_VIDEO,
        ITEM_PC_DOCUMENT,
        ITEM_MOBILE_ALBUM,
        ITEM_MOBILE_VIDEO,
        ITEM_MOBILE_DOCUMENT
    }

    /**
     * Position sentinel meaning no row in recordInfoList is involved.
     */
    public final int NONE_POS = -1;

    /**
     * Null or empty input keeps the adapter's own empty ArrayList, so addDatas always has a list
     * to fill; a non-empty list is used as the backing list itself, so changes made here show in
     * the caller's list too.
     */
    public FileTransferRecordListAdapter(Context context, List<TransferRecordInfo> recordInfoList) {
        super();
        this.context = context;
        if (!CollectionUtils.isEmpty(recordInfoList)) {
            this.recordInfoList = recordInfoList;
        }
        imageviewMaxSize = ScreenUtils.dip2px(context, IMAGEVIEW_MAX_SIZE);
        imageviewMinHeight = ScreenUtils.dip2px(context, IMAGEVIEW_MIN_HEIGHT);
        // With the constants this is 45/135, about 0.333, taken from the dp values so screen
        // density does not change it.
        minScale = (float) IMAGEVIEW_MIN_HEIGHT / (float) IMAGEVIEW_MAX_SIZE;
        recordTotal = (int) TransferRecordDaoUtil.getTransferRecordCount();
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(recordInfoList) ? 0 : recordInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        // position must be within the list; an index out of range throws from List.get.
        return CollectionUtils.isEmpty(recordInfoList) ? null : recordInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return CollectionUtils.isEmpty(recordInfoList) ? 0 : recordInfoList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TransferRecordInfo recordInfo = getData(position);
        ViewHolder holder;
        AlbumHolder albumHolder = null;
        VideoHolder videoHolder = null;
        FileHolder fileHolder = null;

        // A new row picks the PC or mobile frame by client type and nests one of three content
        // layouts in rlContentLayout, whose tag stores the matching holder. Reuse works only
        // because getItemViewType gives each client and file-type pair its own type, so a recycled
        // row always has the frame and holder this record needs.
        if (convertView == null) {
            if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal()) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_file_transfer_pc_file, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_file_transfer_mobile_file, null);
            }
            holder = new ViewHolder(convertView);

            View contentLayout;
            if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.IMAGE.ordinal()) {
                contentLayout = LayoutInflater.from(context).inflate(R.layout.item_file_transfer_image, null);
                albumHolder = new AlbumHolder(contentLayout);
                holder.rlContentLayout.setTag(albumHolder);
            } else if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.VIDEO.ordinal()) {
                contentLayout = LayoutInflater.from(context).inflate(R.layout.item_file_transfer_video, null);
                videoHolder = new VideoHolder(contentLayout);
                holder.rlContentLayout.setTag(videoHolder);
            } else {
                contentLayout = LayoutInflater.from(context).inflate(R.layout.item_file_transfer_file, null);
                fileHolder = new FileHolder(contentLayout);
                holder.rlContentLayout.setTag(fileHolder);
            }
            holder.rlContentLayout.addView(contentLayout);

            convertView.setTag(holder);
        } else {
            // Recycled row: the content holder comes from rlContentLayout's tag and is cast to the
            // type that matches this record's file type.
            holder = (ViewHolder) convertView.getTag();
            if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.IMAGE.ordinal()) {
                albumHolder = (AlbumHolder) holder.rlContentLayout.getTag();
            } else if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.VIDEO.ordinal()) {
                videoHolder = (VideoHolder) holder.rlContentLayout.getTag();
            } else {
                fileHolder = (FileHolder) holder.rlContentLayout.getTag();
            }
        }

        // The record's task id is the key into the transfer manager's live status.
        TransferStatus status = AppService.getTransferFileManager().getTransferStatus(recordInfo.getTTaskId());
        // While the global stop flag is set, transfers still running or waiting are shown as
        // failed and the manager is told to mark them failed; addDatas and the retry action clear
        // the flag.
        if (Constant.isStopTransfer && (status == TransferStatus.TRANSFERING || status == TransferStatus.WAIT)) {
            status = TransferStatus.FAILED;
            AppService.getTransferFileManager().setFailNotify(recordInfo.getTTaskId());
        }

        if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.IMAGE.ordinal()) {
            // Reset to max width by min height before loading, so a recycled row does not keep the
            // size of the image it showed before; freshImageItemData recomputes the size when it
            // runs.
            albumHolder.ivImage.setLayoutParams(new RelativeLayout.LayoutParams(imageviewMaxSize, imageviewMinHeight));
            // A PC image is loaded only once its transfer is complete, so earlier states show the
            // failed icon or nothing; a mobile image is always loaded.
            if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal()) {
                if (status == TransferStatus.COMPLETE) {
                    freshImageItemData(albumHolder, recordInfo);
                } else if (status == TransferStatus.FAILED) {
                    albumHolder.ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    albumHolder.ivImage.setImageResource(R.drawable.ic_file_transfer_image_failed);
                } else {
                    albumHolder.ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    albumHolder.ivImage.setImageDrawable(null);
                }
            } else {
                freshImageItemData(albumHolder, recordInfo);
            }

            holder.rlContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FileTransferRecordPicViewActivity.class);
                    // The extra named image_path carries the task id, not a file path.
                    intent.putExtra("image_path", recordInfo.getTTaskId());
                    context.startActivity(intent);

                    DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventEnterFileDisplay(recordInfo.getTFileName(), recordInfo.getTFilePath(), recordInfo.getTFileSize());
                }
            });

            // WAIT shows the spinner; TRANSFERING keeps the sector view at the percent it already
            // holds, since no progress value is computed here; any other state resets it to 0 and
            // hides it, so a recycled row starts clean.
            if (status == TransferStatus.WAIT) {
                albumHolder.pbLoading.setVisibility(View.VISIBLE);
                albumHolder.spvSeekbar.setVisibility(View.GONE);
            } else if (status == TransferStatus.TRANSFERING) {
                albumHolder.pbLoading.setVisibility(View.GONE);
                albumHolder.spvSeekbar.setPercent(albumHolder.spvSeekbar.getPercent());
                albumHolder.spvSeekbar.setVisibility(View.VISIBLE);
            } else {
                albumHolder.pbLoading.setVisibility(View.GONE);
                albumHolder.spvSeekbar.setPercent(0);
                albumHolder.spvSeekbar.setVisibility(View.GONE);
            }
        } else if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.VIDEO.ordinal()) {
            // Failed and in-progress PC videos clear size, length, state icon and click handler;
            // without this a recycled row could keep another video's values and open it.
            if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal()) {
                if (status == TransferStatus.COMPLETE) {
                    freshVideoItemData(holder, videoHolder, recordInfo, status);
                } else if (status == TransferStatus.FAILED) {
                    videoHolder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    videoHolder.ivThumbnail.setImageResource(R.drawable.ic_file_transfer_video_failed);
                    videoHolder.tvSize.setText("");
                    videoHolder.tvVideoLength.setText("");
                    videoHolder.ivState.setVisibility(View.GONE);
                    holder.rlContentLayout.setOnClickListener(null);
                } else {
                    videoHolder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    videoHolder.ivThumbnail.setImageDrawable(null);
                    videoHolder.tvSize.setText("");
                    videoHolder.tvVideoLength.setText("");
                    videoHolder.ivState.setVisibility(View.GONE);
                    holder.rlContentLayout.setOnClickListener(null);
                }
            } else {
                freshVideoItemData(holder, videoHolder, recordInfo, status);
            }

            // Same progress rules as for images, applied to the video holder's own widgets.
            if (status == TransferStatus.WAIT) {
                videoHolder.pbLoading.setVisibility(View.VISIBLE);
                videoHolder.spvSeekbar.setVisibility(View.GONE);
            } else if (status == TransferStatus.TRANSFERING) {
                videoHolder.pbLoading.setVisibility(View.GONE);
                videoHolder.spvSeekbar.setPercent(videoHolder.spvSeekbar.getPercent());
                videoHolder.spvSeekbar.setVisibility(View.VISIBLE);
            } else {
                videoHolder.pbLoading.setVisibility(View.GONE);
                videoHolder.spvSeekbar.setPercent(0);
                videoHolder.spvSeekbar.setVisibility(View.GONE);
            }
        } else {// update other type file UI
            // Icon by file type; types not matched below fall back to the PPT icon.
            if(recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.AUDIO.ordinal()) {
                fileHolder.ivTypeimg.setImageResource(R.drawable.ic_file_transfer_audio);
            } else if(recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.WORD.ordinal()) {
                fileHolder.ivTypeimg.setImageResource(R.drawable.ic_file_transfer_word);
            } else if(recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.EXCEL.ordinal()) {
                fileHolder.ivTypeimg.setImageResource(R.drawable.ic_file_transfer_excel);
            } else if(recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.PPT.ordinal()) {
                fileHolder.ivTypeimg.setImageResource(R.drawable.ic_file_transfer_ppt);
            } else if(recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.NDPX.ordinal()) {
                fileHolder.ivTypeimg.setImageResource(R.drawable.ic_file_transfer_ndpx);
            } else {
                fileHolder.ivTypeimg.setImageResource(R.drawable.ic_file_transfer_ppt);
            }
            // Middle-ellipsizes the name to fit the width in file_transfer_record_item_text_width
            // within at most FILE_NAME_MAX_LINE lines.
            fileHolder.tvName.setContentText(recordInfo.getTFileName(), context.getResources().getDimensionPixelOffset(R.dimen.file_transfer_record_item_text_width), FILE_NAME_MAX_LINE);
            fileHolder.tvSize.setText(FileSizeUtil.getHumanFileSize(recordInfo.getTFileSize()));

            // The bar keeps its current progress only while transferring; otherwise it is reset to
            // 0 and made INVISIBLE, which keeps its layout space, unlike GONE.
            if (status == TransferStatus.TRANSFERING) {
                fileHolder.pbUploadProbar.setProgress(fileHolder.pbUploadProbar.getProgress());
                fileHolder.pbUploadProbar.setVisibility(View.VISIBLE);
            } else {
                fileHolder.pbUploadProbar.setProgress(0);
                fileHolder.pbUploadProbar.setVisibility(View.INVISIBLE);
            }

            // State text: CANCEL uses the download_pause string; running, waiting and failed
            // states use download wording for PC records and upload wording for mobile ones;
            // COMPLETE and WAITPC read as open file for PC and upload success for mobile; other
            // states hide the label. Only FAILED uses the reupload colour.
            if (status == TransferStatus.CANCEL) {
                fileHolder.tvState.setText(context.getString(R.string.download_pause));
                fileHolder.tvState.setTextColor(ContextCompat.getColor(context, R.color.courseware_section_summary_color));
                fileHolder.tvState.setVisibility(View.VISIBLE);
            } else if (status == TransferStatus.TRANSFERING) {
                if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal()) {
                    fileHolder.tvState.setText(context.getString(R.string.file_transfer_downloading));
                } else {
                    fileHolder.tvState.setText(context.getString(R.string.file_transfer_uploading));
                }
                fileHolder.tvState.setTextColor(ContextCompat.getColor(context, R.color.courseware_section_summary_color));
                fileHolder.tvState.setVisibility(View.VISIBLE);
            } else if (status == TransferStatus.WAIT) {
                if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal()) {
                    fileHolder.tvState.setText(context.getString(R.string.file_transfer_wait_download));
                } else {
                    fileHolder.tvState.setText(context.getString(R.string.file_transfer_wait_upload));
                }
                fileHolder.tvState.setTextColor(ContextCompat.getColor(context, R.color.courseware_section_summary_color));
                fileHolder.tvState.setVisibility(View.VISIBLE);
            } else if (status == TransferStatus.FAILED) {
                if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal()) {
                    fileHolder.tvState.setText(context.getString(R.string.file_transfer_download_failed));
                } else {
                    fileHolder.tvState.setText(context.getString(R.string.file_transfer_upload_failed));
                }
                fileHolder.tvState.setTextColor(ContextCompat.getColor(context, R.color.transferppt_reupload_color));
                fileHolder.tvState.setVisibility(View.VISIBLE);
            } else if (status == TransferStatus.COMPLETE || status == TransferStatus.WAITPC) {
                if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal()) {
                    fileHolder.tvState.setText(context.getString(R.string.file_transfer_open_file));
                } else {
                    fileHolder.tvState.setText(context.getString(R.string.file_transfer_upload_success));
                }
                fileHolder.tvState.setTextColor(ContextCompat.getColor(context, R.color.courseware_section_summary_color));
                fileHolder.tvState.setVisibility(View.VISIBLE);
            } else {
                fileHolder.tvState.setVisibility(View.GONE);
            }

            // PC documents can be opened only after completion; mobile documents are always
            // clickable, and openAudioOrDocFile shows a toast when the local file is gone.
            if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal()) {
                if (status == TransferStatus.COMPLETE) {
                    holder.rlContentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAudioOrDocFile(recordInfo.getTFileType(), recordInfo.getTFilePath(), recordInfo.getTFileName(), recordInfo.getTFileSize(), recordInfo.getPreviewImageList());
                            DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventEnterFileDisplay(recordInfo.getTFileName(), recordInfo.getTFilePath(), recordInfo.getTFileSize());
                        }
                    });
                } else {
                    holder.rlContentLayout.setOnClickListener(null);
                }
            } else {
                holder.rlContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAudioOrDocFile(recordInfo.getTFileType(), recordInfo.getTFilePath(), recordInfo.getTFileName(), recordInfo.getTFileSize(), recordInfo.getPreviewImageList());
                        DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventEnterFileDisplay(recordInfo.getTFileName(), recordInfo.getTFilePath(), recordInfo.getTFileSize());
                    }
                });
            }
        }

        // The null check lets a frame layout without this view bind without error.
        if (holder.tvName != null) {
            holder.tvName.setText(recordInfo.getTClientname());
        }

        // Copied into a final local so the long-press listener reads the status resolved above,
        // including the forced FAILED.
        final TransferStatus finalStatus = status;
        holder.rlContentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A running transfer offers cancel. A failed PC transfer that is not direct offers
                // retry. Anything else offers delete only. Returning true consumes the long press,
                // so no click follows it.
                if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.MOBILE.ordinal()) {
                    if (finalStatus == TransferStatus.TRANSFERING) {
                        showCancelAndDeletePop(v, position);
                    } else {
                        showDeletePop(v, position);
                    }
                } else {
                    if (finalStatus == TransferStatus.TRANSFERING) {
                        showCancelAndDeletePop(v, position);
                    } else if (!recordInfo.getTIsDirect() && finalStatus == TransferStatus.FAILED) {
                        showRetryAndDeletePop(v, position);
                    } else {
                        showDeletePop(v, position);
                    }
                }

                return true;
            }
        });

        // Only failed mobile records get the re-upload button; every other case hides it, so a
        // recycled row does not keep a stale button.
        if (status == TransferStatus.FAILED) {
            if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.MOBILE.ordinal()) {
                holder.ivReUploadBtn.setVisibility(View.VISIBLE);
                holder.ivReUploadBtn.setImageResource(R.drawable.ic_file_transfer_reupload);
                holder.ivReUploadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reuploadFile(recordInfo);
                    }
                });
            } else {
                holder.ivReUploadBtn.setVisibility(View.GONE);
            }
        } else {
            holder.ivReUploadBtn.setVisibility(View.GONE);
        }

        // getTIsShowDatetime is a Boolean that may be null, and null counts as false. Flagged rows
        // show a date header; deleteRecordItem passes the flag to the following row when a flagged
        // row is removed.
        if (recordInfo.getTIsShowDatetime() != null && recordInfo.getTIsShowDatetime() == true) {
            holder.tvDatetime.setText(DateUtil.getCommonDateFormatString(recordInfo.getTTransferDatetime()));
            holder.tvDatetime.setVisibility(View.VISIBLE);
        } else {
            holder.tvDatetime.setVisibility(View.GONE);
        }

        // The checkbox reflects the record's own isCheck flag, so selection survives row
        // recycling; it is hidden unless multi-selection is on.
        holder.cbCheck.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        holder.cbCheck.setChecked(recordInfo.isCheck());
        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setOnCheckedChangeListener will modify isChecked when call setCheck()
                // so use buttonView.isPressed() to judge if is user-click, get the first click checked data
                if (buttonView.isPressed()) {
                    recordInfo.setCheck(isChecked);
                    updateCheckedList(isChecked, position);
                }
            }
        });

        // The space beside the checkbox is a larger tap target. Its setChecked call fires the
        // checkbox listener, but isPressed is false then, so the model and index list are updated
        // once, here.
        holder.space.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        holder.space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = !holder.cbCheck.isChecked();
                holder.cbCheck.setChecked(isCheck);
                recordInfo.setCheck(isCheck);
                updateCheckedList(isCheck, position);
            }
        });

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        TransferRecordInfo recordInfo = recordInfoList.get(position);
        int viewType;

        if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal()) {
            if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.IMAGE.ordinal()) {
                viewType = ITEM_TYPE.ITEM_PC_ALBUM.ordinal();
            } else if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.VIDEO.ordinal()) {
                viewType = ITEM_TYPE.ITEM_PC_VIDEO.ordinal();
            } else {
                viewType = ITEM_TYPE.ITEM_PC_DOCUMENT.ordinal();
            }
        } else {
            if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.IMAGE.ordinal()) {
                viewType = ITEM_TYPE.ITEM_MOBILE_ALBUM.ordinal();
            } else if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.VIDEO.ordinal()) {
                viewType = ITEM_TYPE.ITEM_MOBILE_VIDEO.ordinal();
            } else {
                viewType = ITEM_TYPE.ITEM_MOBILE_DOCUMENT.ordinal();
            }
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must match ITEM_TYPE's six constants; ListView expects every value from getItemViewType
        // to be below this count.
        return 6;
    }

    /**
     * Inserts records at index. Resetting the global stop flag stops getView from showing running
     * transfers as failed. Under check-all each new record is marked checked and positions index,
     * index+1, ... are appended to checkedIndexList; three records at index 0 add 0, 1 and 2.
     * Existing entries are not shifted here.
     */
    public void addDatas(int index, List<TransferRecordInfo> datas) {
        Constant.isStopTransfer = false;
        if (isClickCheckAll) {
            int count = 0;
            for (TransferRecordInfo datum : datas) {
                datum.setCheck(true);
                checkedIndexList.add(count + index);
                count++;
            }
        }
        recordInfoList.addAll(index, datas);
    }

    public void addDatas(List<TransferRecordInfo> datas) {
        // Appends at the end of the loaded list.
        addDatas(recordInfoList.size(), datas);
    }

    public void setData(int index, TransferRecordInfo data) {
        recordInfoList.set(index, data);
    }

    public void removeData(int position) {
        // Removes only from the in-memory list; the database row and checkedIndexList are left as
        // they are.
        recordInfoList.remove(position);
    }

    public List<TransferRecordInfo> getAllDatas() {
        // Returns the live backing list, not a copy; changing it changes what the adapter shows.
        return recordInfoList;
    }

    public TransferRecordInfo getData(int position) {
        return recordInfoList.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // recordTotal is re-read from the database after every notify, so check-all counts track
        // deletions and new records.
        super.notifyDataSetChanged();
        //update record total when data set changed
        recordTotal = (int) TransferRecordDaoUtil.getTransferRecordCount();
    }

    private void freshImageItemData(AlbumHolder albumHolder, TransferRecordInfo recordInfo) {
        // A loading placeholder goes in first, so a recycled row does not show the previous image
        // while this one loads.
        albumHolder.ivImage.setImageResource(R.drawable.ic_file_transfer_image_loading);
        String imgPath = recordInfo.getTFilePath();
        // Cache file name: TRANSFER_FILE_CACHE_IMAGE_PATH, then the MD5_ND hash of the CRC's
        // decimal text, then .jpg; deleteRecordItem builds the same path to remove it.
        String cachePath = FilePathUtils.TRANSFER_FILE_CACHE_IMAGE_PATH + MD5Util.encryptMD5_ND(String.valueOf(recordInfo.getTFileCrc())) + ".jpg";
        String loadPath;
        // Prefers the original file, then the cached copy; if neither is available the path is
        // empty and the failed icon is shown.
        if (FileUtils.isFileAvailable(imgPath)) {
            loadPath = imgPath;
        } else if (FileUtils.isFileAvailable(cachePath)) {
            loadPath = cachePath;
        } else {
            loadPath = "";
        }

        // Sizing runs before the image is set, so the view already has its final bounds.
        adapterImageViewSize(albumHolder.ivImage, loadPath);

        if (!TextUtils.isEmpty(loadPath)) {
            albumHolder.ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // dontAnimate sets the loaded image without a crossfade; RESULT disk caching stores
            // the transformed output for later binds.
            Glide.with(context).load(loadPath).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().fitCenter().into(albumHolder.ivImage);
        } else {
            albumHolder.ivImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            albumHolder.ivImage.setImageResource(R.drawable.ic_file_transfer_image_failed);
        }
    }

    /**
     * Binds a video row from the local file. It runs for every mobile video and for PC videos
     * whose transfer completed; a missing or empty path falls back to the failed thumbnail with no
     * click action.
     */
    private void freshVideoItemData(ViewHolder holder, VideoHolder videoHolder, TransferRecordInfo recordInfo, TransferStatus status) {
        // read local data, if local video does't exist, use nd default thumbail bitmap.
        if (!TextUtils.isEmpty(recordInfo.getTFilePath()) && new File(recordInfo.getTFilePath()).exists()) {
            videoHolder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Rounded corners with a 20 dp radius and a 1 dp margin from
            // RoundedCornersTransformation.
            Glide.with(context).load(recordInfo.getTFilePath()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .bitmapTransform(new RoundedCornersTransformation(context, ScreenUtils.dip2px(context, 20), ScreenUtils.dip2px(context, 1)))
                    .dontAnimate().into(videoHolder.ivThumbnail);
            videoHolder.tvSize.setText(FileSizeUtil.getHumanFileSize(recordInfo.getTFileSize()));

            // The duration is read from the file once per record: the mm:ss text, or 00:00 when
            // none is found, is stored with setMediaDuration and reused on later binds.
            if (TextUtils.isEmpty(recordInfo.getMediaDuration())) {
                String duration = MediaRecorderUtils.getVideoDuration(recordInfo.getTFilePath());
                if (!TextUtils.isEmpty(duration)) {
                    duration = DateUtil.getDateFormatString(Long.valueOf(duration), "mm:ss");
                    videoHolder.tvVideoLength.setText(duration);
                } else {
                    duration = "00:00";
                    videoHolder.tvVideoLength.setText(duration);
                }
                recordInfo.setMediaDuration(duration);
            } else {
                videoHolder.tvVideoLength.setText(recordInfo.getMediaDuration());
            }

            // The play-state icon is hidden while a mobile video is still uploading or waiting,
            // and shown otherwise.
            if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.MOBILE.ordinal() &&
                    (status == TransferStatus.TRANSFERING || status == TransferStatus.WAIT)) {
                videoHolder.ivState.setVisibility(View.GONE);
            } else {
                videoHolder.ivState.setVisibility(View.VISIBLE);
            }

            // Clicking opens the video in the system player and logs a display event.
            holder.rlContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageCtrl.startSystemVideoActivity(context, recordInfo.getTFilePath());
                    DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventEnterFileDisplay(recordInfo.getTFileName(), recordInfo.getTFilePath(), recordInfo.getTFileSize());
                }
            });
        } else {
            videoHolder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            videoHolder.ivThumbnail.setImageResource(R.drawable.ic_file_transfer_video_failed);
            videoHolder.tvSize.setText("");
            videoHolder.tvVideoLength.setText("");
            videoHolder.ivState.setVisibility(View.GONE);
            holder.rlContentLayout.setOnClickListener(null);
        }
    }

    /**
     * Sizes an image cell to the picture's aspect ratio: the long side gets imageviewMaxSize and
     * the short side is scaled by the short/long ratio, but not below imageviewMinHeight. If
     * dip2px gives 270 and 90 px: a 1600x1200 photo has ratio 0.75 > 0.333, so 270 wide by 202
     * high; a 3000x500 panorama has ratio 0.167, so it is clamped to 270 by 90.
     */
    private void adapterImageViewSize(ImageView imageView, String path) {
        int imageViewWidth;
        int imageViewHeight;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so the full bitmap is never loaded into memory here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth != 0 && options.outHeight != 0) {
            // When the value from ImageUtils.readPictureDegree divided by 90 is even (0 or 180),
            // the decoded orientation is kept; an odd quotient (90 or 270) swaps which side is
            // long, so width and height trade roles in the branches below.
            boolean isOddDegress = (ImageUtils.readPictureDegree(path) / 90) % 2 == 0;
            if (options.outWidth >= options.outHeight) {
                float scale = (float) options.outHeight / (float) options.outWidth;
                if (isOddDegress) {
                    imageViewWidth = imageviewMaxSize;
                    if (scale > minScale) {
                        imageViewHeight = (int) (imageViewWidth * scale);
                    } else {
                        imageViewHeight = imageviewMinHeight;
                    }
                } else {
                    imageViewHeight = imageviewMaxSize;
                    if (scale > minScale) {
                        imageViewWidth = (int) (imageViewHeight * scale);
                    } else {
                        imageViewWidth = imageviewMinHeight;
                    }
                }
            } else {
                // Portrait case, mirroring the landscape one with the ratio width/height.
                float scale = (float) options.outWidth / (float) options.outHeight;
                if (isOddDegress) {
                    imageViewHeight = imageviewMaxSize;
                    if (scale > minScale) {
                        imageViewWidth = (int) (imageViewHeight * scale);
                    } else {
                        imageViewWidth = imageviewMinHeight;
                    }
                } else {
                    imageViewWidth = imageviewMaxSize;
                    if (scale > minScale) {
                        imageViewHeight = (int) (imageViewWidth * scale);
                    } else {
                        imageViewHeight = imageviewMinHeight;
                    }
                }
            }
        } else {
            // No usable bounds: default to max width by min height.
            imageViewWidth = imageviewMaxSize;
            imageViewHeight = imageviewMinHeight;
        }

        // 2 dp margin on every side of the cell.
        int margin = ScreenUtils.dip2px(context, 2);
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(imageViewWidth, imageViewHeight);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
    }

    /**
     * Stops with a toast when there is no connection or the local file no longer exists, checked
     * in that order.
     */
    private void reuploadFile(TransferRecordInfo recordInfo) {
        if (!GlobalParams.isConnected()) {
            ToastHelper.showCustomToast(context, context.getString(R.string.courseware_no_network_tip1), R.drawable.transfer_ppt_file_not_exist);
            return;
        }

        if (!new File(recordInfo.getTFilePath()).exists()) {
            ToastHelper.showCustomToast(context, context.getString(R.string.transferppt_file_not_exist), R.drawable.transfer_ppt_file_not_exist);
            return;
        }

        // If the record's client id equals the pc id of the link info stored under
        // ConstantUtils.PC_ID, the re-upload event is posted at once with false; otherwise the
        // user must confirm in a dialog first, and the event then carries true.
        if (recordInfo.getTClientId().equals(LinkInfoDaoUtil.getLinkInfoById(ConstantUtils.PC_ID).getPcId())) {
            EventBus.getDefault().post(new FileTransferReUploadEvent(recordInfo, false));
        } else {// if is new mobile, confirm upload or cancel upload
            showNewClientReUploadDialog(recordInfo);
        }
    }

    private void showNewClientReUploadDialog(TransferRecordInfo recordInfo) {
        // Casts context to Activity, so this adapter must be built with an Activity context for
        // the dialog to show.
        DialogBuilder dialogBuilder = new DialogBuilder((Activity) context);
        dialogBuilder.setContent(context.getString(R.string.file_transfer_file_new_client_reupload_tip));
        dialogBuilder.setTitle(context.getString(R.string.dlg_hint));

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return context.getString(R.string.global_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                // Dismisses through the stored field rather than the dialog parameter; the field
                // is assigned before show, so it holds this dialog when a button is pressed.
                newClientReuploadDialog.dismiss();
            }
        });

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return context.getString(R.string.userhome_btn_continue);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                newClientReuploadDialog.dismiss();
                EventBus.getDefault().post(new FileTransferReUploadEvent(recordInfo, true));
            }
        });

        newClientReuploadDialog = dialogBuilder.build();
        newClientReuploadDialog.show();
    }

    /**
     * Popup for a running transfer with three actions: multi-select, cancel and delete. position
     * was captured when the row was bound, so each action acts on the record at that index when
     * tapped.
     */
    private void showCancelAndDeletePop(View depandView, final int position) {
        PopWindowUtil.showCancelAndDeleteFilePop(context, depandView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Multi-selection is switched on only when the adapter lives in
                // FileTransferListActivity, which is told through setMultiSelectionVisibility; the
                // checkbox column is then shown.
                if (context instanceof FileTransferListActivity) {
                    ((FileTransferListActivity) context).setMultiSelectionVisibility(true);
                    setCheckVisibility(true);
                    DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventClickMultiSelection();
                }

                PopWindowUtil.dismissCancelAndDeleteFilePop();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppService.getTransferFileManager().uploadCancel(getData(position));
                PopWindowUtil.dismissCancelAndDeleteFilePop();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes with notification on, so either the list refreshes or the manager
                // cancels the transfer with notify.
                deleteRecordItem(position, getData(position), true);
                PopWindowUtil.dismissCancelAndDeleteFilePop();
            }
        });
    }

    /**
     * Popup for a failed PC transfer that is not direct: multi-select, retry and delete.
     */
    private void showRetryAndDeletePop(View depandView, final int position) {
        PopWindowUtil.showRetryAndDeleteFilePop(context, depandView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FileTransferListActivity) {
                    ((FileTransferListActivity) context).setMultiSelectionVisibility(true);
                    setCheckVisibility(true);
                    DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventClickMultiSelection();
                }

                PopWindowUtil.dismissRetryAndDeleteFilePop();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the global stop flag first; otherwise getView would keep showing this
                // download as failed while it runs.
                Constant.isStopTransfer = false;
                AppService.getTransferFileManager().downloadFileFromCs(getData(position));
                PopWindowUtil.dismissRetryAndDeleteFilePop();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecordItem(position, getData(position), true);
                PopWindowUtil.dismissRetryAndDeleteFilePop();
            }
        });
    }

    /**
     * Popup offering only multi-select and delete.
     */
    private void showDeletePop(View depandView, final int position) {
        PopWindowUtil.showDeleteFilePop(context, depandView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 多选
                if (context instanceof FileTransferListActivity) {
                    ((FileTransferListActivity) context).setMultiSelectionVisibility(true);
                    setCheckVisibility(true);
                    DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventClickMultiSelection();
                }

                PopWindowUtil.dismissDeleteFilePop();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //add data analysis
                try {
                    // Any exception from the lookup or the analytics call is caught, so the
                    // deletion below still runs.
                    TransferRecordInfo recordInfo = getData(position);
                    if (recordInfo != null) {
                        DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventDeleteFileRecord(recordInfo.getTFileName(), recordInfo.getTFilePath(), recordInfo.getTFileSize());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                deleteRecordItem(position, getData(position), true);
                PopWindowUtil.dismissDeleteFilePop();
            }
        });
    }

    /**
     * Deletes each checked row, then, under check-all, records beyond the loaded ones.
     * unDisplayedTotal is taken before any deletion: with recordTotal 50 and 20 rows loaded it is
     * 30. Items are deleted with notification off, so this method does not call
     * notifyDataSetChanged for finished transfers.
     */
    public void deleteSelectedRecord() {
        int unDisplayedTotal = recordTotal - getCount();

        // Sorted in descending order so each removal shifts only positions already handled; with
        // checked 2 and 5, removing 5 first leaves index 2 pointing at the same record.
        Collections.sort(checkedIndexList, new Comparator<Integer>() {
            public int compare(Integer o1, Integer o2) {
                return o2.compareTo(o1);
            }
        });

        for (int i = 0; i < checkedIndexList.size(); i++) {
            int itemIndex = checkedIndexList.get(i);
            TransferRecordInfo recordInfo = recordInfoList.get(itemIndex);
            // Each index is checked against the record's isCheck flag before deletion.
            if (recordInfo.isCheck()) {
                Log.i(TAG, "deleteSelectedRecord checkitem pos: " + itemIndex);
                deleteRecordItem(itemIndex, recordInfo, false);
            }
        }

        if (isClickCheckAll && unDisplayedTotal > 0) {
            // Fetches records from the DAO with the arguments 0, unDisplayedTotal and false and
            // deletes each without a position, so recordInfoList is not touched for them.
            List<TransferRecordInfo> recordList = TransferRecordDaoUtil.getTransferRecordInfoList(0, unDisplayedTotal, false);
            for (TransferRecordInfo recordInfo : recordList) {
                deleteRecordItem(recordInfo, false);
            }
        }

        // Indexes are stale after the removals, so the selection list is emptied.
        checkedIndexList.clear();
        Constant.recordImageList.clear();
    }

    /**
     * Overload for records not in recordInfoList; NONE_POS means no row is removed and no date
     * header moves.
     */
    private void deleteRecordItem(final TransferRecordInfo recordInfo, boolean isNotifyChange) {
        deleteRecordItem(NONE_POS, recordInfo, isNotifyChange);
    }

    /**
     * Removes one record everywhere: the database row first, so the duplicate lookup below sees
     * only other records; then temporary and local files; then the date header hand-off and the
     * list entry; finally it cancels a running or waiting transfer or refreshes the list.
     */
    private void deleteRecordItem(final int position, final TransferRecordInfo recordInfo, boolean isNotifyChange) {
        // delete local record info cs temp file, file cache
        TransferRecordDaoUtil.deleteTransferRecordInfo(recordInfo);
        // Read after the database delete but before the cancel at the end, so it still reflects
        // the live transfer.
        TransferStatus status = AppService.getTransferFileManager().getTransferStatus(recordInfo.getTTaskId());
        if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal() && status == TransferStatus.TRANSFERING) {
            // For a PC transfer still running, the file at path + "." + CRC + ".tmp" is deleted;
            // a.pdf with CRC 123 gives a.pdf.123.tmp.
            String tmpFilePath = recordInfo.getTFilePath() + "." + recordInfo.getTFileCrc() + ".tmp";
            FileUtils.deleteFile(tmpFilePath);
        }

        // Only other records with the same name and CRC can match, because this one is already
        // gone; shared files are kept while such a record exists.
        boolean isExistsSameRecord = TransferRecordDaoUtil.getTransferRecordByNameAndCrc(recordInfo.getTFileName(), recordInfo.getTFileCrc()) != null;
        // if task file is from pc and don't have record to use, delete local file on phone
        if (recordInfo.getTClientType() == Constant.CLIENT_TYPE.PC.ordinal() && !isExistsSameRecord) {
            FileUtils.deleteFile(recordInfo.getTFilePath());
        }

        String cachePath = FilePathUtils.TRANSFER_FILE_CACHE_IMAGE_PATH + MD5Util.encryptMD5_ND(String.valueOf(recordInfo.getTFileCrc())) + ".jpg";
        // A mobile image's cached copy is deleted only when no other record with the same name and
        // CRC remains; the path matches the one built in freshImageItemData.
        if (recordInfo.getTFileType() == Constant.DOCUMENT_TYPE.IMAGE.ordinal()
                && recordInfo.getTClientType() == Constant.CLIENT_TYPE.MOBILE.ordinal()
                && !isExistsSameRecord) {
            FileUtils.deleteFile(cachePath);
        }

        // Date header hand-off: if the removed row shows a date and the next row does not, the
        // next row takes the flag, the database is updated and its time is saved through
        // saveLastFileDateTime; if the removed row was last, 0 is saved. Deleting flagged row 3
        // before unflagged row 4 flags row 4, which becomes row 3 after removal.
        if (position != NONE_POS) {
            int nextPos = position + 1;
            if (Boolean.TRUE.equals(recordInfo.getTIsShowDatetime())) {
                if (nextPos < getCount() && !Boolean.TRUE.equals(getData(nextPos).getTIsShowDatetime())) {
                    TransferRecordInfo nextItemInfo = getData(nextPos);
                    nextItemInfo.setTIsShowDatetime(true);
                    TransferRecordDaoUtil.updateRecordShowTimeState(nextItemInfo.getTTaskId(), true);
                    setData(nextPos, nextItemInfo);
                    FileTransferUtil.saveLastFileDateTime(context, nextItemInfo.getTTransferDatetime());
                } else if (nextPos == getCount()) {
                    FileTransferUtil.saveLastFileDateTime(context, 0L);
                }
            }

            // Removed after the hand-off because nextPos was computed from the positions before
            // removal.
            removeData(position);
        }

        // Running or waiting transfers are cancelled through the manager, which takes the notify
        // flag; otherwise the list is refreshed here only when isNotifyChange is set.
        if (status == TransferStatus.TRANSFERING || status == TransferStatus.WAIT) {
            AppService.getTransferFileManager().uploadCancel(recordInfo, isNotifyChange);
        } else {
            if (isNotifyChange) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Remote URIs skip the local existence check; local paths that are empty or missing show a
     * not-found toast. Audio opens in the system player; every other type, including unmatched
     * ones, goes to the document preview with the preview image list.
     */
    private void openAudioOrDocFile(int fileType, String filePath, String fileName, long fileSize, List<String> filePreviewImageList) {
        UriType uriType = UriType.match(filePath);
        if (uriType != UriType.REMOTE
                && (TextUtils.isEmpty(filePath) || !new File(filePath).exists())) {
            ToastHelper.showCustomToast(context, context.getString(R.string.transferppt_file_not_exist), R.drawable.transfer_ppt_file_not_exist);
        } else if (fileType == Constant.DOCUMENT_TYPE.AUDIO.ordinal()) {
            PageCtrl.startSystemAudioActivity(context, filePath);
        } else {
            PageCtrl.startDocPreviewActivity(context, fileType, filePath, fileName, fileSize, filePreviewImageList);
        }
    }

    public void setCheckVisibility(boolean visibility) {
        // Shows or hides the checkbox column and redraws every row.
        isShowCheck = visibility;
        notifyDataSetChanged();
    }

    /**
     * Starts or clears a select-all. checkedAllCount becomes recordTotal, so unloaded records
     * count as selected; loaded rows are marked and indexed only when the checkbox column is
     * visible. updateCheckedList with NONE_POS changes no index and only reports the new count to
     * the callback.
     */
    public void checkAll(boolean isCheckAll, boolean isRefresh) {
        isClickCheckAll = isCheckAll;
        checkedIndexList.clear();
        checkedAllCount = isCheckAll ? recordTotal : 0;

        if (isShowCheck) {
            int i = 0;
            for (TransferRecordInfo recordInfo : recordInfoList) {
                recordInfo.setCheck(isCheckAll);
                if (isCheckAll) {
                    checkedIndexList.add(i);
                }
                i++;
            }
        }

        if (isRefresh) {
            notifyDataSetChanged();
        }
        updateCheckedList(isCheckAll, NONE_POS);
    }

    public int getCheckedCount() {
        // Under check-all the count is checkedAllCount, which also covers unloaded records;
        // otherwise it is the number of checked loaded rows.
        return isClickCheckAll ? checkedAllCount : checkedIndexList.size();
    }

    public List<Integer> getCheckedIndexList() {
        return checkedIndexList;
    }

    public boolean isCheckAll() {
        // True when the count equals the database total; with no records both are 0 and it returns
        // true.
        return checkedAllCount == recordTotal;
    }

    public boolean isUnChecked() {
        // Based only on the loaded-row index list, even under check-all.
        return checkedIndexList.size() == 0;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    /**
     * Adds or removes position in checkedIndexList and moves checkedAllCount within
     * 0..recordTotal, then reports getCheckedCount. Checking a position already listed changes
     * nothing; an uncheck decrements whenever the count is above 0, whether or not the position
     * was listed.
     */
    private void updateCheckedList(boolean isChecked, int position) {
        if (position != NONE_POS) {
            if (isChecked && !checkedIndexList.contains(position)) {
                checkedIndexList.add(position);
                if (checkedAllCount < recordTotal) {
                    checkedAllCount ++;
                }
            } else if (!isChecked) {
                checkedIndexList.remove(Integer.valueOf(position));
                if (checkedAllCount > 0) {
                    checkedAllCount --;
                }
            }
        }

        if (mCallBack != null) {
            mCallBack.refreshSelectedCount(getCheckedCount());
        }
    }

    public void setCallBack(ISelectedCallback callBack) {
        mCallBack = callBack;
    }

    /**
     * Adds dataSize to every stored index after dataSize rows are inserted ahead of them; checked
     * 0 and 4 with 10 rows inserted at the top become 10 and 14.
     */
    public void updateCheckedListAfterAppendData(int dataSize) {
        // when append data, old data index move back, so move checked index list forword
        for (int i = 0; i < checkedIndexList.size(); i++) {
            checkedIndexList.set(i, checkedIndexList.get(i) + dataSize);
        }
    }

    /**
     * Receives getCheckedCount after each change made through updateCheckedList.
     */
    public interface ISelectedCallback {
        void refreshSelectedCount(int selectedCount);
    }

    /**
     * Views of the PC or mobile row frame shared by all content types, stored in the row's tag.
     */
    public class ViewHolder {
        private TextView tvName;  // show PC name or mobile phone name
        private ImageView ivReUploadBtn; // re-upload button, shown when a mobile upload failed
        /**
         * Container that receives the content layout; its tag holds the AlbumHolder, VideoHolder
         * or FileHolder for that layout.
         */
        private RelativeLayout rlContentLayout;
        private TextView tvDatetime;
        private CheckBox cbCheck;
        /**
         * Tap area that toggles the checkbox.
         */
        private Space space;

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.iv_file_transfer_item_pc_name);
            ivReUploadBtn = (ImageView) convertView.findViewById(R.id.iv_file_transfer_item_upload_flag);
            rlContentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_file_transfer_item_content_layout);
            tvDatetime = (TextView) convertView.findViewById(R.id.tv_file_transfer_item_datatime);
            cbCheck = (CheckBox) convertView.findViewById(R.id.cb_file_transfer_item_check);
            space = (Space) convertView.findViewById(R.id.sp_file_transfer_item_check);
        }
    }

    /**
     * Views of the image content block.
     */
    public class AlbumHolder {
        private RoundedImageView ivImage;
        /**
         * Sector progress shown while transferring; pbLoading is the spinner shown while waiting.
         */
        private SectorProgressView spvSeekbar;
        private ProgressBar pbLoading;

        public AlbumHolder(View convertView) {
            ivImage = (RoundedImageView) convertView.findViewById(R.id.iv_file_transfer_item_file_image);
            spvSeekbar = (SectorProgressView) convertView.findViewById(R.id.iv_file_transfer_item_seekbar);
            pbLoading = (ProgressBar) convertView.findViewById(R.id.pb_file_transfer_item_loading);
        }
    }

    /**
     * Views of the video content block, with the same progress widgets as AlbumHolder.
     */
    public class VideoHolder {
        private RoundedImageView ivThumbnail;
        private ImageView ivState;
        private TextView tvSize;
        private TextView tvVideoLength;
        private SectorProgressView spvSeekbar;
        private ProgressBar pbLoading;

        public VideoHolder(View convertView) {
            ivThumbnail = (RoundedImageView) convertView.findViewById(R.id.iv_file_transfer_item_video_thumbnail);
            ivState = (ImageView) convertView.findViewById(R.id.iv_file_transfer_item_video_state);
            tvSize = (TextView) convertView.findViewById(R.id.iv_file_transfer_item_video_size);
            tvVideoLength = (TextView) convertView.findViewById(R.id.iv_file_transfer_item_video_time);
            spvSeekbar = (SectorProgressView) convertView.findViewById(R.id.iv_file_transfer_item_seekbar);
            pbLoading = (ProgressBar) convertView.findViewById(R.id.pb_file_transfer_item_loading);
        }
    }

    /**
     * Views of the generic file block used for audio, office, NDPX and any other non-image,
     * non-video type.
     */
    public class FileHolder {
        private ProgressBar pbUploadProbar;
        private ImageView ivTypeimg;
        private EllipsizeMiddleTextView tvName;
        private TextView tvSize;
        private TextView tvState;

        public FileHolder(View convertView) {
            pbUploadProbar = (ProgressBar) convertView.findViewById(R.id.pb_file_transfer_upload_probar);
            ivTypeimg = (ImageView) convertView.findViewById(R.id.iv_file_transfer_item_file_img);
            tvName = (EllipsizeMiddleTextView) convertView.findViewById(R.id.iv_file_transfer_item_file_name);
            tvSize = (TextView) convertView.findViewById(R.id.iv_file_transfer_item_file_size);
            tvState = (TextView) convertView.findViewById(R.id.tv_file_transfer_item_state);
        }
    }
}
