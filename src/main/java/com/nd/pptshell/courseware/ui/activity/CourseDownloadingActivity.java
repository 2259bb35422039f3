/*
 * Shows one download task, picked by the task id in the launch intent, as a title, a percent
 * progress bar and a state line. It listens on the default EventBus and reacts only to
 * FileDownloadEvents for its own task. Progress events move the bar, completion opens the local
 * preview, and error or warn shows a network-error text. If the task is already completed when the
 * screen is created, the preview opens at once. Opening the preview passes the launch extras on
 * and finishes this screen.
 */
package com.nd.pptshell.courseware.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.DownloadController;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.nd.pptshell.R;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.event.FileDownloadEvent;
import com.nd.pptshell.tools.transferppt.view.CourseLocalPreviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the progress of one courseware download task and opens the downloaded file's preview
 * when it completes.
 */
public class CourseDownloadingActivity extends BaseActivity {
    static final String EXTRA_TASK_ID = "task_id";
    static final String EXTRA_IS_PREVIEW = "is_preview";
    static final String EXTRA_URL = "url";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_PAGE_NUM = "page_num";
    static final String EXTRA_TAG_NAME = "tag_name";

    private int mTaskId;
    private ProgressBar mProgressBar;
    private TextView mTvState;

    /**
     * Packs every argument as an extra so openPreview can forward them unchanged.
     */
    public static void startCourseDownloadingActivity(Context context, int taskId, boolean isPreview, String url,
                                                      String title, int pageNum, String tagName) {
        Intent intent = new Intent(context, CourseDownloadingActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_IS_PREVIEW, isPreview);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PAGE_NUM, pageNum);
        intent.putExtra(EXTRA_TAG_NAME, tagName);
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an activity, and throws otherwise.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the id is INVALID_TASK_ID, and only events carrying that same id pass
        // the filter in onEventMainThread.
        mTaskId = getIntent().getIntExtra(EXTRA_TASK_ID, DownloadController.INVALID_TASK_ID);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 24 dp in pixels, for example 48 px at density 2.0.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        String name = getIntent().getStringExtra(EXTRA_TITLE);
        // An empty or missing title shows the URL instead.
        title.setText(TextUtils.isEmpty(name) ? getIntent().getStringExtra(EXTRA_URL) : name);
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Max 100 so event.progress can be set directly as a percentage.
        mProgressBar.setMax(100);
        mTvState = new TextView(this);
        mTvState.setText(R.string.courseware_loading);
        root.addView(title);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(mTvState);
        setContentView(root);
        // Registered before the completed check so a task finishing after this point is handled by
        // the event method.
        EventBus.getDefault().register(this);

        DownloadController.PptDownloadTask task = DownloadController.getTaskById(mTaskId);
        // Covers a task that completed before this screen registered, whose completion event it
        // could not receive.
        if (task != null && task.status == FileDownloadStatus.completed) {
            openPreview(task.targetFilePath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileDownloadEvent event) {
        // Events for every task share the bus; those for other tasks are dropped here.
        if (event.taskId != mTaskId) {
            return;
        }
        switch (event.eventType) {
            case progress:
                mProgressBar.setProgress(event.progress);
                mTvState.setText(event.progress + "%");
                break;
            case completed:
                mProgressBar.setProgress(100);
                openPreview(event.targetPath);
                break;
            // Errors and warnings only change the text; the screen stays open and the bar keeps
            // its last value.
            case error:
            case warn:
                mTvState.setText(R.string.network_error);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the original extras plus the local file path, then finishes so Back does not return
     * to this progress screen.
     */
    private void openPreview(String path) {
        Intent intent = getIntent();
        CourseLocalPreviewActivity.start(this, path, intent.getBooleanExtra(EXTRA_IS_PREVIEW, false), mTaskId,
                intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_TITLE),
                intent.getIntExtra(EXTRA_PAGE_NUM, 0), intent.getStringExtra(EXTRA_TAG_NAME));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops deliveries to this activity and releases the bus's reference to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
