/*
 * Binds local FileItem rows into the shared file row layout and tracks multi-selection as row
 * positions in checkedIndexList. getView fills each row; in normal mode it wires the checkbox, the
 * space beside it and the more icon, and in file-selected mode it hides all three. The checkbox,
 * the space, checkAll and appendData after a check-all all edit checkedIndexList, and
 * updateCheckedList then reports the count and all-checked state through IAdapterCallback. The
 * more icon opens an operate dialog whose choice leads to upload, send to PC, rename, open or
 * delete through the presenter and NetDiskDependency. Deleting drops the row's index from the
 * checked list when checks are shown, then removes the item and asks the presenter to delete its
 * cache.
 */
package com.nd.sdp.android.netdisk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.common.view.EllipsizeMiddleTextView;
import com.nd.pptshell.tools.collection.NetDiskDataStatisticsHelper;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.ui.bean.OperateFileFuncBean;
import com.nd.sdp.android.netdisk.ui.presenter.ILocalDocContract;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;
import com.nd.sdp.android.netdisk.util.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 功能：本地文件 ListAdapter
 */
public class LocalDocListAdapter extends AbstractListAdapter<FileItem> {

    private static final String TAG = LocalDocListAdapter.class.getSimpleName();
    /**
     * Passed as the position to updateCheckedList by checkAll, so that the list is left as
     * checkAll built it and only the callback is refreshed.
     */
    public final int NONE_POS = -1;
    private ILocalDocContract.ILocalDocPresenter mPresenter;
    /**
     * Holds positions into getData(), not items; getCheckedList and getCheckedFileList map them
     * back through getItem, and order follows the order of checking.
     */
    private List<Integer> checkedIndexList = new ArrayList<>();
    private boolean isShowCheck;
    private boolean isFileSelectedMode;
    private boolean isClickCheckAll; // 标记是否点击了全选按钮，用于在后面加载更多文件时默认选中
    /**
     * May stay null; every use below checks it first.
     */
    private IAdapterCallback mCallBack;

    public LocalDocListAdapter(Context context, ILocalDocContract.ILocalDocPresenter presenter) {
        super(context);
        this.mPresenter = presenter;
    }

