/*
 * Builds the local document list from four sources: a search cursor, the courseware library,
 * net-disk download records and the file-transfer receive list. The work runs on an io thread,
 * duplicates are removed, the list is sorted newest first and stored in the static
 * Variable.localDocCacheList, and the result is handed to the view on the main thread.
 * filterFileList works on a snapshot of that cache, and deleteFileCache removes entries from it.
 * Both are guarded by CACHE_LOCK, so loadLocalDocList must finish before a filter can find
 * anything. renameFile renames the file on disk and then updates the records kept by that file's
 * source.
 */
package com.nd.sdp.android.netdisk.ui.presenter.impl;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.commonsdk.transfer.QueryParams;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferTaskType;
import com.nd.pptshell.commonsdk.transfer.db.dao.TransferTaskDaoWrapper;
import com.nd.pptshell.commonsdk.utils.ExecutorsHelper;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.filetransfer.impl.NetDiskFileDownloadImpl;
import com.nd.sdp.android.netdisk.common.Constant;
import com.nd.sdp.android.netdisk.common.Variable;
import com.nd.sdp.android.netdisk.data.ErrorMessage;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.enums.Category;
import com.nd.sdp.android.netdisk.enums.ExceptionType;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.android.netdisk.ui.presenter.ILocalDocContract;
import com.nd.sdp.android.netdisk.util.CourseUtils;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;
import com.nd.sdp.android.netdisk.util.PageCtrl;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LocalDocPresenter extends BasePresenter<ILocalDocContract.ILocalDocView>
        implements ILocalDocContract.ILocalDocPresenter {

    /**
     * Serves as the context for the SD-card search, the login dialog, page navigation and SD-card
     * rename updates. unsubscribe clears it.
     */
    private FragmentActivity activity;
    /**
     * When this is non-null, a finished load is passed to filterFileList instead of showing the
     * full list.
     */
    private Category mCategory;
    private String TAG = getClass().getSimpleName();
    /**
     * Taken from the activity by a cast, so the activity must implement ILocalDocView or
     * construction throws ClassCastException.
     */
    private ILocalDocContract.ILocalDocView view;
    /**
     * The lock is static because the cache list it guards is static and shared by every presenter
     * instance.
     */
    private static final Object CACHE_LOCK = new Object();
    /**
     * Holds only the latest load job. Starting a new load replaces this reference without
     * cancelling the earlier job.
     */
    private Subscription loadSubscription;
    private Subscription filterSubscription;

    public LocalDocPresenter(FragmentActivity activity) {
        view = (ILocalDocContract.ILocalDocView) activity;
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // The activity reference is cleared and any pending load or filter job is cancelled.
        activity = null;
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (filterSubscription != null) {
            filterSubscription.unsubscribe();
        }

    }

    @Override
    public void setCategory(Category category) {
        this.mCategory = category;
    }

    @Override
    public List<FileItem> loadLocalDocList(boolean isShowLoading) {
        // Any previous error page is hidden before the new load, so the old error does not stay on
        // screen over fresh results.
        view.hideExceptionView();
        if (isShowLoading) {
            view.clearListView();
            view.showLoadView();
        }
        // The emitted empty string only starts the chain. map ignores it.
        loadSubscription = Observable.just("")
                .map(new Func1<String, List<FileItem>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public List<FileItem> call(String s) {
                        // The list is built on an io thread into a new list, which then
                        // replaces the shared static list under a lock, because filterFileList
                        // and deleteFileCache read or change it.
                        List<FileItem> docList = new ArrayList<>();
                        docList.addAll(loadSDCardDocList());
                        docList.addAll(loadCourseWareLibList());
                        docList.addAll(loadNetDiskDownloadList());
                        docList.addAll(loadFileTransferReceiveList());
                        // distinct collapses items from different sources only when FileItem
                        // equality treats them as equal.
                        docList = Stream.of(docList).distinct().collect(Collectors
                                .toList());
                        // Sorts newest first; see FileSortComparator.
                        Collections.sort(docList, new FileSortComparator());
                        synchronized (CACHE_LOCK) {
                            Variable.localDocCacheList = docList;
                        }
                        return docList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<FileItem>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(List<FileItem> localDocList) {
                        Log.d(TAG, "loadLocalDocList() onNext ");
                        view.hideLoadView();
                        if (CollectionUtils.isEmpty(localDocList)) {
                            view.showExceptionView(ExceptionType.EMPTY, null);
                        } else {
                            if (mCategory != null) {
                                // The filter is called with isShowLoading true, so it clears the
                                // list and shows the loading view again right after hideLoadView.
                                // It then filters the cache that was just stored.
                                filterFileList(mCategory, true);
                            } else {
                                view.displayLocalDocList(localDocList);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "loadLocalDocList() onError  ", e);
                        view.hideLoadView();
                        view.showExceptionView(ExceptionType.FAILED, ErrorMessage.getErrorMessage(e));

                    }
                });
        // The result reaches the view through onNext, never through this return value.
        return null;
    }

    @Override
    public List<FileItem> loadSDCardDocList() {
        CourseUtils searchUtils = new CourseUtils(activity);
        return searchUtils.getSearchCursor();
    }

    @Override
    public List<FileItem> loadCourseWareLibList() {
        return NetDiskDependency.getInstance().loadCoursewareLibList();
    }

    @Override
    public List<FileItem> loadNetDiskDownloadList() {
        QueryParams params = QueryParams.newBuilder()
                .category(TransferCategory.NET_DISK)
                .extraCls(FileItem.class)
                .taskType(TransferTaskType.DOWNLOAD.value)
                .build();

        TransferTaskDaoWrapper mTaskDao = new TransferTaskDaoWrapper();
        List<TransferTask> taskList = mTaskDao.queryList(params);
        List<FileItem> netDiskDownloadList = new ArrayList<>();
        // extraCls was set to FileItem.class by the builder above, so this check passes.
        if (params.getExtraCls() != null) {
            FileItem fileItem;
            File file;
            for (TransferTask task : taskList) {
                String path = task.getSavePath();
                // Download records whose saved file no longer exists are left out of the list.
                if (FileUtils.isFileAvailable(path)) {
                    // The stored extras give the item its identity. Name, path and modification
                    // time are then taken from the file on disk, so a file renamed since download
                    // shows its current values.
                    fileItem = (FileItem) task.getExtras(params.getExtraCls());
                    fileItem.setFileSource(FileItem.FileSource.NET_DISK);
                    fileItem.setName(FileUtils.getFileName(path));
                    fileItem.setPath(path);
                    file = new File(path);
                    fileItem.setLastUpdate(new Date(file.lastModified()));
                    netDiskDownloadList.add(fileItem);
                }
            }
        }
        return netDiskDownloadList;
    }

    @Override
    public List<FileItem> loadFileTransferReceiveList() {
        return NetDiskDependency.getInstance().loadFileTransferReceiveList();
    }

    @Override
    public void uploadFileToNetdisk(final String path) {
        final NetDiskDependency netDiskDependency = NetDiskDependency.getInstance();
        // When the dependency instance is null, control falls to the else branch and opens the
        // file list directly.
        if (netDiskDependency != null && !netDiskDependency.isLogin()) {
            NetDiskDialogUtil.showLoginTipDialog(activity, new NetDiskDialogUtil.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(Object... values) {
                    // After a successful login, the callback opens the same file list screen with
                    // the chosen path.
                    netDiskDependency.startLoginActivity(activity, new Callback0() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void call() {
                            PageCtrl.startNetDiskFileListActivity(activity, path);
                        }
                    });
                }
            });
        } else {
            PageCtrl.startNetDiskFileListActivity(activity, path);
        }
    }

    @Override
    public void sendFileToPc(String fileID) {

    }

    @Override
    public void renameFile(FileItem fileItem, String newFileName, Callback1 callback) {
        //TODO:重命名目录时候，如果文件重名覆盖会如何？
        if (!TextUtils.isEmpty(newFileName)) {
            String path = fileItem.getPath();
            File oldFile = new File(path);
            // The directory part is kept and the old extension is re-attached. For example,
            // "/sdcard/doc/a.pptx" with newFileName "b" gives "/sdcard/doc/b.pptx" if
            // getFileExtension returns "pptx". A path with no "/" gets no directory prefix.
            String newFilePath = new StringBuilder(path.substring(0, path.lastIndexOf("/") + 1)).append(newFileName)
                    .append(".").append(FileUtils.getFileExtension(path)).toString();
            File newFile = new File(newFilePath);
            // If another file already has the target name, the method returns silently and the
            // callback never fires. If the name is unchanged, newFile equals oldFile and the
            // method carries on.
            if (newFile.exists() && !newFile.equals(oldFile)) {
                return;
            }
            // The callback and the record updates happen only when the rename on disk succeeds.
            // The callback runs first.
            if (oldFile.renameTo(newFile)) {
                if (callback != null) {
                    callback.call(newFilePath);
                }
                modifySourseFuncFilePath(fileItem, newFilePath, path);
            }
        }
    }

    @Override
    public void deleteFile(String fileID) {

    }

    @Override
    public void deleteFileCache(FileItem fileItem) {
        synchronized (CACHE_LOCK) {
            // Removal relies on FileItem equality and does nothing if the item is absent. The lock
            // keeps it from overlapping a filter snapshot or a cache replacement.
            Variable.localDocCacheList.remove(fileItem);
        }
    }

    @Override
    public void filterFileList(final Category category, boolean isShowLoading) {
        view.hideExceptionView();
        if (isShowLoading) {
            view.clearListView();
            view.showLoadView();
        }
        // An empty or not-yet-loaded cache shows the EMPTY page right away without starting a
        // background job.
        if (CollectionUtils.isEmpty(Variable.localDocCacheList)) {
            view.hideLoadView();
            view.showExceptionView(ExceptionType.EMPTY, null);
        } else {
            filterSubscription = Observable.just("")
                    .map(new Func1<String, List<FileItem>>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public List<FileItem> call(String s) {
                            List<FileItem> filterList = new ArrayList<>();
                            List<FileItem> cacheList;
                            synchronized (CACHE_LOCK) {
                                // The cache is copied under the lock so that iterating over it
                                // cannot overlap a load replacing the list or deleteFileCache
                                // changing it.
                                cacheList = new ArrayList<>(Variable.localDocCacheList);
                            }
                            for (FileItem fileItem : cacheList) {
                                String path = fileItem.getPath();
                                String ext = FileUtils.getFileExtension(path);
                                // A ZIP-extension file under EXERCISES is kept only if its
                                // subcategory is base exercises, interesting exercises or
                                // courseware particles. A ZIP file under any other category, like
                                // every other file, is matched by extension through
                                // hasMatchCategory.
                                if (Arrays.asList(Constant.ZIP_EXTENSIONS).contains(ext) && category
                                        .equals(Category
                                        .EXERCISES)) {
                                    SubCategory fileCategory = NetDiskFileUtil.getFileCategory(fileItem.getCategories());
                                    if (fileCategory.equals(SubCategory.BASE_EXERCISES)
                                            || fileCategory.equals(SubCategory.INTERESTING_EXERCISES)
                                            || fileCategory.equals(SubCategory.COURSEWARE_PARTICLES)) {
                                        filterList.add(fileItem);
                                    }
                                } else {
                                    if (category.hasMatchCategory(ext)) {
                                        filterList.add(fileItem);
                                    }
                                }
                            }
                            // The snapshot was already sorted, but sorting again keeps the
                            // filtered output ordered newest first.
                            Collections.sort(filterList, new FileSortComparator());
                            return filterList;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<List<FileItem>>() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(List<FileItem> localDocList) {
                            Log.d(TAG, "loadLocalDocList() onNext ");
                            view.hideLoadView();
                            if (CollectionUtils.isEmpty(localDocList)) {
                                view.showExceptionView(ExceptionType.EMPTY, null);
                            } else {
                                view.displayLocalDocList(localDocList);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "loadLocalDocList() onError  ", e);
                            view.hideLoadView();
                            view.showExceptionView(ExceptionType.FAILED, ErrorMessage.getErrorMessage(e));

                        }
                    });
        }
    }

    private void modifySourseFuncFilePath(FileItem fileItem, String newPath, String path) {
        FileItem.FileSource fileSource = fileItem.getFileSource();
        // Each source keeps its own record of the path, so only the store matching the item's
        // source is updated. Sources not listed here get no update.
        if (fileSource.equals(FileItem.FileSource.SDCARD)) {
            NetDiskDependency.getInstance().updateFilenameInFileDB(activity, newPath, path);
        } else if (fileSource.equals(FileItem.FileSource.COURSEWARE)) {
            NetDiskDependency.getInstance().modifyDownloadedPathById(fileItem.getIdentifier(), newPath);
            NetDiskDependency.getInstance().modifyPptCache(newPath, path);
        } else if (fileSource.equals(FileItem.FileSource.FILE_TRANSFER)) {
            NetDiskDependency.getInstance().modifyFileTransferPath(newPath, path);
        } else if (fileSource.equals(FileItem.FileSource.NET_DISK)) {
            modifyNetdiskRecordPath(newPath, path);
        }
    }

    private void modifyNetdiskRecordPath(final String newPath, final String path) {
        // The update runs on the database executor, so renameFile returns before the net-disk
        // records change.
        ExecutorsHelper.instance().getDataBaseExecutor().execute(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                TransferTaskDaoWrapper mTaskDao = new TransferTaskDaoWrapper();
                // Tasks are looked up by the old path. Each match gets the new save path, and its
                // downloaded state, keyed by the FileItem identifier, is saved again with the new
                // path.
                QueryParams params = QueryParams.newBuilder().path(path).build();
                List<TransferTask> taskList = mTaskDao.queryList(params);
                if (!CollectionUtils.isEmpty(taskList)) {
                    for (TransferTask task : taskList) {
                        task.setSavePath(newPath);
                        mTaskDao.update(task);
                        NetDiskFileDownloadImpl.saveDownloadedState(task.getExtras(FileItem.class).getIdentifier(),
                                newPath);
                    }
                }
            }
        });
    }

    private class FileSortComparator implements Comparator<FileItem> {

        private FileSortComparator() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(FileItem lhs, FileItem rhs) {
            // The arguments are swapped to sort newest first: with lhs newer than rhs,
            // rhs.compareTo(lhs) is negative, so lhs comes first. Both items need a non-null
            // lastUpdate.
            return (rhs.getLastUpdate().compareTo(lhs.getLastUpdate()));
        }
    }

}
