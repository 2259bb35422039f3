/*
 * Renders the net-disk file list rows and tracks two kinds of selection. One is a single
 * highlighted folder (selectedDirPos), used when the adapter is built with Scope.FOLDER. The other
 * is a set of multi-select checkboxes whose row positions live in checkedIndexList. getView binds
 * each FileItem and wires the more button to showOperateDialog, whose rename, delete, move and
 * download branches either patch the local list while a search text is set or ask the fragment
 * listener to reload. Checkbox taps, check-area taps, checkAll and appendData all feed
 * checkedIndexList, and updateCheckedList reports the count and select-all state to
 * ISelectedCallback.
 */
package com.nd.sdp.android.netdisk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.common.util.FileSizeUtil;
import com.nd.pptshell.common.view.EllipsizeMiddleTextView;
import com.nd.pptshell.common.view.ISwipeMenuAdapter;
import com.nd.pptshell.commonsdk.transfer.SimpleTransferListener;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.filetransfer.impl.NetDiskFileDownloadImpl;
import com.nd.pptshell.tools.collection.NetDiskDataStatisticsHelper;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.enums.Scope;
import com.nd.sdp.android.netdisk.ui.bean.FileOperateBean;
import com.nd.sdp.android.netdisk.ui.fragment.NetDiskListFragment;
import com.nd.sdp.android.netdisk.ui.presenter.INetDiskListContract;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.PageCtrl;
import com.nd.sdp.android.netdisk.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 网盘文件列表Adapter
 */
public class NetDiskListAdapter extends AbstractListAdapter<FileItem> implements ISwipeMenuAdapter {
    /**
     * Sentinel for selectedDirPos meaning no folder is highlighted; getSelectedDirId and
     * getSelectedDirName return null for it because it is below zero.
     */
    public final int NONE_POS = -1;
    private INetDiskListContract.INetDiskListPresenter mPresenter;
    private NetDiskListFragment.OnNetDiskListFragmentListener mListener;
    /**
     * Set by checkAll; while true, appendData also marks newly loaded files as checked, so a
     * select-all carries over to later pages.
     */
    private boolean isClickCheckAll;//是否点了全选
    private boolean isShowCheck;//是否显示多选框
    /**
     * Fixed in the constructor from the scope passed in; setScope does not recompute it.
     */
    private boolean isDirSelectMode;//是否为文件夹选择模式
    /**
     * A row position rather than an id; the getters bounds-check it against getCount() before
     * reading the item.
     */
    private int selectedDirPos = NONE_POS;//选中(变色)的文件夹索引
    private ISelectedCallback mCallBack;
    /**
     * Positions of checked non-folder rows, kept free of duplicates by updateCheckedList. getView
     * reads it to restore checkbox state on recycled rows, so this list, not FileItem's check
     * flag, decides what the UI shows.
     */
    private List<Integer> checkedIndexList = new ArrayList<>();//选中列表的下表集合-联动全选按钮的状态
    private static final String TAG = NetDiskListAdapter.class.getSimpleName();
    private String searchText;

    private Scope scope;

