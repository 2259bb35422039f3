/*
 * Shows the saved lesson recordings in a RecyclerView list and runs the actions on each one.
 * onBindData fills each row from a RecordLessonInfo and sets up two click targets: the row
 * previews the video, and the more icon opens an OperateDialog whose items onItemDialogClick
 * routes by tag. Upload, send to PC and rename are handed to RecordLessonDependency. Delete asks
 * for confirmation, then deleteVideo removes the database row and the file off the main thread and
 * updates mList back on the UI thread. Each user action is also reported to RecordDataCollector.
 */
package com.nd.pptshell.recordlesson.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback2;
import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.common.view.EllipsizeMiddleTextView;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.dao.RecordLessonInfo;
import com.nd.pptshell.dao.RecordLessonInfoDao;
import com.nd.pptshell.recordlesson.R;
import com.nd.pptshell.recordlesson.dependency.RecordLessonDependency;
import com.nd.pptshell.recordlesson.utils.RecordDataCollector;
import com.nd.pptshell.recordlesson.utils.ScreenRecordUtils;
import com.nd.pptshell.ui.dialog.OperateDialog;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.ArrayList;
import java.util.List;

public class RecordLessonListAdapter extends EasyRVAdapter<RecordLessonInfo> {

    /**
     * Tags that identify each dialog item; onItemDialogClick matches on these strings, so each
     * must stay distinct.
     */
    private final String OPERATE_UPLOAD_NET_DISK = "o1";
    private final String OPERATE_SEND_PC = "o2";
    private final String OPERATE_RENAME = "o3";
    private final String OPERATE_DELETE = "o4";

    /**
     * Called instead of a refresh when a delete leaves the list empty; may be null, in which case
     * nothing happens.
     */
    private Callback0 mEmptyDataCallback;

    /**
     * The dialog currently shown, kept so a new one can dismiss it first and so its item listener
     * can close it.
     */
    private OperateDialog mOperateDialog;


