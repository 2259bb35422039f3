/*
 * Shows the transfer tasks of one type in a swipe list, split into an uncompleted section and a
 * completed section, each headed by a title row. Subclasses supply the adapter, the task type and
 * the loader. retrieveTaskList fills two id-keyed maps, and updateTaskList rebuilds the adapter
 * rows from them. onEvent applies TransferEvent updates from the event bus: it redraws a visible
 * row in place, or otherwise updates the cached task and re-sections the list. Events that arrive
 * while a load is running are kept in mStatusChangeTaskMap and merged once the load returns.
 * Deleting, check mode and preview start from list gestures or from the host activity, which must
 * implement IActivity.
 */
package com.nd.pptshell.filetransfer.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.base.BaseFragment;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.view.ExtendSwipeMenuListView;
import com.nd.pptshell.commonsdk.transfer.TransferEvent;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.filetransfer.data.TransferItemViewType;
import com.nd.pptshell.filetransfer.data.TransferTaskExtend;
import com.nd.pptshell.filetransfer.ui.adapter.AbstractTransferListAdapter;
import com.nd.pptshell.filetransfer.ui.adapter.TransferItemViewHolder;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;
import com.nd.sdp.android.netdisk.util.NetDiskTaskHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 传输列表Fragment
 */
public abstract class TransferListFragment extends BaseFragment {
    /**
     * Host activity, cast in onAttach; it receives checked counts, total file counts and requests
     * to leave check mode.
     */
    protected IActivity mActivity;
    private Context mContext;
    protected ExtendSwipeMenuListView mLvFileList;
    private View mLoadingView;
    protected AbstractTransferListAdapter mListAdapter;

    /**
     * Cached tasks keyed by task id, in insertion order. updateTaskList moves a task between the
     * two maps when its status changes, so an id is kept in only one of them.
     */
    protected Map<String, TransferTask> mCompletedTaskMap;
    protected Map<String, TransferTask> mUnCompletedTaskMap;

    /**
     * Latest event task for each id. retrieveTaskList reads it to replay status changes that
     * arrived while the list was loading.
     */
    protected Map<String, TransferTask> mStatusChangeTaskMap;
    /**
     * Set just before onRetrieveTaskList runs and cleared only after a non-null list has been
     * applied; while it is set, onEvent only records events.
     */
    private boolean mIsRetrievingTaskList;

    /**
     * Callbacks the host activity must implement; onAttach rejects any context that does not
     * implement them.
     */
    public interface IActivity {

        void onTaskListCheckChange(int checkedCount, boolean isCheckAll);

        void onTransferFileCount(int transferFileCount);

        void changeCheckMode(boolean isCheckMode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mContext = context;
            mActivity = (IActivity) context;
        } catch (ClassCastException e) {
            // Rethrows with a message that names the interface the host activity is missing.
            throw new ClassCastException(context.toString() + " must implement " + IActivity.class.getSimpleName());
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_file_transfer_list;
    }

    @Override
    protected void initView() {
        mLvFileList = (ExtendSwipeMenuListView) findViewById(R.id.lv_file_list);
        mLoadingView = (View) findViewById(R.id.v_loading);

        // 创建滑动菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Data rows get a full delete button. Title rows get a 1-pixel item with no icon
                // or title, so swiping a header shows nothing usable.
                if(menu.getViewType() == TransferItemViewType.DATA.value) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                    // set item background
                    deleteItem.setBackground(R.drawable.bg_net_disk_del);
                    // set item width
                    deleteItem.setWidth(mContext.getResources()
                            .getDimensionPixelSize(R.dimen.listview_swipe_menu_width));
                    // set a icon
                    deleteItem.setIcon(R.drawable.ic_net_disk_del_icon);
                    // set item title font color
                    deleteItem.setTitleColor(Color.WHITE);
                    // set item title fontsize
                    deleteItem.setTitleSize(12);
                    deleteItem.setTitle(R.string.global_delete);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }else{
                    //如果该项不是数据，即为标题，不显示删除选项
                    SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                    deleteItem.setWidth(1);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            }
        };

