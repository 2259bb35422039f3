/*
 * Shows one download's file name, size and progress, then opens the finished file in the preview
 * activity. download picks a downloader implementation and pauses every task in progress,
 * recording them in mPausedTasks, and only then starts the new transfer. Progress arrives as
 * TransferEvent objects on the main thread through the event bus, filtered to mTask's id. finish
 * stops event delivery, closes the host activity, optionally clears the task, and then resumes
 * only the tasks this fragment paused. Both download and finish queue their work through submit.
 */
package com.nd.pptshell.file.preview.download;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.base.BaseFragment;
import com.nd.pptshell.commonsdk.transfer.ITransferFile;
import com.nd.pptshell.commonsdk.transfer.TransferCategory;
import com.nd.pptshell.commonsdk.transfer.TransferEvent;
import com.nd.pptshell.commonsdk.transfer.TransferStatus;
import com.nd.pptshell.commonsdk.transfer.download.FileDownloadImpl;
import com.nd.pptshell.commonsdk.transfer.download.FileDownloader;
import com.nd.pptshell.dao.TransferTask;
import com.nd.pptshell.file.preview.ui.FilePreviewActivity;
import com.nd.pptshell.util.FileSizeUtil;
import com.nd.pptshell.util.FileUtils;
import com.nd.sdp.android.netdisk.util.NetDiskTaskHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc  : 文件下载预览页
 */

public class FileDownloadPreviewFragment extends BaseFragment {

    /**
     * Lets the host take over a completed file; returning true stops the screen from closing and
     * stops the preview from opening.
     */
    public interface PreviewInterceptor {
        boolean intercept(String path);
    }

    /**
     * 32 characters plus one; getFileName strips this many trailing characters from the saved base
     * name.
     */
    private final int MD5_STRING_LENGTH = 32 + 1;

    private ImageView mIvDownload;
    private TextView mTvFileName;
    private TextView mTvSize;
    private ProgressBar mPbProgress;
    private ImageView mIvClose;

    private FileDownloadImpl mDownloader;
    private TransferTask mTask;
    private PreviewInterceptor mPreviewInterceptor;
    private String previewUrl;
    /**
     * Tasks this fragment paused before its own transfer, so finish resumes only those; emptied
     * after each resume pass.
     */
    private final List<TransferTask> mPausedTasks = new ArrayList<TransferTask>();

    @Override
    protected void initView() {
        mIvDownload = (ImageView) findViewById(R.id.iv_download);
        mTvFileName = (TextView) findViewById(R.id.tv_file_name);
        mTvSize = (TextView) findViewById(R.id.tv_size);
        mPbProgress = (ProgressBar) findViewById(R.id.pb_progress);
        mIvClose = (ImageView) findViewById(R.id.iv_close);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_file_download_preview;
    }

