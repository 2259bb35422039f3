/*
 * Shows documents in two expandable groups, Word first and PowerPoint second, lets the user tick
 * some of them, and passes the ticked items to a presenter for upload into a net-disk folder.
 * onCreate binds the views and then calls initData. initData reads the target folder and the
 * preferred document type from the launching intent, builds the presenter and an adapter over the
 * shared groupList and childList, and loads the list only once storage permission is held. The
 * presenter answers through displayDocList and insertUploadListComplete, and the adapter reports
 * ticks through refreshCheckedState. Results from screens started from here arrive in
 * onActivityResult.
 */
package com.nd.sdp.android.netdisk.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.filetransfer.ui.activity.TransferListActivity;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.enums.Document;
import com.nd.sdp.android.netdisk.ui.adapter.NetdiskDocListAdapter;
import com.nd.sdp.android.netdisk.ui.presenter.INetDiskDocContract;
import com.nd.sdp.android.netdisk.ui.presenter.impl.NetDiskDocPresenter;
import com.nd.sdp.android.netdisk.util.PageCtrl;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for the document presenter, the selection callback for the adapter, and the
 * click handler for the path label and the upload button.
 */
public class NetDiskDocListActivity extends BaseActivity implements INetDiskDocContract.INetDiskDocView, NetdiskDocListAdapter.ISelectedCallback, View.OnClickListener {

    private TitleBar titleBar;
    private ExpandableListView lvDocListView;
    private LinearLayout llLoadingView;
    private LinearLayout llExceptionLayout;

    private RelativeLayout rlUploadLayout;
    private Button btExceptionBtn;
    private TextView tvExceptionText;
    private TextView tvDirPath;
    private Button btUploadBtn;
    private CheckBox cbCheckAll;
    private ImageView ivShadow;

    private NetdiskDocListAdapter docListAdapter;
    /**
     * The adapter keeps these same list objects, so the lists are changed in place and then
     * notifyDataSetChanged is called, never replaced. groupList index 0 and 1 line up with
     * childList index 0 and 1.
     */
    private List<String> groupList = new ArrayList<>();
    private List<List<FileItem>> childList = new ArrayList<>();
    private List<FileItem> wordList = new ArrayList<>();
    private List<FileItem> pptList = new ArrayList<>();
    public INetDiskDocContract.INetDiskDocPresenter docPresenter;
    /**
     * Target folder id for uploads. It stays "0" unless the intent or a returned result supplies a
     * non-empty dir_id.
     */
    private String dirId = "0";
    private String dirPath;
    /**
     * Index of the one expanded group, or -1 when every group is collapsed.
     */
    private int expandGroupPos = -1;
    private int docType;

