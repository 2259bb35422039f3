/*
 * Shows the download and upload task lists as two tabs, each in its own fragment container, with a
 * bottom bar for selecting and deleting tasks in bulk. The radio group decides which fragment is
 * current. Every bulk action (check mode, check all, delete) goes to mCurTransferListFragment, so
 * that field must always point at the visible fragment. The fragments call back through the
 * IActivity methods to report their task count and check state. Those callbacks control the title
 * bar's secondary button, the delete button's enabled state and the check-all box. Callers open
 * the screen with start, which launches it for a result.
 */
package com.nd.pptshell.filetransfer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.filetransfer.ui.fragment.DownloadListFragment;
import com.nd.pptshell.filetransfer.ui.fragment.TransferListFragment;
import com.nd.pptshell.filetransfer.ui.fragment.UploadListFragment;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.sdp.android.netdisk.R;

/**
 * <p>
 * 下载 - 上传列表界面
 * </p>
 *
 */
public class TransferListActivity extends BaseActivity implements TransferListFragment.IActivity {

    /**
     * 标题栏
     */
    private TitleBar mTitleBar;

    private RadioGroup mRgTab;

    /**
     * Only one of these containers is visible at a time; the tab listener toggles them between
     * VISIBLE and GONE.
     */
    private FrameLayout mFlDownloadListContainer, mFlUploadListContainer;
    private RelativeLayout mRlBottomContainer;

    /**
     * 是否是选择模式
     */
    private boolean mIsCheckMode = false;
    /**
     * 批量管理界面
     */
    private CheckBox mCbCheckAll;
    private TextView mTvDelete;

    private DownloadListFragment mDownloadListFragment;
    private UploadListFragment mUploadListFragment;
    /**
     * The fragment that receives every bulk action; it starts as the download fragment and is
     * reassigned only by the tab listener.
     */
    private TransferListFragment mCurTransferListFragment;
    /**
     * Last tab id the tab listener handled; it starts at 0, which no generated view id uses, so
     * the first check in initTab always runs the switch logic.
     */
    private int mCheckedId;

    /**
     * With no index the tab_index extra is never set, so initTab falls back to 0 and opens the
     * download tab.
     */
    public static void start(Activity activity) {
        start(activity, null);
    }

    /**
     * Only 0 or 1 is stored; null or any other value leaves the extra unset, so start(a, 5) opens
     * the download tab. Request code 244 lets the caller recognise the result in onActivityResult.
     */
    public static void start(Activity activity, Integer index) {
        // A null activity makes the call do nothing.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, TransferListActivity.class);
        if (index != null && index >= 0 && index <= 1) {
            intent.putExtra("tab_index", index);
        }
        activity.startActivityForResult(intent, 244);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer_list);

        // initView looks up views from the layout, so it must run after setContentView.
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        mRgTab = (RadioGroup) findViewById(R.id.rg_tab);

        mFlDownloadListContainer = (FrameLayout) findViewById(R.id.fl_download_list_container);
        mFlUploadListContainer = (FrameLayout) findViewById(R.id.fl_upload_list_container);

        mTitleBar = (TitleBar) findViewById(R.id.titleBar);

        mCbCheckAll = (CheckBox) findViewById(R.id.cb_check_all);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        mRlBottomContainer = (RelativeLayout) findViewById(R.id.rl_bottom_container);

        // Both fragments are declared in the layout, so they already exist here and are only
        // looked up by id.
        mDownloadListFragment = (DownloadListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_download_list);
        mUploadListFragment = (UploadListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_upload_list);

        // Gives the check-all and delete listeners a target before any tab is selected.
        mCurTransferListFragment = mDownloadListFragment;

        mCbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a user tap, so the setChecked calls in
                // changeCheckMode and onTaskListCheckChange do not reach the fragment. Without
                // this check, syncing the box from the fragment would call setIsCheckAll and wipe
                // the per-item selection.
                if (buttonView.isPressed()) {
                    mCurTransferListFragment.setIsCheckAll(isChecked);
                }
            }
        });
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurTransferListFragment.deleteCheckedTaskList();
            }
        });
        initTitleBar();
        // initTab calls check, which fires the tab listener at once, and that listener uses the
        // title bar, bottom bar and fragments, so everything above must already be set up.
        initTab();
    }

    private void initTab() {
        mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Drops repeated notifications for the tab that was already handled.
                if (mCheckedId == checkedId) {
                    return;
                }

                if (checkedId == R.id.rb_download_tab) {
                    mCurTransferListFragment = mDownloadListFragment;
                    mFlDownloadListContainer.setVisibility(View.VISIBLE);
                    mFlUploadListContainer.setVisibility(View.GONE);
                    // The current fragment is reassigned first, so this resets check mode on the
                    // newly shown fragment before reloading its tasks.
                    changeCheckMode(false);
                    mCurTransferListFragment.retrieveTaskList();
                } else if (checkedId == R.id.rb_upload_tab) {
                    mCurTransferListFragment = mUploadListFragment;
                    mFlDownloadListContainer.setVisibility(View.GONE);
                    mFlUploadListContainer.setVisibility(View.VISIBLE);
                    changeCheckMode(false);
                    mCurTransferListFragment.retrieveTaskList();
                }

                mCheckedId = checkedId;
            }
        });

        // A tab_index of 0 or no extra selects downloads; any other value selects uploads.
        int tabIndex = getIntent().getIntExtra("tab_index", 0);
        mRgTab.check(tabIndex == 0 ? R.id.rb_download_tab : R.id.rb_upload_tab);
    }

    /**
     * 初始化标题栏
     *
     */
    private void initTitleBar() {
        mTitleBar.showInlineStatusBar(true);
        mTitleBar.showBackButton(true);
        mTitleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTitleBar.setTitle(getString(R.string.file_transfer_list));
        mTitleBar.showImageButton(false);
        mTitleBar.showSecondaryButton(true);
        mTitleBar.getSecondaryButton().setText(R.string.global_selected);
        mTitleBar.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The secondary button toggles check mode; changeCheckMode swaps its label between
                // select and cancel.
                changeCheckMode(!mIsCheckMode);
            }
        });
    }

    @Override
    public void changeCheckMode(boolean isCheckMode) {
        mIsCheckMode = isCheckMode;
        mTitleBar.getSecondaryButton().setText(isCheckMode ? R.string.global_cancel
                : R.string.global_selected);
        mCurTransferListFragment.setCheckMode(isCheckMode);
        mRlBottomContainer.setVisibility(isCheckMode ? View.VISIBLE : View.GONE);
        if (!isCheckMode) {
            mCbCheckAll.setChecked(false);
            mCurTransferListFragment.setIsCheckAll(false);
        }
    }

    @Override
    public void onTransferFileCount(int size) {
        // Hides the select button when the current list is empty, for example size 0 gives GONE
        // and size 3 gives VISIBLE.
        mTitleBar.getSecondaryButton().setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTaskListCheckChange(int checkedCount, boolean isCheckAll) {
        // Delete is enabled only while at least one task is checked.
        mTvDelete.setEnabled(checkedCount != 0);
        // setChecked runs only when the state differs. Because the call is not a press, the
        // check-all listener does not send it back to the fragment.
        if (isCheckAll != mCbCheckAll.isChecked()) {
            mCbCheckAll.setChecked(isCheckAll);
        }
    }
}
