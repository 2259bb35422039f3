/*
 * Shows the transfer records held in Constant.recordImageList as a grid with sticky headers, built
 * from a header layout and an item layout. onCreate must set the content view before initView
 * runs, because initView looks up the title bar and grid by id. initData must run after initView,
 * because it attaches the adapter to the grid. Both the back button and a disconnect event close
 * the screen.
 */
package com.nd.pptshell.fileintertransmission.ui.activity;

import android.os.Bundle;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.ui.adapter.FileTransferRecordPicListAdapter;
import com.nd.pptshell.titlebar.TitleBar;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileTransferRecordPicListActivity extends BaseActivity{
    private TitleBar titleBar;
    private StickyGridHeadersGridView sgbvPicGirdview;

    private FileTransferRecordPicListAdapter pictureViewAdapter;
    /**
     * The screen's own list, filled from the shared static list and handed to the adapter.
     */
    private List<TransferRecordInfo> recordImageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer_record_pic_list_view);
        initView();
        initData();
    }

    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.tb_file_transfer_title_bar);
        sgbvPicGirdview = (StickyGridHeadersGridView) findViewById(R.id.sgv_file_transfer_pic_gridview);

        titleBar.showLeftButton(true);
        titleBar.showBackButton(true);
        titleBar.setTitle(getString(R.string.file_transfer_all_image));
        titleBar.showBackground(true);
        titleBar.showRightButton(false);
        titleBar.setOnTitleBarLeftClickListener(new TitleBar.OnTitleBarLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }


    private void initData() {
        // Copies the entries that exist at creation time into a new list. Records added to or
        // removed from Constant.recordImageList later do not show up in this grid.
        recordImageList.addAll(Constant.recordImageList);
        pictureViewAdapter = new FileTransferRecordPicListAdapter(this, recordImageList, R.layout.item_file_transfer_pic_list_header, R.layout.item_file_transfer_pic);
        sgbvPicGirdview.setAdapter(pictureViewAdapter);
    }

    /**
     * Finishes the screen on the main thread when the disconnect event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
        finish();
    }
}