    public NetDiskListAdapter(Context context, INetDiskListContract.INetDiskListPresenter presenter, Scope scope, NetDiskListFragment.OnNetDiskListFragmentListener listener) {
        super(context);
        this.mPresenter = presenter;
        this.scope = scope;
        this.mListener = listener;
        // scope must be non-null, since it is dereferenced here.
        this.isDirSelectMode = scope.equals(Scope.FOLDER);
        if (isDirSelectMode) {
            this.selectedDirPos = NONE_POS;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever rows before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_net_disk_file, null);
            // The ViewHolder constructor stores itself as the view's tag, so the new instance need
            // not be kept; the getTag call below reads it back for both fresh and recycled views.
            new ViewHolder(convertView);
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final FileItem fileItem = getItem(position);

        final boolean isDirectory = fileItem.getResType() == FileItem.ResType.DIR.ordinal();
        UiHelper.setFileIcon(context, viewHolder.ivImage, viewHolder.ivVideoIcon, fileItem);
        viewHolder.tvName.setText(fileItem.getDisplayName());
        viewHolder.tvName.setTag(fileItem.getIdentifier());
        viewHolder.tvSize.setVisibility(isDirectory ? View.GONE : View.VISIBLE);
        viewHolder.tvSize.setText(isDirectory ? "" : FileSizeUtil.getHumanFileSize(fileItem.getCorrectFileSize()));
        viewHolder.tvTime.setText(DateUtil.getDateFormatString(fileItem.getLastUpdate(), "yyyy/MM/dd HH:mm"));
        //当不是文件夹选择模式并且不是多选模式时显示更多按钮
        viewHolder.ivMore.setVisibility(isDirSelectMode ? View.GONE : isShowCheck ? View.GONE : View.VISIBLE);
        //文件夹选择模式显示进入按钮
        viewHolder.ivEntry.setVisibility(isDirSelectMode && isDirectory ? View.VISIBLE : View.GONE);
        //多选模式显示选择框的背景
        viewHolder.vCheckSpace.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
        // Set on every bind because a recycled row would otherwise keep the highlight of the
        // position it showed before; only the row equal to selectedDirPos gets the selected color.
        convertView.setBackgroundColor(ContextCompat.getColor(context, position == selectedDirPos ? R.color.netdisk_item_selected_color : R.color.theme_white));

        if (isDirectory) {
            viewHolder.ivDownloaded.setVisibility(View.GONE);
        } else {
            //已经下载完成则显示已下载icon
            viewHolder.ivDownloaded.setVisibility(NetDiskFileDownloadImpl.isDownloadedComplete(fileItem.getIdentifier()) ? View.VISIBLE : View.GONE);
        }
        // Folders never get a checkbox, matching checkAll and appendData, which also skip folders.
        viewHolder.cbCheck.setVisibility(!isShowCheck || isDirectory ? View.GONE : View.VISIBLE);
        // setChecked runs before the new listener is attached, so a recycled view's previous
        // listener, still bound to its old position, fires here; the isPressed guard below turns
        // that call into a no-op.
        viewHolder.cbCheck.setChecked(checkedIndexList.contains(position));
        viewHolder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only real touches pass this check; programmatic setChecked calls, from binding
                // or from the check-area handler (which updates the list itself), leave isPressed
                // false and are ignored, avoiding double or stale-position updates.
                if (buttonView.isPressed()) {
                    fileItem.setCheck(isChecked);
                    updateCheckedList(isChecked, position);
                }
            }
        });

        //更多点击事件
        viewHolder.ivMore.setTag(position);
        viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickResponseHelper gates the tap; when its onClick returns false, neither the
                // dialog nor the statistics event happens.
                if (ClickResponseHelper.getInstance(context).onClick()) {
                    showOperateDialog(fileItem);
                    //统计-文件操作
                    NetDiskDataStatisticsHelper.eventNetDiskFileOperate();
                }
            }
        });

        //选择框点击事件
        viewHolder.vCheckSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the check area of a folder row do nothing, since folders have no
                // checkbox.
                if (!isDirectory) {
                    // The programmatic setChecked does not reach updateCheckedList through the
                    // listener, so the item flag and list are updated directly afterwards.
                    boolean checked = !viewHolder.cbCheck.isChecked();
                    viewHolder.cbCheck.setChecked(checked);
                    fileItem.setCheck(checked);
                    updateCheckedList(checked, position);
                }
            }
        });
        return convertView;
    }

    @Override
    public void appendData(List<FileItem> list, boolean isNotify) {
        // Indices are computed before super.appendData adds the items, so getCount() is still the
        // old size: with 20 rows loaded and a page of [folder, file, file], positions 21 and 22
        // are added. index also counts folders so positions stay aligned.
        if (isClickCheckAll) {//已全选,保持选中状态并往下追加
            int index = 0;
            for (FileItem item : list) {
                if (item.getResType() != FileItem.ResType.DIR.ordinal()) {
                    item.setCheck(true);
                    checkedIndexList.add(getCount() + index);
                }
                index++;
            }
        }
        super.appendData(list, isNotify);
    }

    private void updateCheckedList(boolean isChecked, int position) {
        // A position of -1, as passed by checkAll, leaves the list untouched and only pushes the
        // current count and select-all state to the callback.
        if (position != -1) {
            if (isChecked && !checkedIndexList.contains(position)) {
                checkedIndexList.add(position);
            } else if (!isChecked) {
                // The Integer cast selects List.remove(Object); passing the int would remove by
                // index instead, dropping the wrong entry or throwing IndexOutOfBoundsException.
                checkedIndexList.remove((Integer) position);
            }
        }
        if (mCallBack != null) {
            mCallBack.refreshSelectedCount(getCheckedCount(), isCheckAll());
        }
    }


    /**
     * 加载文件夹数据
     */
    private void loadSubDirList(String folderId) {
        mPresenter.addFolder();
        mPresenter.refreshNetDiskDirByFolderId(scope, folderId);
    }

    /**
     * 显示操作对话框
     */
    private void showOperateDialog(final FileItem fileItem) {
        // The context must be an Activity for this cast and the other dialog calls. Button indices
        // depend on item type: folders offer 0 rename and 1 delete, files offer 0 move, 1
        // download, 2 rename and 3 delete; other indices do nothing.
        NetDiskDialogUtil.showOperateDialog((Activity) context, fileItem, new NetDiskDialogUtil.OnClickListener() {
            @Override
            public void onClick(Object... args) {
                int btnPostion = (Integer) args[0];
                final String id = fileItem.getIdentifier();

                if (fileItem.getResType() == FileItem.ResType.DIR.ordinal()) {
                    //文件夹操作
                    if (btnPostion == 0) {//重命名
                        NetDiskDialogUtil.showCreateFileNameDialog((Activity) context, fileItem.getIdentifier(), fileItem.getName(), fileItem.getResType(), null,
                                new NetDiskDialogUtil.OnClickListener() {
                                    @Override
                                    public void onClick(Object... args) {
                                        // The rename dialog may pass null or no args, in which
                                        // case the name falls back to an empty string.
                                        String content = "";
                                        if (args != null) {
                                            if (args.length > 0) {
                                                content = (String) args[0];
                                            }
                                        }
                                        renameCallback(fileItem, content);
                                    }
                                });
                        //统计
                        NetDiskDataStatisticsHelper.eventNetDiskFileRename();
                    } else if (btnPostion == 1) {//删除
                        showDeleteDialog(fileItem);
                        //统计
                        NetDiskDataStatisticsHelper.eventNetDiskFileDelete();
                    }
                } else {
                    //文件操作
                    if (btnPostion == 0) {//移动
                        // Move opens another file list activity carrying only the id and resource
                        // type; unlike getCheckedList, no path is set.
                        FileOperateBean bean = new FileOperateBean();
                        bean.setId(id);
                        bean.setResType(fileItem.getResType());
                        PageCtrl.startNetDiskFileListActivity((Activity) context, bean);
                        //统计
                        NetDiskDataStatisticsHelper.eventNetDiskFileMove();
                    } else if (btnPostion == 1) {//下载
                        NetDiskFileDownloadImpl.downloadFile((Activity) context, fileItem, new SimpleTransferListener() {
                            @Override
                            public void completed(TransferTask task, String s) {
                                super.completed(task, s);

                                //下载完成，缓存下载文件路径
                                NetDiskFileDownloadImpl.saveDownloadedState(fileItem.getIdentifier(), task.getSavePath());

                                // Redraws so getView's isDownloadedComplete check shows the
                                // downloaded icon for this file.
                                notifyDataSetChanged();
                            }

                            @Override
                            public void error(TransferTask task, Throwable err) {
                                // A failed download only shows a toast built from the display name
                                // and error; no list state changes.
                                String errorMsg = NetDiskFileDownloadImpl.getDownloadErrorMsg(context, fileItem.getDisplayName(), err);
                                CommonToast.showShortToast(context, errorMsg);
                            }
                        });
                        //统计
                        NetDiskDataStatisticsHelper.eventNetDiskFileDownload();
                    } else if (btnPostion == 2) {//重命名
                        // Same rename flow as the folder branch, reached through a different
                        // button index.
                        NetDiskDialogUtil.showCreateFileNameDialog((Activity) context, fileItem.getIdentifier(), fileItem.getName(), fileItem.getResType(), null,
                                new NetDiskDialogUtil.OnClickListener() {
                                    @Override
                                    public void onClick(Object... args) {
                                        String content = "";
                                        if (args != null) {
                                            if (args.length > 0) {
                                                content = (String) args[0];
                                            }
                                        }
                                        renameCallback(fileItem, content);
                                    }
                                });
                        //统计
                        NetDiskDataStatisticsHelper.eventNetDiskFileRename();
                    } else if (btnPostion == 3) {//删除
                        showDeleteDialog(fileItem);
                        //统计
                        NetDiskDataStatisticsHelper.eventNetDiskFileDelete();
                    }
                }
            }
        });
    }

    /**
     * After the delete dialog reports completion, a search result list is patched locally with
     * deleteItem and a redraw; otherwise the fragment listener reloads the list.
     */
    private void showDeleteDialog(final FileItem fileItem) {
        NetDiskDialogUtil.showDeleteFileDialog((Activity) context, fileItem.getIdentifier(), fileItem.getResType(), new NetDiskDialogUtil.OnDialogCallBack() {
            @Override
            public void onComplete(Object o) {
                Log.d(TAG, "deleteFile onComplete");

                if (isSearch()) {
                    deleteItem(fileItem);
                    notifyDataSetChanged();
                } else {
                    if (mListener != null) {
                        mListener.onAutoRefreshList();
                    }
                }
            }
        });
    }

    private void renameCallback(FileItem fileItem, String name) {
        // Turns null into an empty string so the contains check below cannot throw; an empty name
        // never contains a non-empty search text, so that item is removed.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }

        if (isSearch()) {
            // Case-sensitive: searching "report", a rename to "report_v2" keeps the item under its
            // new name, while a rename to "notes" drops it from the results.
            if (name.contains(searchText)) {
                fileItem.setName(name);
            } else {
                deleteItem(fileItem);
            }

            mPresenter.refreshLocalList(mDataList);
            notifyDataSetChanged();
        } else {
            if (mListener != null) {
                mListener.onAutoRefreshList();
            }
        }
    }

    /**
     * Removes the item by object equality from the backing list, hands the list to the presenter,
     * and passes -1 to reCorrectTotalAndOffset2 for the one removed item.
     */
    public void deleteItem(FileItem fileItem) {
        mDataList.remove(fileItem);
        mPresenter.refreshLocalList(mDataList);
        mPresenter.reCorrectTotalAndOffset2(-1);
    }

    /****     多选模式方法      ****/
    /**
     * 设置文件夹选择模式选中的索引
     */
    public void setSelectedDirPos(int pos) {
        // Does not redraw; callers must call notifyDataSetChanged for the highlight to move.
        this.selectedDirPos = pos;
    }

    public String getSelectedDirId() {
        // Returns null when nothing is highlighted or when the stored position lies past the end
        // of the current data.
        return selectedDirPos < 0 || selectedDirPos >= getCount() ? null : getItem(selectedDirPos).getIdentifier();
    }

    public String getSelectedDirName() {
        return selectedDirPos < 0 || selectedDirPos >= getCount() ? null : getItem(selectedDirPos).getName();
    }

    /**
     * 清除文件夹选择模式已选中的(变色)项
     */
    public void clearDirSelect() {
        this.selectedDirPos = NONE_POS;
    }

    /**
     * 设置选择框的显示并更新状态
     */
    public void setCheckVisibility(boolean isVisible) {
        // Redraws so every row re-evaluates its checkbox, check area and more button; isCanSwipe
        // reads the same flag on each call.
        isShowCheck = isVisible;
        notifyDataSetChanged();
    }

    /**
     * @param isCheckAll 是否全选
     */
    public void checkAll(boolean isCheckAll, boolean isNotify) {
        // An empty list returns early, leaving isClickCheckAll and checkedIndexList unchanged and
        // firing no callback.
        if (getCount() == 0)
            return;

        isClickCheckAll = isCheckAll;
        // Rebuilt from scratch. With checkboxes hidden it stays empty even for select-all, though
        // isClickCheckAll is still recorded. Example: [folder, file, file] with isCheckAll true
        // yields positions 1 and 2.
        checkedIndexList.clear();
        if (isShowCheck) {
            int index = 0;
            for (FileItem item : getData()) {
                if (item.getResType() != FileItem.ResType.DIR.ordinal()) {
                    item.setCheck(isCheckAll);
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
        // -1 selects no single position, so this call only reports the new count and select-all
        // state.
        updateCheckedList(isCheckAll, -1);
    }

    /**
     * @return 选中数量
     */
    public int getCheckedCount() {
        return CollectionUtils.isEmpty(checkedIndexList) ? 0 : checkedIndexList.size();
    }

    /**
     * Converts checked positions into FileOperateBeans carrying id, type and path, skipping any
     * position for which getItem returns null.
     */
    public ArrayList<FileOperateBean> getCheckedList() {
        ArrayList<FileOperateBean> list = new ArrayList<>();
        for (Integer index : checkedIndexList) {
            FileItem item = getItem(index);
            if (item != null) {
                FileOperateBean bean = new FileOperateBean();
                bean.setId(item.getIdentifier());
                bean.setResType(item.getResType());
                bean.setPath(item.getPath());
                list.add(bean);
            }
        }
        return list;
    }

    public ArrayList<FileItem> getCheckedFileList() {
        ArrayList<FileItem> list = new ArrayList<>();
        for (Integer index : checkedIndexList) {
            FileItem item = getItem(index);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Returns the live list, so a caller that modifies it changes the adapter's selection
     * directly.
     */
    public List<Integer> getCheckedIndexList() {
        return checkedIndexList;
    }

    /**
     * @return 是否全选
     */
    public boolean isCheckAll() {
        // Folders are excluded from the target count unless scope is FILE, where dirTotal is 0.
        // Because && binds tighter than ||, the result is true when select-all was clicked with no
        // selectable files, or when every non-folder row is checked. Example: 10 rows, 3 folders,
        // 7 checked gives true; 6 checked gives false.
        int dirTotal = scope.equals(Scope.FILE) ? 0 : mPresenter.getDirTotal();
        return isClickCheckAll && getCount() - dirTotal <= 0 || getCheckedCount() == getCount() - dirTotal;
    }

    public boolean isUnChecked() {
        return checkedIndexList.size() == 0;
    }

    public void setCallBack(ISelectedCallback callBack) {
        this.mCallBack = callBack;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    public boolean isDirSelectMode() {
        return isDirSelectMode;
    }

    public void setScope(Scope scope) {
        this.scope = scope;
    }

    @Override
    public boolean isCanSwipe(int position) {
        // Swipe menus are off in folder-selection and multi-select modes, matching the hidden more
        // button in those modes.
        return !isDirSelectMode && !isShowCheck;
    }

    @Override
    public boolean isCanTouch(int position) {
        return true;
    }

    /**
     * Looks up each row widget once; construction tags the row view with this holder, which
     * getView depends on.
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
        ImageView ivDownloaded;//已下载(文件)

        public ViewHolder(View view) {
            cbCheck = (CheckBox) view.findViewById(R.id.cb_netdisk_item_file_check);
            tvName = (EllipsizeMiddleTextView) view.findViewById(R.id.tv_netdisk_item_file_name);
            ivImage = (ImageView) view.findViewById(R.id.iv_netdisk_item_file_img);
            ivVideoIcon = (ImageView) view.findViewById(R.id.iv_netdisk_item_video_ic);
            tvSize = (TextView) view.findViewById(R.id.iv_netdisk_item_file_size);
            tvTime = (TextView) view.findViewById(R.id.iv_netdisk_item_file_datetime);
            ivMore = (ImageView) view.findViewById(R.id.iv_netdisk_item_file_more);
            ivEntry = (ImageView) view.findViewById(R.id.iv_netdisk_item_file_entry);
            vCheckSpace = view.findViewById(R.id.v_netdisk_item_space);
            ivDownloaded = (ImageView) view.findViewById(R.id.iv_netdisk_downloaded);

            view.setTag(this);
        }

    }


    /**
     * Receives the checked count and select-all flag after every change that goes through
     * updateCheckedList.
     */
    public interface ISelectedCallback {
        void refreshSelectedCount(int checkedCount, boolean isCheckAll);
    }

    /**
     * 是否搜索
     */
    public boolean isSearch() {
        // A null or empty search text means normal browsing; any other text makes delete and
        // rename patch the local list instead of reloading.
        return !TextUtils.isEmpty(searchText);
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