        // 设置监听器
        mLvFileList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only item each menu holds. The task is captured as final so the
                // dialog callback can delete it after the user confirms.
                if (index == 0) {
                    final TransferTaskExtend taskExtend = (TransferTaskExtend) mListAdapter.getItem(position);
                    final TransferTask task = (TransferTask) taskExtend.getData();
                    NetDiskDialogUtil.showDeleteTaskDialog(getActivity(), null, new NetDiskDialogUtil.OnClickListener() {
                        @Override
                        public void onClick(Object... value) {
                            if (task != null) {
                                deleteTask(Arrays.asList(task));
                            }

                        }
                    });

                }
                // Returning false lets the swipe list close the open menu after the click.
                return false;
            }
        });

        // 给列表绑定创建滑动菜单的Creator
        mLvFileList.setMenuCreator(creator);
        // 设置可滑动的方向
        mLvFileList.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        mLvFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickResponseHelper.getInstance(mContext).onClick()) {
                    final TransferTaskExtend dataExtend = (TransferTaskExtend) mListAdapter.getItem(position);
                    if (dataExtend != null && dataExtend.getData() instanceof TransferTask) {
                        TransferTask task = (TransferTask) dataExtend.getData();
                        if (task != null) {
                            // Rows whose status byte matches no TransferStatus are ignored.
                            final TransferStatus status = TransferStatus.match(task.getStatus());
                            if (status != null) {
                                //未完成的下载任务不可预览
                                if (task.getTaskType().byteValue() == TransferTaskType.DOWNLOAD.value && status != TransferStatus.COMPLETED) {
                                    CommonToast.showLongToast(mContext, mContext.getString(R.string.file_transfer_downloading_can_not_preview));
                                } else {
                                    // The preview URL is built from the FileItem extras and the
                                    // save path. Identifier and name stay null when the task
                                    // carries no FileItem.
                                    String filterUrl = NetDiskFileUtil.getFilterPreviewUrl(task.getExtras(FileItem.class), task.getSavePath());
                                    FileItem fileItem = task.getExtras(FileItem.class);
                                    String identifier = null;
                                    String fileName = null;
                                    if (fileItem != null) {
                                        identifier = fileItem.getIdentifier();
                                        fileName = fileItem.getName();
                                    }
                                    NetDiskDependency.getInstance().previewFile(mContext, identifier, fileName, filterUrl);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Returning false closes any open swipe menu on touch but lets the event carry on to child
        // views.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 点击其他地方收回菜单
                mLvFileList.smoothCloseMenu();
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // The maps are created here, so onEvent and updateTaskList can only use them after
        // initData; onEvent also checks mIsInit before touching the views.
        mCompletedTaskMap = new LinkedHashMap<String, TransferTask>();
        mUnCompletedTaskMap = new LinkedHashMap<String, TransferTask>();
        mStatusChangeTaskMap = new LinkedHashMap<String, TransferTask>();

        mListAdapter = onCreateListAdapter();
        mLvFileList.setAdapter(mListAdapter);
        // After each check change the activity gets the new checked count and whether every row is
        // checked.
        mListAdapter.setOnItemCheckChangeListener(new AbstractTransferListAdapter.OnItemCheckChangeListener() {
            @Override
            public void onItemCheckChange(int position, boolean isCheck) {
                mActivity.onTaskListCheckChange(mListAdapter.getCheckItemListSize(), mListAdapter.isCheckAll());
            }
        });
    }

    @Override
    protected boolean getEventBusEnabled() {
        return true;
    }

    /**
     * 判断无效的传输事件
     */
    protected boolean isIgnoreTransferEvent(TransferEvent event) {
        // Drops null events, events without a task, and tasks whose type byte differs from this
        // list's type, so a download list ignores upload events.
        return event == null || event.task == null || event.task.getTaskType().byteValue() != getTaskListType().value;
    }

    /**
     * Removes each task from whichever map holds it and rebuilds the rows. Then it runs the
     * subclass hook and reports the remaining total; for example, 3 uncompleted plus 2 completed
     * minus one deleted reports 4.
     */
    private void deleteTask(List<TransferTask> taskList) {
        for (TransferTask task : taskList) {
            if (mUnCompletedTaskMap.containsKey(task.getId())) {
                mUnCompletedTaskMap.remove(task.getId());
            } else if (mCompletedTaskMap.containsKey(task.getId())) {
                mCompletedTaskMap.remove(task.getId());
            }
        }

        // 更新下载任务列表中的数据
        updateTaskList(null);

        //执行子类逻辑
        onTaskDelete(taskList);

        //传输队列中的文件数
        mActivity.onTransferFileCount(mCompletedTaskMap.size() + mUnCompletedTaskMap.size());
    }
    /**
     * Runs after the local maps and rows have been updated, with the same list that was removed.
     */
    protected abstract void onTaskDelete(List<TransferTask> taskList);

    /**
     * Collects the checked data rows, skipping title rows, and asks for confirmation before
     * deleting them.
     */
    public final void deleteCheckedTaskList() {
        submit(new Runnable() {
            @Override
            public void run() {
                final List<TransferTask> taskList = new ArrayList<TransferTask>();
                boolean hasTransmittingTask = false;
                for (TransferTaskExtend taskExtend : mListAdapter.getDataList()) {
                    if (taskExtend.getViewType() == TransferItemViewType.DATA && taskExtend.isCheck()) {
                        TransferTask task = (TransferTask) taskExtend.getData();
                        taskList.add(task);
                        if (task.getStatus().byteValue() != TransferStatus.COMPLETED.value) {
                            hasTransmittingTask = true;
                        }
                    }
                }
                // The dialog's second argument is null when every selected task is completed.
                // Otherwise it is true for a download list and false for an upload list.
                NetDiskDialogUtil.showDeleteTaskDialog(getActivity(), hasTransmittingTask ? getTaskListType() == TransferTaskType.DOWNLOAD : null, new NetDiskDialogUtil.OnClickListener() {
                    @Override
                    public void onClick(Object... value) {
                        deleteTask(taskList);
                        // Leaves check mode only after the user confirms; cancelling keeps the
                        // selection.
                        mActivity.changeCheckMode(false);
                    }
                });
            }
        });

    }

    /**
     * Switches the adapter between CHECK and NORMAL mode inside submit, like the other public
     * entry points.
     */
    public void setCheckMode(final boolean isCheck) {
        submit(new Runnable() {
            @Override
            public void run() {
                mListAdapter.setMode(isCheck ? AbstractTransferListAdapter.Mode.CHECK : AbstractTransferListAdapter.Mode.NORMAL);
            }
        });
    }

    public void setIsCheckAll(final boolean isCheckAll) {
        submit(new Runnable() {
            @Override
            public void run() {
                mListAdapter.setIsCheckAll(isCheckAll);
            }
        });
    }

    /**
     * 创建列表adapter, 供initData()使用
     */
    protected abstract AbstractTransferListAdapter onCreateListAdapter();

    /**
     * 获取本列表的任务列表类型
     */
    protected abstract TransferTaskType getTaskListType();

    /**
     * 获取任务数据
     */
    protected abstract void onRetrieveTaskList(Callback1<List<TransferTask>> callback);

    /**
     * Runs on the main thread. Every relevant event is recorded first, and the views and maps are
     * touched only when no load is running and the fragment is initialised.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransferEvent event) {
        if (isIgnoreTransferEvent(event)) {
            return;
        }
        TransferTask newTask = event.task;
        //记录状态变化，获取任务列表期间的变化在获取完成后补上
        mStatusChangeTaskMap.put(newTask.getId(), newTask);
        if (!mIsRetrievingTaskList && mIsInit) {
            try {
                // 非正在获取任务列表
                TransferStatus newStatus = TransferStatus.match(newTask.getStatus());
                // Child i of the list view corresponds to adapter position firstPosition + i. With
                // first 5 and last 9 the loop checks children 0 to 4.
                int firstPosition = mLvFileList.getFirstVisiblePosition();
                int lastPosition = mLvFileList.getLastVisiblePosition();

                // 在可见区域内查找对应任务，实时更新进度
                for (int i = 0; i <= (lastPosition - firstPosition); i++) {
                    View child = mLvFileList.getChildAt(i);
                    // Each visible child wraps the row view at index 0. That view's tag is a
                    // TransferItemViewHolder, whose own tag is the TransferTask it shows.
                    if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() != 0) {
                        View convertView = ((ViewGroup) child).getChildAt(0);
                        Object tag = convertView.getTag();
                        if (tag != null && tag instanceof TransferItemViewHolder) {
                            TransferItemViewHolder viewHolder = (TransferItemViewHolder) tag;
                            if (viewHolder != null && viewHolder.getTag() != null) {
                                TransferTask oldTask = (TransferTask) viewHolder.getTag();
                                if (oldTask.getId().equals(newTask.getId())) {
                                    //ListView的可见状态，实时更新下载进度
                                    viewHolder.bindTransferStatusViewData(newTask);
                                    updateTask(oldTask, newTask);
                                    if (newStatus == TransferStatus.COMPLETED) {
                                        updateTaskList(oldTask);
                                    }
                                    // Returning here skips the off-screen lookup below, because
                                    // the matching row was found.
                                    return;
                                }
                            }
                        }
                    }
                }

                //ListView的非可见状态，取缓存中查找对应任务的信息
                TransferTask oldTask = mUnCompletedTaskMap.get(newTask.getId());
                if (oldTask == null) {
                    oldTask = mCompletedTaskMap.get(newTask.getId());
                }


                if (oldTask == null) {
                    // An id in neither map is a new task. updateTaskList inserts it into the
                    // section that matches its status.
                    updateTaskList(newTask);
                } else {
                    //非可见区域，更新任务属性
                    updateTask(oldTask, newTask);
                    if (newStatus == TransferStatus.COMPLETED) {
                        updateTaskList(oldTask);
                    }
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed; the event is still kept in
                // mStatusChangeTaskMap.
                e.printStackTrace();
            }

        }
    }

    /**
     * Merges a newer snapshot into an existing task: bytes so far, status and update time are
     * always copied. Total bytes are copied only when non-null and non-zero, so an old total of
     * 2048 survives a new total of 0.
     */
    private void updateTask(TransferTask oldTask, TransferTask newTask) {
        oldTask.setSoFarBytes(newTask.getSoFarBytes());
        //新任务的总大小为空或0时不覆盖
        if (newTask.getTotalBytes() != null && newTask.getTotalBytes() != 0) {
            oldTask.setTotalBytes(newTask.getTotalBytes());
        }
        oldTask.setStatus(newTask.getStatus());
        oldTask.setUpdateTimeMillis(newTask.getUpdateTimeMillis());

        FileItem oldFileItem = oldTask.getExtras(FileItem.class);
        //旧任务缺少文件标识时，用新任务的文件信息补全
        if (oldFileItem != null && TextUtils.isEmpty(oldFileItem.getIdentifier())) {
            FileItem newFileItem = newTask.getExtras(FileItem.class);
            if (newFileItem != null && !TextUtils.isEmpty(newFileItem.getIdentifier())) {
                //oldFileItem中为null值的属性赋值
                oldFileItem.setIdentifier(newFileItem.getIdentifier());
                oldFileItem.setName(newFileItem.getName());

                // Writes the changed FileItem back into the task's extras.
                oldTask.setExtras(oldFileItem);
            }
        }
    }


    /**
     * Shows the loading view, flags the load and asks the subclass for the tasks. The callback
     * reports the count, rebuilds both maps and redraws the list. On a null list the maps keep
     * their contents and the flag stays set.
     */
    public final void retrieveTaskList() {
        submit(new Runnable() {
            @Override
            public void run() {
                setViewVisibility(true);
                mIsRetrievingTaskList = true;
                onRetrieveTaskList(new Callback1<List<TransferTask>>() {
                    @Override
                    public void call(List<TransferTask> taskList) {
                        setViewVisibility(false);
                        mActivity.onTransferFileCount(CollectionUtils.isEmpty(taskList) ? 0 : taskList.size());
                        if (taskList != null) {
                            mCompletedTaskMap.clear();
                            mUnCompletedTaskMap.clear();
                            for (TransferTask task : taskList) {
                                TransferTask statusChangeTask = mStatusChangeTaskMap.get(task.getId());
                                // A status change counts only when both statuses are non-null and
                                // their bytes differ. For example, a fetched task still marked
                                // downloading with a recorded event marked completed is updated
                                // first, then filed under completed.
                                boolean isStatusChange = statusChangeTask != null && task.getStatus() != null && statusChangeTask.getStatus() != null && (task.getStatus().byteValue() != statusChangeTask.getStatus().byteValue());

                                //如果在任务获取过程中有状态变化
                                if (isStatusChange) {
                                    updateTask(task, statusChangeTask);
                                }

                                // A task with a null status goes to the uncompleted map.
                                if (task.getStatus() != null && task.getStatus().byteValue() == TransferStatus.COMPLETED.value) {
                                    mCompletedTaskMap.put(task.getId(), task);
                                } else {
                                    mUnCompletedTaskMap.put(task.getId(), task);
                                }
                            }
                            // Passing null rebuilds the rows from the maps without moving any
                            // task.
                            updateTaskList(null);
                            // Cleared only after the rows are rebuilt, so events from then on
                            // update the views directly.
                            mIsRetrievingTaskList = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * Optionally moves one task to the map for its current status, then rebuilds every adapter row
     * from both maps.
     */
    private void updateTaskList(TransferTask newTask) {
        //Fragment未添加时不更新
        if (!isAdded()) {
            // When the fragment is not added, the early return also skips moving newTask between
            // the maps.
            return;
        }

        if (newTask != null) {
            String taskId = newTask.getId();
            if (newTask.getStatus().byteValue() == TransferStatus.COMPLETED.value) {
                if (mUnCompletedTaskMap.containsKey(taskId)) {
                    mUnCompletedTaskMap.remove(taskId);
                }
                mCompletedTaskMap.put(taskId, newTask);
            } else {
                if (mCompletedTaskMap.containsKey(taskId)) {
                    mCompletedTaskMap.remove(taskId);
                }
                mUnCompletedTaskMap.put(taskId, newTask);
            }

        }

        // Each section is converted and sorted on its own with the helper, so sorting never mixes
        // completed and uncompleted tasks.
        List<TransferTaskExtend> unCompletedDataList = mapToList(mUnCompletedTaskMap);
        List<TransferTaskExtend> completedDataList = mapToList(mCompletedTaskMap);


        NetDiskTaskHelper.sortTaskExtendList(unCompletedDataList, 1);
        NetDiskTaskHelper.sortTaskExtendList(completedDataList, 2);

        // mapToList turns the divider on for every row; it is then hidden on the first row under
        // each title.
        setTopItemDividerGone(unCompletedDataList);
        setTopItemDividerGone(completedDataList);

        TransferTaskType taskListType = getTaskListType();
        List<TransferTaskExtend> list = new ArrayList<TransferTaskExtend>();

        // Each title is formatted with its section's task count. With 2 uncompleted and 3
        // completed tasks the adapter gets 7 rows: title, 2 tasks, title, 3 tasks.
        String uncompletedTitle = mContext.getString(taskListType == TransferTaskType.DOWNLOAD ? R.string.file_transfer_download_uncompleted_title : R.string.file_transfer_upload_uncompleted_title, mUnCompletedTaskMap.size());
        TransferTaskExtend downloadTitleData = new TransferTaskExtend(uncompletedTitle, TransferItemViewType.TITLE);
        downloadTitleData.putExtra("show_divider", false);
        list.add(downloadTitleData);
        list.addAll(unCompletedDataList);

        String completedTitle = mContext.getString(taskListType == TransferTaskType.DOWNLOAD ? R.string.file_transfer_download_completed_title : R.string.file_transfer_upload_completed_title, mCompletedTaskMap.size());
        list.add(new TransferTaskExtend(completedTitle, TransferItemViewType.TITLE));
        list.addAll(completedDataList);

        // Replaces the adapter data in one call.
        mListAdapter.setDataList(list);
    }

    /**
     * Wraps each task in a data row and restores its checked state from the adapter by id, so
     * rebuilding the list keeps the user's selection.
     */
    private List<TransferTaskExtend> mapToList(Map<String, TransferTask> map) {
        List<TransferTaskExtend> dataList = new ArrayList<TransferTaskExtend>(map.size());
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            TransferTask task = map.get(key);
            TransferTaskExtend data = new TransferTaskExtend(task);
            data.putExtra("show_divider", true);
            data.setCheck(mListAdapter.isDataItemCheck(data.getId()));//进入列表的时候初始化选择状态
            dataList.add(data);
        }
        return dataList;
    }

    private void setTopItemDividerGone(List<TransferTaskExtend> dataList) {
        // Empty sections are skipped, so there is no first row to change.
        if (!CollectionUtils.isEmpty(dataList)) {
            dataList.get(0).putExtra("show_divider", false);
        }
    }

    /**
     * Shows either the loading view or the list, never both.
     */
    private void setViewVisibility(final boolean isLoading) {
        if (isLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLvFileList.setVisibility(View.GONE);
        } else {
            mLoadingView.setVisibility(View.GONE);
            mLvFileList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any preview that is in progress when the fragment pauses.
        NetDiskDependency.getInstance().cancelPreviewFile();
    }
}