    /**
     * Only an Activity is accepted; the dialogs and runOnUiThread below cast mContext to Activity.
     */
    public RecordLessonListAdapter(final Activity activity, List<RecordLessonInfo> list) {
        super(activity, list, R.layout.lesson_item_record_lesson);
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, final RecordLessonInfo info) {
        // These views come from the row layout lesson_item_record_lesson passed to the base class.
        ImageView ivCover = (ImageView) holder.getView(R.id.iv_cover);
        ImageView ivPlay = (ImageView) holder.getView(R.id.iv_play);
        TextView tvDuration = (TextView) holder.getView(R.id.tv_duration);
        EllipsizeMiddleTextView tvName = (EllipsizeMiddleTextView) holder.getView(R.id.tv_name);
        TextView tvDatetime = (TextView) holder.getView(R.id.tv_date_time);
        TextView tvSize = (TextView) holder.getView(R.id.tv_size);
        ImageView ivMore = (ImageView) holder.getView(R.id.iv_more);

        Context context = holder.getItemView().getContext();
        // Glide loads the recording's save path as a bitmap, centre-cropped, for the row cover.
        Glide.with(context)
             .load(info.getSavePath())
             .asBitmap()
             .centerCrop()
             .into(ivCover);

        // Duration is narrowed to int before formatting, and the util chooses between the hour and
        // minute layouts.
        tvDuration.setText(ScreenRecordUtils.getHHMMSSOrMMSSTimeString((int) info.getDuration()));
        tvName.setText(FileUtils.getFileName(info.getSavePath()));
        // The date uses a fixed year/month/day hour:minute pattern.
        tvDatetime.setText(DateUtil.getDateFormatString(info.getDateTime(), "yyyy/MM/dd HH:mm"));
        tvSize.setText(FileSizeUtil.getHumanFileSize(info.getSize()));

        // Tapping the row previews the video through the dependency, then logs the play event;
        // with the fallback SimpleRecordLessonDependency the preview does nothing.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordLessonDependency.getInstance().previewVideo(mContext, info.getSavePath());
                RecordDataCollector.eventPlayVideo(info);
            }
        });

        // The more icon logs the click and opens the action dialog for this row's item.
        ivMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RecordDataCollector.eventClickMore(info);
                showOperateDialog(info);
            }
        });
    }

    private void showOperateDialog(final RecordLessonInfo info) {

        // Closes any dialog left from an earlier tap, so only one is shown at a time.
        if (mOperateDialog != null) {
            mOperateDialog.dismiss();
        }

        // Items appear in this order: upload, send to PC, rename, delete. Each carries its tag, an
        // icon and a label, and the boolean flag is set only for send to PC.
        List<OperateDialog.OperateItem> itemList = new ArrayList<>();
        itemList.add(new OperateDialog.OperateItem(OPERATE_UPLOAD_NET_DISK,
                                                   false,
                                                   getDrawable(R.drawable.common_bt_upload_disk),
                                                   getString(R.string.netdisk_upload_mine_netdisk)));
        itemList.add(new OperateDialog.OperateItem(OPERATE_SEND_PC,
                                                   true,
                                                   getDrawable(R.drawable.common_bt_send_pc),
                                                   getString(R.string.netdisk_send_file_to_pc)));
        itemList.add(new OperateDialog.OperateItem(OPERATE_RENAME,
                                                   false,
                                                   getDrawable(R.drawable.common_bt_rename),
                                                   getString(R.string.netdisk_rename)));
        itemList.add(new OperateDialog.OperateItem(OPERATE_DELETE,
                                                   false,
                                                   getDrawable(R.drawable.common_bt_delete),
                                                   getString(R.string.global_delete)));

        // The title and cover both come from the save path. The click listener dismisses the
        // dialog before dispatching, so the chosen action runs with the dialog closed.
        mOperateDialog = new OperateDialog.Builder((Activity) mContext)
                .setTitle(FileUtils.getFileName(info.getSavePath()))
                .setCoverUri(info.getSavePath())
                .setOperateItemList(itemList)
                .setOnItemClickListener(new Callback2<OperateDialog.OperateItem, Integer>() {
                    @Override
                    public void call(OperateDialog.OperateItem operateItem, Integer position) {
                        mOperateDialog.dismiss();
                        onItemDialogClick(operateItem, info);

                    }
                })
                .build();
        mOperateDialog.show();
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }

    private Drawable getDrawable(int resId) {
        return mContext.getResources().getDrawable(resId);
    }

    /**
     * Dispatches on the tag string; a tag not listed here does nothing.
     */
    private void onItemDialogClick(OperateDialog.OperateItem operateItem, final RecordLessonInfo info) {

        switch (operateItem.getTag()) {
            case OPERATE_UPLOAD_NET_DISK:
                RecordLessonDependency.getInstance().uploadFileToNetDisk(mContext, info.getSavePath());
                RecordDataCollector.eventUploadNetDisk(info);
                break;
            case OPERATE_SEND_PC:
                RecordLessonDependency.getInstance().sendFileToPc(mContext, info.getSavePath());
                RecordDataCollector.eventSendToPc(info);
                break;
            // The dependency performs the rename; the whole list is refreshed only from its
            // success callback, so the new data is bound.
            case OPERATE_RENAME:
                RecordLessonDependency.getInstance().renameVideo(mContext, info, new Callback0() {
                    @Override
                    public void call() {
                        notifyDataSetChanged();
                    }
                });
                break;
            // deleteVideo runs only from the confirm callback of the dialog from
            // ScreenRecordUtils.
            case OPERATE_DELETE:
                ScreenRecordUtils.showDeleteVideoDialog((Activity) mContext, new Callback0() {
                    @Override
                    public void call() {
                        deleteVideo(info);
                    }
                });
                break;
        }
    }

    private void deleteVideo(final RecordLessonInfo info) {
        // The event is logged before any work, so it is recorded even if the delete later fails.
        RecordDataCollector.eventDelete(info);

        // Database and file deletion run on a shared background executor so disk work stays off
        // the UI thread; the row is deleted first, then the file at the save path.
        ExecutorsHelper
                .instance()
                .getCommonExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        RecordLessonInfoDao dao = (RecordLessonInfoDao) DbManager.getDao(RecordLessonInfo.class);
                        dao.delete(info);
                        FileUtils.deleteFile(info.getSavePath());
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // mList is the adapter's data, so it is changed only on the UI
                                // thread. When the last item goes, notifyDataSetChanged is skipped
                                // and the screen is left to the empty callback; for example,
                                // deleting the single remaining recording leaves a size of 0 and
                                // calls mEmptyDataCallback.
                                mList.remove(info);
                                if (mList.size() > 0) {
                                    notifyDataSetChanged();
                                } else {
                                    if (mEmptyDataCallback != null) {
                                        mEmptyDataCallback.call();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    public void setEmptyDataCallback(Callback0 emptyDataCallback) {
        mEmptyDataCallback = emptyDataCallback;
    }

    /**
     * Reads mList, so the count drops only after a delete reaches its UI-thread step.
     */
    public int getDataSize() {
        return mList.size();
    }
}
