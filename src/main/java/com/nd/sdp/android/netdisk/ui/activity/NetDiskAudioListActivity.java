/*
 * Shows an audio file list loaded by a presenter, lets the user tick some or all of the files, and
 * queues the ticked ones for upload into a chosen netdisk directory. onCreate binds the views,
 * then reads the target directory from the launching Intent and asks the presenter to load the
 * list, which comes back through displayAudioList. The adapter reports selection changes to
 * refreshCheckedState. The upload button passes dirId and the checked items to the presenter, and
 * insertUploadListComplete then opens the transfer list.
 */
package com.nd.sdp.android.netdisk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.filetransfer.ui.activity.TransferListActivity;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.ui.adapter.NetDiskAudioListAdapter;
import com.nd.sdp.android.netdisk.ui.presenter.INetDiskAudioContract;
import com.nd.sdp.android.netdisk.ui.presenter.impl.NetDiskAudioPresenter;
import com.nd.sdp.android.netdisk.util.PageCtrl;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class NetDiskAudioListActivity extends BaseActivity implements View.OnClickListener,
        INetDiskAudioContract.INetDiskAudioView, NetDiskAudioListAdapter.ISelectedCallback {

    private TitleBar titleBar;
    private ListView lvAudioListView;
    private LinearLayout llLoadingView;
    private LinearLayout llExceptionLayout;
    private RelativeLayout rlUploadLayout;
    private Button btExceptionBtn;
    private TextView tvExceptionText;
    private TextView tvDirPath;
    private Button btUploadBtn;
    private CheckBox cbCheckAll;
    private ImageView ivShadow;

    public NetDiskAudioListAdapter audioListAdapter;
    private INetDiskAudioContract.INetDiskAudioPresenter audioPresenter;
    /**
     * Target directory id; "0" is used when the launching or returned Intent gives none.
     */
    private String dirId = "0";
    private String dirPath;

    public NetDiskAudioListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_disk_audio_list);
        // initView must run first, because initData writes the directory label into tvDirPath,
        // which stays null until initView finds it.
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply to request 243 carries a new target directory in its Intent, replacing
        // dirId and the label; other results keep the old target.
        if(requestCode == 243 && resultCode == Activity.RESULT_OK) {
            initDirPath(data);
        } else if(requestCode == 244) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any file preview started through NetDiskDependency when the screen leaves the
        // foreground.
        NetDiskDependency.getInstance().cancelPreviewFile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's work; audioPresenter is assigned in initData during onCreate.
        audioPresenter.unsubscribe();
    }

    private void initData() {
        initDirPath(getIntent());

        audioPresenter = new NetDiskAudioPresenter(this);
        // The loaded list comes back through displayAudioList.
        audioPresenter.loadAudioList();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.tb_netdisk_audio_titleBar);
        lvAudioListView = (ListView) findViewById(R.id.lv_netdisk_audio_list_listview);
        llLoadingView = (LinearLayout) findViewById(R.id.ll_netdisk_list_loadingview);
        llExceptionLayout = (LinearLayout) findViewById(R.id.ll_netdisk_list_exception_layout);
        rlUploadLayout = (RelativeLayout) findViewById(R.id.rl_netdisk_upload_layout);
        btExceptionBtn = (Button) findViewById(R.id.bt_exception_operate_btn);
        tvExceptionText = (TextView) findViewById(R.id.tv_exception_empty_tip);
        tvDirPath = (TextView) findViewById(R.id.tv_netdisk_upload_dir_path);
        btUploadBtn = (Button) findViewById(R.id.bt_netdisk_upload_btn);
        cbCheckAll = (CheckBox) findViewById(R.id.cb_netdisk_upload_check_all);
        ivShadow = (ImageView) findViewById(R.id.iv_netdisk_shadow);

        titleBar.setTitle(getString(R.string.netdisk_select_audio));
        titleBar.showBackButton(true);
        titleBar.showRightButton(false);
        titleBar.showInlineStatusBar(true);
        titleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        // Default label naming the netdisk root; initDirPath overwrites it once the Intent is
        // read.
        tvDirPath.setText(getString(R.string.netdisk_send_to, getString(R.string.netdisk_mine_netdisk)));
        tvDirPath.setOnClickListener(this);
        btUploadBtn.setOnClickListener(this);
        audioListAdapter = new NetDiskAudioListAdapter(this);
        // Selection changes in the adapter come back through refreshCheckedState.
        audioListAdapter.setCallBack(this);
        lvAudioListView.setAdapter(audioListAdapter);
        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps count here, because refreshCheckedState calls setChecked, which
                // fires this listener too. Without the check, that call would re-run checkAll and
                // undo the user's individual ticks. For example, if isSelectAll drops to false
                // after one row is unticked, checkAll(false) would untick every row.
                if(buttonView.isPressed()) {
                    audioListAdapter.checkAll(isChecked, true);
                }
            }
        });
    }

    private void initDirPath(final Intent data) {
        final String id = data.getStringExtra("dir_id");
        // A missing or empty dir_id maps to "0"; an Intent with no extras gives dirId "0" and a
        // label of just the netdisk name.
        dirId = TextUtils.isEmpty(id) ? "0" : id;
        dirPath = data.getStringExtra("dir_path");
        StringBuilder path = new StringBuilder();
        path.append(getString(R.string.netdisk_mine_netdisk));
        // dirPath is appended as-is after the netdisk name, with no separator inserted.
        if (!TextUtils.isEmpty(dirPath)) {
            path.append(dirPath);
        }

        tvDirPath.setText(getString(R.string.netdisk_send_to, path));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_netdisk_upload_btn) {
            List<FileItem> uploadList = audioListAdapter.getCheckedList();
            // With nothing checked the click does nothing; refreshCheckedState also keeps the
            // button disabled in that case.
            if (!CollectionUtils.isEmpty(uploadList)) {
                audioPresenter.uploadFiles(dirId, uploadList);
            }
        } else if (id == R.id.tv_netdisk_upload_dir_path) {
            PageCtrl.startNetDiskFileListActivity(this);
        }
    }

    @Override
    public void displayAudioList(List<FileItem> audioList) {
        llLoadingView.setVisibility(View.GONE);
        // The loading view hides in both branches. A null or empty list shows the empty-state
        // message naming audio and hides the upload bar and the shadow.
        if (!CollectionUtils.isEmpty(audioList)) {
            audioListAdapter.loadData(audioList, true);
            lvAudioListView.setVisibility(View.VISIBLE);
            rlUploadLayout.setVisibility(View.VISIBLE);
            ivShadow.setVisibility(View.VISIBLE);
        } else {
            lvAudioListView.setVisibility(View.GONE);
            llExceptionLayout.setVisibility(View.VISIBLE);
            tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_net_disk_dir_empty, 0, 0);
            tvExceptionText.setText(getString(R.string.netdisk_media_is_empty, getString(R.string.audio)));
            rlUploadLayout.setVisibility(View.GONE);
            ivShadow.setVisibility(View.GONE);
        }
    }

    @Override
    public void insertUploadListComplete() {
        // The upload tasks are queued, so the transfer list screen is opened.
        TransferListActivity.start(this, 1);
    }

    /**
     * Left empty: initData creates the presenter itself, passing this view.
     */
    @Override
    public void setPresenter(INetDiskAudioContract.INetDiskAudioPresenter presenter) {
    }

    @Override
    public void refreshCheckedState(int selectedCount, boolean isSelectAll) {
        // Upload is enabled only for one or more selections, so a count of 0 disables it and 3
        // enables it. setChecked below is not a press, so the check-all listener ignores it.
        btUploadBtn.setEnabled(selectedCount > 0);
        cbCheckAll.setChecked(isSelectAll);
    }
}
