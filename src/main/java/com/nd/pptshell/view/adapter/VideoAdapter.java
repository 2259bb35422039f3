/*
 * Shows a list of local videos as rows with thumbnail, name, size, duration and date, and lets the
 * user preview, upload or play them, open a per-row operation menu, or check rows in selection
 * mode. getView binds each row and wires its clicks. Preview and upload go out through
 * PreviewItemListener. The menu routes to net-disk upload (with a login step when logged out),
 * play or upload, or a confirmed file deletion that calls removeData. Selection state lives both
 * in each VideoInfo's check flag and in checkedIndexList, a list of positions into datas;
 * updateCheckedList keeps the list and reports the count and all-selected state to
 * ISelectedCallback after each change. The context is cast to Activity for the menu and dialogs,
 * so it must be one.
 */
package com.nd.pptshell.view.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.tools.quickvideo.VideoInfo;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.ui.bean.OperateFileFuncBean;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.PageCtrl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private Context context;

    private List<VideoInfo> datas;

    /**
     * True in selection mode: rows show their checkbox and hide the more button, and checkAll only
     * marks items while it is set.
     */
    private boolean isShowCheck;

    PreviewItemListener listener;

    private ListView listView;

    /**
     * Receives the selected count and all-selected state after each change made through
     * updateCheckedList.
     */
    private ISelectedCallback callBack;

    /**
     * Sentinel passed to updateCheckedList when no single row changed, so that it only re-reports
     * the counts.
     */
    public final int NONE_POS = -1;

    /**
     * Positions into datas of the checked rows, in the order they were checked; updateCheckedList
     * avoids adding a position twice, and removeData shifts the stored positions after a removal.
     */
    private List<Integer> checkedIndexList = new ArrayList<>();

    public interface ISelectedCallback {

        void refreshCheckedState(int count, boolean isSelectAll);
    }

    /**
     * The caller's list is kept as is, so removeData removes from the same list the caller passed
     * in.
     */
    public VideoAdapter(List<VideoInfo> datas, Context context, ListView listView, PreviewItemListener listener) {
        this.datas = datas;
        this.context = context;
        this.listener = listener;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SdCardPath")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row registers its ViewHolder as the view's tag inside the ViewHolder constructor,
        // which is why the holder isn't assigned here and is read back with getTag below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_cell_video_item, parent, false);
            new ViewHolder(convertView);
        }

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final VideoInfo info = datas.get(position);
        info.getThumbPath();

        String size = getDataSize(info.getSize());
        String date = DateUtil.getDateFormatString(info.getDate(), "yyyy-MM-dd HH:mm");
        viewHolder.ivVideoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "file://" + info.getPath();
                if (listener != null) {
                    listener.onPreviewClick(url, position);
                }
            }
        });

        // Glide loads the thumbnail from the video file path itself, showing the placeholder until
        // it is ready.
        Glide.with(context)
                .load(info.getPath())
                .placeholder(R.drawable.ic_file_transfer_video_placehodler)
                .centerCrop()
                .into(viewHolder.ivVideoIcon);
        String name = info.getDisplayName();
        viewHolder.tvName.setText(name);
        viewHolder.tvSize.setText(size);
        viewHolder.tvDuration.setText(DateUtil.getTimeStrBySecond("mm:ss", info.getDuration()));
        viewHolder.tvDate.setText(date);
        // Uploaded videos show the play label and others show upload, but both labels send the
        // same onUploadClick, leaving the listener to act by position.
        final boolean isUpload = info.isUpload();
        if (isUpload) {
            viewHolder.tvUpload.setText(R.string.local_ppt_play);
        } else {
            viewHolder.tvUpload.setText(R.string.upload);
        }
        viewHolder.tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUploadClick(position);
                }
            }
        });
        viewHolder.ivMore.setVisibility(isShowCheck ? View.GONE : View.VISIBLE);
        viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens only when ClickResponseHelper.onClick() returns true.
                if (ClickResponseHelper.getInstance(context).onClick()) {
                    final String path = info.getPath();
                    showVideoOperateDialog(isUpload, info.getDisplayName(), path, new NetDiskDialogUtil.OnClickListener() {
                        @Override
                        public void onClick(Object... values) {
                            if (values != null && values.length > 0 && values[0] instanceof OperateFileFuncBean) {
                                OperateFileFuncBean type = (OperateFileFuncBean) values[0];
                                switch (type.getOperateType()) {
                                    case UPLOAD_NETDISK:
                                        // With no dependency instance the login check is skipped
                                        // and the net-disk list opens directly; otherwise a
                                        // logged-out user first sees a login tip, and the list
                                        // opens from the login callback.
                                        final NetDiskDependency netDiskDependency = NetDiskDependency.getInstance();
                                        if (netDiskDependency != null && !netDiskDependency.isLogin()) {
                                            NetDiskDialogUtil.showLoginTipDialog((Activity) context, new NetDiskDialogUtil.OnClickListener() {
                                                @Override
                                                public void onClick(Object... values) {
                                                    netDiskDependency.startLoginActivity((Activity) context, new Callback0() {
                                                        @Override
                                                        public void call() {
                                                            PageCtrl.startNetDiskFileListActivity((Activity) context, path);
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            PageCtrl.startNetDiskFileListActivity((Activity) context, path);
                                        }
                                        break;
                                    // Play and video upload both go through onUploadClick, like
                                    // the row's upload label.
                                    case PLAY:
                                        if (listener != null) {
                                            listener.onUploadClick(position);
                                        }
                                        break;
                                    case UPLOAD_VIDEO:
                                        if (listener != null) {
                                            listener.onUploadClick(position);
                                        }
                                        break;
                                    // The file is deleted only after the user confirms and only
                                    // when FileUtils reports it available, and the row is removed
                                    // only if the deletion succeeds.
                                    case DEL:
                                        showDeleteVideoDialog((Activity) context, new Callback0() {
                                            @Override
                                            public void call() {
                                                if (FileUtils.isFileAvailable(path)) {
                                                    if (FileUtils.deleteFile(path)) {
                                                        removeData(position, true);
                                                    }
                                                }
                                            }
                                        });

                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        });

        // The checked state is restored from the VideoInfo because a recycled view still holds the
        // previous row's checkbox state.
        viewHolder.cbCheck.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        viewHolder.cbCheck.setChecked(info.isCheck());
        viewHolder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a touch on the checkbox itself counts here; the setChecked calls above and
                // in the row click leave isPressed false, so they don't update the list twice.
                if (buttonView.isPressed()) {
                    info.setCheck(isChecked);
                    updateCheckedList(isChecked, position);
                }
            }
        });
        // A click anywhere on the row toggles the check, and this listener is set even when the
        // checkbox is hidden outside selection mode.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAdd = !viewHolder.cbCheck.isChecked();
                viewHolder.cbCheck.setChecked(isAdd);
                info.setCheck(isAdd);
                updateCheckedList(isAdd, position);
            }
        });
        return convertView;
    }

    /**
     * Removes one item and renumbers the checked positions: with [1, 5] checked and position 3
     * removed, 5 becomes 4, giving [1, 4]; a removed position that was checked is dropped first.
     * The callback is then refreshed through NONE_POS.
     */
    private void removeData(int pos, boolean isNotify) {
        datas.remove(pos);
        checkedIndexList.remove(Integer.valueOf(pos));
        for (int i = 0; i < checkedIndexList.size(); i++) {
            if (checkedIndexList.get(i) > pos) {
                checkedIndexList.set(i, checkedIndexList.get(i) - 1);
            }
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
        updateCheckedList(false, NONE_POS);
    }

    /**
     * Formats a byte count with binary units and two decimals, e.g. 500 gives "500bytes", 1536
     * gives "1.50KB" and 5242880 gives "5.00MB"; sizes of 1024 GB or more give "size: error".
     */
    public static String getDataSize(long size) {
        String strSize = "";
        DecimalFormat formater = new DecimalFormat("####.00");
        long kiloByte = 1024;
        long megaByte = kiloByte * 1024;
        long gigaByte = megaByte * 1024;
        long teraBytes = gigaByte * 1024;
        if (size < kiloByte) {
            strSize = size + "bytes";
        } else if (size < megaByte) {
            float kbsize = size / (float) kiloByte;
            strSize = formater.format(kbsize) + "KB";
        } else if (size < gigaByte) {
            float mbsize = size / (float) kiloByte / (float) kiloByte;
            strSize = formater.format(mbsize) + "MB";
        } else if (size < teraBytes) {
            float gbsize = size / (float) kiloByte / (float) kiloByte / (float) kiloByte;
            strSize = formater.format(gbsize) + "GB";
        } else {
            strSize = "size: error";
        }
        return strSize;
    }

    /**
     * 视频操作dialog
     *
     * @param isUpload
     * @param fileName
     * @param path
     * @param onClickListener
     */
    private void showVideoOperateDialog(boolean isUpload, String fileName, String path,
                                        NetDiskDialogUtil.OnClickListener onClickListener) {
        // The net-disk switch from the locale config is passed to the dialog together with the
        // upload state and file details.
        boolean isSupportNetdisk = LocaleAnalysis.getInstance().isSupport(EnvConfigDetail.SwitchKey.NET_DISK);
        NetDiskDialogUtil.showVideoTransferDialog((Activity) context, isSupportNetdisk, isUpload, fileName, path, onClickListener);
    }

    /**
     * 显示删除文件的对话框
     */
    public static void showDeleteVideoDialog(final Activity activity, final Callback0 callback0) {

        // Two buttons: cancel only dismisses; confirm, the default, dismisses and then runs the
        // callback if one was given.
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setContent(activity.getString(com.nd.sdp.android.netdisk.R.string.netdisk_confirm_deletion_files));
        builder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(com.nd.sdp.android.netdisk.R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        builder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(com.nd.sdp.android.netdisk.R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (callback0 != null) {
                    callback0.call();
                }
            }
        });
        builder.show();
    }

    /**
     * Adds the position when checking (skipping duplicates) or removes it when unchecking, unless
     * it is NONE_POS, and then always reports the count and all-checked state.
     */
    private void updateCheckedList(boolean isChecking, int position) {
        if (position != NONE_POS) {
            if (isChecking && !checkedIndexList.contains(position)) {
                checkedIndexList.add(position);
            } else if (!isChecking) {
                checkedIndexList.remove(Integer.valueOf(position));
            }
        }
        if (callBack != null) {
            callBack.refreshCheckedState(getCheckedCount(), isCheckAll());
        }
    }

    /**
     * Redraws every row so checkboxes and more buttons swap visibility.
     */
    public void setCheckVisibility(boolean isVisible) {
        this.isShowCheck = isVisible;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds checkedIndexList from scratch: in selection mode every item's flag is set and, when
     * checking, every position 0 to n-1 is added; outside selection mode the list is only cleared
     * and the item flags stay as they were.
     */
    public void checkAll(boolean isNeedCheck, boolean isNotify) {
        checkedIndexList.clear();
        if (isShowCheck) {
            int pos = 0;
            for (VideoInfo vi : datas) {
                vi.setCheck(isNeedCheck);
                if (isNeedCheck) {
                    checkedIndexList.add(pos);
                }
                pos++;
            }
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
        // NONE_POS makes this call only report the new counts to the callback.
        updateCheckedList(isNeedCheck, NONE_POS);
    }

    public int getCheckedCount() {
        return CollectionUtils.isEmpty(checkedIndexList) ? 0 : checkedIndexList.size();
    }

    /**
     * Items come back in checkedIndexList order, which is the order they were checked, not list
     * order.
     */
    public ArrayList<VideoInfo> getCheckedList() {
        ArrayList<VideoInfo> list = new ArrayList<>();
        for (Integer verIndex : checkedIndexList) {
            list.add(getItem(verIndex));
        }
        return list;
    }

    /**
     * Returns the adapter's own list, so changes by the caller alter the selection.
     */
    public List<Integer> getCheckedIndexList() {
        return checkedIndexList;
    }

    /**
     * Compares counts only, so an empty list with nothing checked counts as all checked.
     */
    public boolean isCheckAll() {
        return getCheckedCount() == getCount();
    }

    public void setCallBack(ISelectedCallback callBack) {
        this.callBack = callBack;
    }

    public interface PreviewItemListener {

        void onPreviewClick(String url, int position);

        void onUploadClick(int position);
    }

    class ViewHolder {
        private ImageView ivVideoIcon;

        private TextView tvName;

        private TextView tvSize;

        private TextView tvDate;

        private TextView tvDuration;

        private TextView tvUpload;

        private ImageView ivMore;

        private RelativeLayout rlUpload;

        private CheckBox cbCheck;

        ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvSize = (TextView) convertView.findViewById(R.id.tv_size);
            tvUpload = (TextView) convertView.findViewById(R.id.tv_video_upload);
            tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
            ivVideoIcon = (ImageView) convertView.findViewById(R.id.iv_video);
            rlUpload = (RelativeLayout) convertView.findViewById(R.id.rl_video_select);
            ivMore = (ImageView) convertView.findViewById(R.id.iv_video_more);
            tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            cbCheck = (CheckBox) convertView.findViewById(R.id.cb_video_check);
            convertView.setTag(this);
        }
    }
}