    /**
     * Only stores the flag; rows change on the next getView, since no notifyDataSetChanged is
     * called here.
     */
    public void setFileSelectedMode(boolean fileSelectedMode) {
        isFileSelectedMode = fileSelectedMode;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder, because the ViewHolder constructor stores
        // itself as the view's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_net_disk_file, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FileItem fileItem = getItem(position);
        UiHelper.setFileIcon(context, viewHolder.ivImage, viewHolder.ivVideoIcon, fileItem);
        viewHolder.tvName.setText(fileItem.getName());
        viewHolder.tvName.setTag(fileItem.getIdentifier());
        viewHolder.tvSize.setText(FileSizeUtil.getHumanFileSize(fileItem.getCorrectFileSize()));
        viewHolder.tvTime.setText(DateUtil.getDateFormatString(fileItem.getLastUpdate(), "yyyy/MM/dd HH:mm"));
        if (!isFileSelectedMode) {
            viewHolder.ivMore.setVisibility(isShowCheck ? View.GONE : View.VISIBLE);
            viewHolder.vCheckSpace.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
            viewHolder.cbCheck.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
            // On a recycled view this setChecked can fire the listener left by the previous row;
            // the isPressed check in that listener makes it ignore the call.
            viewHolder.cbCheck.setChecked(checkedIndexList.contains(position));
            // A new listener is set on every bind so the captured position and fileItem belong to
            // the row now shown.
            viewHolder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) { // 是用户点击的，而不是每次setChecked产生的
                        fileItem.setCheck(isChecked);
                        updateCheckedList(isChecked, position);
                    }
                }
            });
            viewHolder.ivMore.setTag(position);
            viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickResponseHelper.getInstance(context).onClick()) {
                        showOperateDialog(fileItem);
                        // The statistics event is only sent when the click helper lets the dialog
                        // open.
                        NetDiskDataStatisticsHelper.eventLocalDocFileOperate();
                    }
                }
            });
            // Toggles the checkbox in code; since that setChecked is not a press, the checkbox
            // listener ignores it, so this handler updates the item and the list itself and each
            // tap is counted once.
            viewHolder.vCheckSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isChecked = !viewHolder.cbCheck.isChecked();
                    viewHolder.cbCheck.setChecked(isChecked);
                    fileItem.setCheck(isChecked);
                    updateCheckedList(isChecked, position);
                }
            });
        } else {
            viewHolder.ivMore.setVisibility(View.GONE);
            viewHolder.cbCheck.setVisibility(View.GONE);
            viewHolder.vCheckSpace.setVisibility(View.GONE);
        }
        // The divider is hidden on the first row only.
        viewHolder.vLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Row taps go to the callback in both modes, with or without checks shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mCallBack) {
                    mCallBack.onItemClick(fileItem);
                }
            }
        });
        return convertView;
    }

    /**
     * While check-all is on, new non-directory items are checked and given indexes past the
     * current end. getCount() is read before super.appendData, so it is the old size: with 10 rows
     * and 3 new items whose second is a directory, indexes 10 and 12 are added. The callback is
     * not refreshed here.
     */
    @Override
    public void appendData(List<FileItem> datas, boolean isNotifyDataSetChanged) {
        if (isClickCheckAll) {
            int index = 0;
            for (FileItem fileItem : datas) {
                if (fileItem.getResType() != FileItem.ResType.DIR.ordinal()) {
                    fileItem.setCheck(true);
                    checkedIndexList.add(getCount() + index);
                }
                index++;
            }
        }
        super.appendData(datas, isNotifyDataSetChanged);
    }

    /**
     * The contains check keeps indexes unique. With NONE_POS the list is left alone and only the
     * count and all-checked state are reported.
     */
    private void updateCheckedList(boolean isChecked, int position) {
        if (position != NONE_POS) {
            if (isChecked && !checkedIndexList.contains(position)) {
                checkedIndexList.add(position);
            } else if (!isChecked) {
                // The (Integer) cast selects List.remove(Object), which removes by value. Without
                // it, remove(int) would drop the entry at that slot instead.
                checkedIndexList.remove((Integer) position);
            }
        }
        if (null != mCallBack) {
            mCallBack.refreshSelectedCount(getCheckedCount(), isCheckAll());
        }
    }

    private void showOperateDialog(final FileItem fileItem) {
        NetDiskDialogUtil.showLocalOperateDialog((Activity) context, fileItem, new NetDiskDialogUtil.OnClickListener() {
            @Override
            public void onClick(Object... objects) {
                // Results whose first argument is not an OperateFileFuncBean are dropped without
                // action.
                if (objects == null || objects.length <= 0) {
                    return;
                }
                if (!(objects[0] instanceof OperateFileFuncBean)) {
                    return;
                }

                final String path = fileItem.getPath();
                // Every operation first checks that the file still exists at its path, so a file
                // removed since the list loaded only shows a toast.
                if (!FileUtils.isFileAvailable(path)) {
                    CommonToast.showShortToast(context, R.string.transferppt_file_not_exist);
                    return;
                }
                OperateFileFuncBean operateFileFuncBean = (OperateFileFuncBean) objects[0];
                OperateFileFuncBean.OperateType operateType = operateFileFuncBean.getOperateType();
                if (operateType.equals(OperateFileFuncBean.OperateType.UPLOAD_NETDISK)) {
                    if (mPresenter != null) {
                        mPresenter.uploadFileToNetdisk(fileItem.getPath());
                    }
                } else if (operateType.equals(OperateFileFuncBean.OperateType.SEND_PC)) {
                    // When not connected, the dialog's confirm starts a scan-code connection and
                    // hands it the same path.
                    if (NetDiskDependency.getInstance().isConnected()) {
                        NetDiskDependency.getInstance().startFileRecordListActivity(context, path);
                    } else {
                        NetDiskDialogUtil.showUnConnectedPCDialog((Activity) context, new NetDiskDialogUtil.OnClickListener() {
                            @Override
                            public void onClick(Object... objects) {
                                NetDiskDependency.getInstance().scanCodeConnectPC(path);
                            }
                        });
                    }
                } else if (operateType.equals(OperateFileFuncBean.OperateType.RENAME)) {
                    NetDiskDialogUtil.showLocalFileRenameDialog((Activity) context,
                            fileItem.getPath(), null,
                            new NetDiskDialogUtil.OnClickListener() {
                                @Override
                                public void onClick(Object... objects) {
                                    // The new name is taken from the dialog's first argument
                                    // through String.valueOf.
                                    final String newFileName = String.valueOf(objects[0]);
                                    if (mPresenter != null) {
                                        mPresenter.renameFile(fileItem, newFileName, new Callback1<String>() {
                                            @Override
                                            public void call(String s) {
                                                // s即是新的文件全路径
                                                File noteFile = new File(s);
                                                // The name, path and last-update time are all taken
                                                // from the new full path, the time being read from
                                                // the renamed file on disk, before the list redraws.
                                                fileItem.setName(FileUtils.getFileName(s));
                                                fileItem.setPath(s);
                                                fileItem.setLastUpdate(new Date(noteFile.lastModified()));
                                                notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }
                            });
                    // Sent when the rename dialog opens, not when the rename finishes.
                    NetDiskDataStatisticsHelper.eventNetDiskFileRename();
                } else if (operateType.equals(OperateFileFuncBean.OperateType.OPEN)) {
                    // The preview goes through the URL built from the item and its path rather
                    // than the raw path alone.
                    final String url = NetDiskFileUtil.getFilterPreviewUrl(fileItem, path);
                    NetDiskDependency.getInstance().previewFile(context, fileItem.getIdentifier(), fileItem.getName(), url);
                    NetDiskDataStatisticsHelper.eventNetDiskOpenPpt(NetDiskDataStatisticsHelper.FileSource.LOCAL_DOC);
                } else if (operateType.equals(OperateFileFuncBean.OperateType.DEL)) {
                    showDeleteDialog(fileItem);
                }
            }
        });
    }

    private void showDeleteDialog(final FileItem fileItem) {
        // The callback's result object is ignored; completion alone triggers the removal.
        NetDiskDialogUtil.showDeleteLocalFileDialog((Activity) context, fileItem.getPath(), new NetDiskDialogUtil.OnDialogCallBack() {
            @Override
            public void onComplete(Object obj) {
                Log.d(TAG, "deleteFile onComplete");
                deleteFileItem(fileItem);
                if (null != mCallBack) {
                    // Reports the row count left after removal.
                    mCallBack.removeCall(getCount());
                }
            }
        });
    }

    /**
     * Redraws at once so every row shows or hides its checkbox and more icon.
     */
    public void setCheckVisibility(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;
        notifyDataSetChanged();
    }

    public void checkAll(boolean isCheckAll, boolean isNotify) {
        // On an empty list nothing changes, not even isClickCheckAll.
        if (getCount() == 0) {
            return;
        }
        isClickCheckAll = isCheckAll;
        // The list is cleared even when checks are hidden; in that case no item flags change and
        // nothing is re-added.
        checkedIndexList.clear();
        if (isShowCheck) {
            List<FileItem> fileItemList = getData();
            // The index counts directories too, so it matches row positions: rows [dir, a, b]
            // checked all give {1, 2}.
            int index = 0;
            for (FileItem fileItem : fileItemList) {
                if (fileItem.getResType() != FileItem.ResType.DIR.ordinal()) { // 只勾选文件，不勾选目录
                    fileItem.setCheck(isCheckAll);
                    if (isCheckAll) {
                        checkedIndexList.add(index);
                    }
                }
                index++;
            }
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
        // Runs last so the callback sees the rebuilt list.
        updateCheckedList(isCheckAll, NONE_POS);
    }

    public int getCheckedCount() {
        // Returns 0 for an empty or null list.
        return CollectionUtils.isEmpty(checkedIndexList) ? 0 : checkedIndexList.size();
    }

    /**
     * Returns paths in checked order; indexes with no item behind them are skipped.
     */
    public ArrayList<String> getCheckedList() {
        ArrayList<String> fileItemList = new ArrayList<String>();
        for (Integer index : checkedIndexList) {
            FileItem item = getItem(index);
            if (null != item) {
                fileItemList.add(item.getPath());
            }
        }
        return fileItemList;
    }

    public ArrayList<FileItem> getCheckedFileList() {
        ArrayList<FileItem> fileItemList = new ArrayList<FileItem>();
        for (Integer index : checkedIndexList) {
            FileItem item = getItem(index);
            if (null != item) {
                fileItemList.add(item);
            }
        }
        return fileItemList;
    }

    /**
     * Returns the live list, so changes by the caller alter the adapter's selection.
     */
    public List<Integer> getCheckedIndexList() {
        return checkedIndexList;
    }

    public boolean isCheckAll() {
        // Only files count: every non-directory row must have its index checked, and at least one
        // file must be checked.
        List<FileItem> fileItemList = getData();
        int index = 0;
        for (FileItem fileItem : fileItemList) {
            if (fileItem.getResType() != FileItem.ResType.DIR.ordinal()
                    && !checkedIndexList.contains(index)) {
                return false;
            }
            index++;
        }
        // Examples: rows [dir, a] with {1} checked give true; rows of only directories give false
        // because nothing is checked.
        return !checkedIndexList.isEmpty();
    }

    /**
     * True when no index is checked, whatever isShowCheck is.
     */
    public boolean isUnChecked() {
        return checkedIndexList.size() == 0;
    }

    public void setCallBack(IAdapterCallback callBack) {
        this.mCallBack = callBack;
    }

    public boolean isShowCheck() {
        return this.isShowCheck;
    }

    public void deleteFileItem(FileItem fileItem) {
        // 为了防止checkedIndexList与mDataList错乱，还是在remove之前进行checkedIndexList的处理
        if (isShowCheck) {
            if (!CollectionUtils.isEmpty(checkedIndexList)) {
                // The position is found with indexOf, so it goes by FileItem equality.
                int index = getData().indexOf(fileItem);
                if (index >= 0) {
                    try {
                        checkedIndexList.remove((Integer) index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            remove(fileItem, true);
        } else {
            remove(fileItem, true);
        }
        // Runs for both branches, after the row is removed.
        mPresenter.deleteFileCache(fileItem);
    }

    /**
     * onItemClick gets row taps, removeCall gets the remaining row count after a delete, and
     * refreshSelectedCount gets the checked count and all-checked state after each selection
     * change.
     */
    public interface IAdapterCallback {

        void onItemClick(FileItem fileItem);

        void removeCall(int count);

        void refreshSelectedCount(int checkCount, boolean isCheckAll);
    }

    /**
     * Looks up the row's views once per inflated layout and stores itself as the view's tag for
     * reuse by getView.
     */
    public class ViewHolder {
        CheckBox cbCheck;
        EllipsizeMiddleTextView tvName;
        ImageView ivImage;
        ImageView ivVideoIcon;
        TextView tvSize;
        TextView tvTime;
        ImageView ivMore;
        View vCheckSpace;
        ImageView ivDownloaded;
        View vLine;

        public ViewHolder(View v) {
            cbCheck = (CheckBox) v.findViewById(R.id.cb_netdisk_item_file_check);
            tvName = (EllipsizeMiddleTextView) v.findViewById(R.id.tv_netdisk_item_file_name);
            ivImage = (ImageView) v.findViewById(R.id.iv_netdisk_item_file_img);
            ivVideoIcon = (ImageView) v.findViewById(R.id.iv_netdisk_item_video_ic);
            tvSize = (TextView) v.findViewById(R.id.iv_netdisk_item_file_size);
            tvTime = (TextView) v.findViewById(R.id.iv_netdisk_item_file_datetime);
            ivMore = (ImageView) v.findViewById(R.id.iv_netdisk_item_file_more);
            vCheckSpace = v.findViewById(R.id.v_netdisk_item_space);
            ivDownloaded = (ImageView) v.findViewById(R.id.iv_netdisk_downloaded);
            vLine = v.findViewById(R.id.v_netdisk_item_line);
            v.setTag(this);
        }
    }

}