    @Override
    protected boolean getEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TransferEvent event) {
        // Drops events that arrive before the view is initialised, before the transfer has
        // returned a task, or for any other task.
        if (!mIsInit
                || event.task == null
                || mTask == null || !mTask.getId().equals(event.task.getId())) {
            return;
        }

        TransferTask task = event.task;
        // Unknown status codes give null and are dropped; PAUSED has no case, so pause events
        // leave the screen unchanged.
        TransferStatus status = TransferStatus.match(task.getStatus());

        if (status == null) {
            return;
        }

        switch (status) {
            case PENDING:
                setFileSize(task.getTotalBytes());
                setFileName(task.getSavePath());
                break;
            case PROGRESS:
                double progress = 0;
                if (task.getSoFarBytes() != null
                        && task.getTotalBytes() != null
                        && task.getTotalBytes() != 0) {
                    // Example: 512 of 2048 bytes gives 25.0, shown as 25; a missing or zero total
                    // leaves the bar at 0.
                    progress = (double) task.getSoFarBytes() / task.getTotalBytes() * 100.0;
                }
                mPbProgress.setProgress((int) progress);
                setFileSize(task.getTotalBytes());
                setFileName(task.getSavePath());
                break;
            case COMPLETED:
                mPbProgress.setProgress(100);
                setFileSize(task.getTotalBytes());
                // A non-empty previewUrl takes priority over the saved file path.
                String url = task.getSavePath();
                if (!TextUtils.isEmpty(previewUrl)){
                    url = previewUrl;
                }
                startPreView(url);
                break;
            case ERROR:
                // On error the screen closes and the failed task is cleared.
                finish(true);
                break;
        }
    }

    private void startPreView(String url) {
        if (!mPreviewInterceptor.intercept(url)) {
            // Closes without clearing the completed task, then starts the preview.
            finish(false);

            try {
                FilePreviewActivity.start(getActivity(), url
                        , FileUtils.getFileName(url), null);
            } catch (IllegalArgumentException e) {
                // A rejected argument is only logged; the screen is already closing.
                e.printStackTrace();
            }
        }
    }

    private void setFileSize(Long totalBytes) {
        // A null total is shown as a zero size.
        String fileSize = FileSizeUtil.getHumanFileSize(totalBytes == null ? 0 : totalBytes);

        mTvSize.setText(fileSize);
    }

    private void setFileName(String savePath) {
        String fileName = getFileName(savePath);
        mTvFileName.setText(fileName);
    }

    private String getFileName(String savePath) {
        String fileName = FileUtils.getFileNameWithoutExtension(savePath);

        // Example: "report" followed by 33 characters is 39 long, index is 6, and the name becomes
        // "report"; names of 33 characters or fewer are kept whole.
        int index = fileName.length() - MD5_STRING_LENGTH;
        if (index > 0) {
            fileName = fileName.substring(0, index);
        }
        // The extension is taken from the full path and appended after a dot.
        fileName = new StringBuilder(fileName).append(".").append(FileUtils.getFileExtension(savePath)).toString();

        return fileName;
    }


    /**
     * isClearTask true removes the current task from the downloader; in both cases the tasks
     * paused here are resumed afterwards. Unregistering first stops later events from acting on a
     * closing screen.
     */
    public void finish(final boolean isClearTask) {
        submit(new Runnable() {
            @Override
            public void run() {
                unregisterEventBus();

                if (getActivity() != null) {
                    getActivity().finish();
                }

                if (isClearTask) {
                    clearDownloadTask();
                }

                resumeAllDownloadTask();
            }
        });
    }

    public <T> void download(final Class<? extends FileDownloadImpl<T>> downloadImplClass, final TransferCategory category, final Long totalBytes
            , final Object extras, final String url, final String path, final String previewUrl, final ITransferFile.TransferListener transferListener
            , final PreviewInterceptor previewInterceptor) {
        // Set at once, before the queued work runs.
        this.previewUrl = previewUrl;
        submit(new Runnable() {
            @Override
            public void run() {
                // The downloader is chosen only once; later calls reuse it whatever class they
                // pass, and a null class selects the default implementation.
                if (mDownloader == null) {
                    if (downloadImplClass != null) {
                        mDownloader = FileDownloader.getInstance().getImpl(downloadImplClass);
                    } else {
                        mDownloader = FileDownloader.getInstance().getImpl();
                    }
                }

                mPreviewInterceptor = previewInterceptor;

                // Running downloads are paused before this transfer starts. finish resumes the
                // tasks paused here afterwards.
                pauseAllDownloadTask(new Callback0() {
                    @Override
                    public void call() {
                        // mTask stays null until this returns, so events that arrive earlier are
                        // ignored.
                        mTask = mDownloader.transfer(category, totalBytes, extras, url, path, transferListener);
                    }
                });
            }
        });
    }

    private void clearDownloadTask() {
        if (mTask != null && mDownloader != null) {
            // Wraps the single task in a one-element list, the form clear takes.
            mDownloader.clear(new ArrayList<TransferTask>(1) {
                {
                    add(mTask);
                }
            });
        }
    }

    /**
     * With no downloader the callback never runs, so the new transfer is never started.
     */
    private void pauseAllDownloadTask(final Callback0 callback) {
        if (mDownloader != null) {
            mDownloader.getTaskList(null, new Callback1<List<TransferTask>>() {
                @Override
                public void call(List<TransferTask> taskList) {
                    for (TransferTask task : taskList) {
                        // Only tasks in progress are paused and recorded; pending or already
                        // paused tasks are left alone.
                        if (task.getStatus().byteValue() == TransferStatus.PROGRESS.value) {
                            mDownloader.pause(task);
                            mPausedTasks.add(task);
                        }
                    }

                    callback.call();
                }
            });
        }
    }

    private void resumeAllDownloadTask() {
        if (mDownloader != null) {
            mDownloader.getTaskList(null, new Callback1<List<TransferTask>>() {
                @Override
                public void call(List<TransferTask> taskList) {
                    // Sorts the fresh list with the helper before resuming, so tasks restart in
                    // that order.
                    NetDiskTaskHelper.sortTaskList(taskList, 1);
                    for (TransferTask task : taskList) {
                        // A task is resumed only if it is still paused and was paused here; tasks
                        // paused elsewhere stay paused.
                        if (task.getStatus().byteValue() == TransferStatus.PAUSED.value
                                && isPausedHere(task)) {
                            mDownloader.resume(task, null);
                        }
                    }
                    // Cleared after the pass so a later download starts with an empty record.
                    mPausedTasks.clear();
                }
            });
        }
    }

    private boolean isPausedHere(TransferTask task) {
        for (TransferTask paused : mPausedTasks) {
            // Matches by id rather than by object, so a task taken from a new list still matches;
            // a stored task with a null id never matches.
            if (paused.getId() != null && paused.getId().equals(task.getId())) {
                return true;
            }
        }
        return false;
    }
}