    public NetDiskDocListActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_disk_doc_list);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // docPresenter is always set by initData during onCreate, so it is non-null here.
        docPresenter.unsubscribe();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 243 updates the target folder only on RESULT_OK. A cancelled result keeps the current
        // dirId and label.
        if (requestCode == 243) {
            if (resultCode == RESULT_OK) {
                initDirPath(data);
            }
        } else if (requestCode == 244) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.tb_netdisk_doc_titleBar);
        lvDocListView = (ExpandableListView) findViewById(R.id.lv_netdisk_doc_list_listview);
        llLoadingView = (LinearLayout) findViewById(R.id.ll_netdisk_list_loadingview);
        llExceptionLayout = (LinearLayout) findViewById(R.id.ll_netdisk_list_exception_layout);
        rlUploadLayout = (RelativeLayout) findViewById(R.id.rl_netdisk_upload_layout);
        btExceptionBtn = (Button) findViewById(R.id.bt_exception_operate_btn);
        tvExceptionText = (TextView) findViewById(R.id.tv_exception_empty_tip);
        tvDirPath = (TextView) findViewById(R.id.tv_netdisk_upload_dir_path);
        btUploadBtn = (Button) findViewById(R.id.bt_netdisk_upload_btn);
        cbCheckAll = (CheckBox) findViewById(R.id.cb_netdisk_upload_check_all);
        ivShadow = (ImageView) findViewById(R.id.iv_netdisk_shadow);

        titleBar.setTitle(getString(R.string.netdisk_select_doc));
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

        tvDirPath.setText(getString(R.string.netdisk_send_to, getString(R.string.netdisk_mine_netdisk)));
        tvDirPath.setOnClickListener(this);
        btUploadBtn.setOnClickListener(this);

        lvDocListView.setGroupIndicator(null);
        lvDocListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // At most one group stays open. For example, with group 0 open, a tap on 1
                // collapses 0, expands 1 and sets expandGroupPos to 1. A second tap on 1 collapses
                // it and sets expandGroupPos back to -1.
                if (expandGroupPos == -1) {
                    lvDocListView.expandGroup(groupPosition);
                    lvDocListView.setSelectedGroup(groupPosition);
                    expandGroupPos = groupPosition;
                } else if (expandGroupPos == groupPosition) {
                    lvDocListView.collapseGroup(expandGroupPos);
                    expandGroupPos = -1;
                } else {
                    lvDocListView.collapseGroup(expandGroupPos);
                    lvDocListView.expandGroup(groupPosition);
                    lvDocListView.setSelectedGroup(groupPosition);
                    expandGroupPos = groupPosition;
                }
                // Returning true consumes the click, so the list's own expand toggle does not also
                // run and undo the state set above.
                return true;
            }
        });

        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This acts only on a real tap. refreshCheckedState calls setChecked from code,
                // which fires this listener too, and without the check every item would be ticked
                // or cleared each time the adapter reported a change.
                if (buttonView.isPressed()) {
                    docListAdapter.checkAll(isChecked, true);
                }
            }
        });
    }

    private void initData() {
        initDirPath(getIntent());
        // This falls back to the WORD ordinal. displayDocList compares it only with the PPT
        // ordinal, so any other value opens the Word group.
        docType = getIntent().getIntExtra("doc_type", Document.WORD.ordinal());
        docPresenter = new NetDiskDocPresenter(this);
        docListAdapter = new NetdiskDocListAdapter(this, groupList, childList);
        lvDocListView.setAdapter(docListAdapter);
        docListAdapter.setCallBack(this);

        // The list loads only after permission is granted. Request code 2 must match the case in
        // onRequestPermissionsResult, or the load would never start.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 请求读写SD卡权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            docPresenter.loadDocList();
        }
    }

    private void initDirPath(Intent data) {
        String dirId = data.getStringExtra("dir_id");
        // A missing or empty dir_id resets the target to "0" instead of keeping the previous
        // value.
        this.dirId = TextUtils.isEmpty(dirId) ? "0" : dirId;
        dirPath = data.getStringExtra("dir_path");
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.netdisk_mine_netdisk));
        // The label is the "mine" net-disk name followed directly by dirPath. With no path, only
        // the name is shown.
        if (!TextUtils.isEmpty(dirPath)) {
            sb.append(dirPath);
        }
        tvDirPath.setText(getString(R.string.netdisk_send_to, sb));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                // An empty grantResults (the request was interrupted) is treated as a denial. Only
                // a toast is shown, and nothing is loaded.
                if (grantResults.length < 1 || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    CommonToast.showShortToast(this, R.string.image_contract_permission_storage_denied);
                    return;
                }

                // The presenter is created before the permission request, so this normally holds.
                // The check guards against a callback arriving without it.
                if (docPresenter != null) {
                    docPresenter.loadDocList();
                }
                break;
            default:
        }
    }

    private void loadGroupData() {
        // The titles are added only once, so repeated displayDocList calls do not duplicate the
        // groups.
        if (groupList.isEmpty()) {
            groupList.add(getString(R.string.file_transfer_word));
            groupList.add(getString(R.string.file_transfer_ppt));
        }
    }

    public void notifyDataSetChanged() {
        if (docListAdapter != null) {
            docListAdapter.notifyDataSetChanged();
        }
    }

    private void clearDocList() {
        // childList must be emptied before the two new lists are appended, or the group indexes
        // would point at stale lists.
        childList.clear();
        wordList.clear();
        pptList.clear();
    }

    @Override
    public void displayDocList(List<FileItem> wordList, List<FileItem> pptList) {
        llLoadingView.setVisibility(View.GONE);
        // If both lists are null or empty, the empty-state message is shown and the upload bar and
        // its shadow are hidden.
        if (CollectionUtils.isEmpty(wordList) && CollectionUtils.isEmpty(pptList)) {
            lvDocListView.setVisibility(View.GONE);
            llExceptionLayout.setVisibility(View.VISIBLE);
            tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_net_disk_dir_empty, 0, 0);
            tvExceptionText.setText(getString(R.string.netdisk_media_is_empty, getString(R.string.netdisk_document)));
            rlUploadLayout.setVisibility(View.GONE);
            ivShadow.setVisibility(View.GONE);
        } else {
            loadGroupData();
            clearDocList();
            // The order must stay Word then PPT to match the group titles from loadGroupData.
            childList.add(wordList);
            childList.add(pptList);
            notifyDataSetChanged();
            // Recording the opened group keeps the click handler's single-open rule right. For
            // example, docType equal to the PPT ordinal gives 1 here.
            expandGroupPos = docType == Document.PPT.ordinal() ? 1 : 0;
            lvDocListView.expandGroup(expandGroupPos);
            lvDocListView.setVisibility(View.VISIBLE);
            rlUploadLayout.setVisibility(View.VISIBLE);
            ivShadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void insertUploadListComplete() {
        // Called once the presenter has queued the upload. It opens the transfer list with the
        // value 1.
        TransferListActivity.start(this, Integer.valueOf(1));
    }

    /**
     * This is intentionally empty because initData creates the presenter itself.
     */
    @Override
    public void setPresenter(INetDiskDocContract.INetDiskDocPresenter presenter) {
    }

    @Override
    public void refreshCheckedState(int checkedCount, boolean isCheckAll) {
        // The upload button is enabled only while at least one item is ticked.
        btUploadBtn.setEnabled(checkedCount > 0);
        cbCheckAll.setChecked(isCheckAll);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_netdisk_upload_btn) {
            List<FileItem> checkedDocList = docListAdapter.getCheckedList();
            // A null or empty selection sends nothing. Uploads go to whatever dirId holds at the
            // moment of the tap.
            if (!CollectionUtils.isEmpty(checkedDocList)) {
                docPresenter.uploadFiles(dirId, checkedDocList);
            }
        } else if (id == R.id.tv_netdisk_upload_dir_path) {
            // A tap on the target-path label opens the net-disk file list through PageCtrl.
            PageCtrl.startNetDiskFileListActivity(this);
        }
    }
}
