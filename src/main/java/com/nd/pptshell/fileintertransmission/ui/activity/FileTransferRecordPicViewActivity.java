/*
 * Shows transfer-record images full screen in a ViewPager, using a copy of
 * Constant.recordImageList. The first page is the record whose task id matches the "image_path"
 * extra. currentIndex follows the selected page and drives two things: whether the save button
 * shows, which happens only for records whose client type is PC, and which file saveImageToAlbum
 * copies. Saving runs ImageUtils.saveToAlbum on the io scheduler, and the result is reported on
 * the main thread through a toast and an analytics code. The list button opens the grid screen and
 * closes this one.
 */
package com.nd.pptshell.fileintertransmission.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.dao.TransferRecordInfo;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.ui.adapter.FileTransferRecordPicViewAdapter;
import com.nd.pptshell.titlebar.TitleBarUtils;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ImageUtils;
import com.nd.pptshell.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileTransferRecordPicViewActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private ImageView ivRecordImgList;
    private ImageView ivImgdownload;
    /**
     * Index into recordImageList of the page on screen. It is set from the intent at start and
     * updated on each page selection.
     */
    private int currentIndex;

    private FileTransferRecordPicViewAdapter pictureViewAdapter;
    private List<TransferRecordInfo> recordImageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer_record_pic_view);
        initView();
        initData();
        hideSystemUI();
    }

    public void initView() {

        viewPager = (ViewPager) findViewById(R.id.vp_file_transfer_pic_viewpager);
        ivRecordImgList = (ImageView) findViewById(R.id.iv_file_transfer_record_img_list);
        ivImgdownload = (ImageView) findViewById(R.id.iv_file_transfer_img_download);
        ivRecordImgList.setOnClickListener(this);
        ivImgdownload.setOnClickListener(this);
        TitleBarUtils.requestDisplayCutout(ivRecordImgList, TitleBarUtils.MoveOri.MOVE_TO_DOWN);
    }

    private void initData() {
        recordImageList.addAll(Constant.recordImageList);
        // The "image_path" extra is read as a long and matched against task ids, with 0 as the
        // default. When nothing matches, the pager opens at index 0.
        currentIndex = searchMatchPosition(getIntent().getLongExtra("image_path", 0));
        pictureViewAdapter = new FileTransferRecordPicViewAdapter(this, recordImageList);
        viewPager.setAdapter(pictureViewAdapter);

        // Keeps currentIndex and the save button in step with swipes, so saving always targets the
        // visible image.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                setDownloadBtnVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(currentIndex);

        // Applied directly for the starting page, so the button's visibility is right without
        // waiting for a page-selection callback.
        setDownloadBtnVisibility(currentIndex);
    }

    /**
     * A linear scan that returns the first index with an equal task id. With duplicate ids the
     * earliest one wins. For example, searching ids [7, 9, 9] for 9 returns 1, and searching for 5
     * returns 0.
     */
    private int searchMatchPosition(long targetTaskId) {
        for (int index = 0; index < recordImageList.size(); index++) {
            TransferRecordInfo recordInfo = recordImageList.get(index);
            if(recordInfo.getTTaskId() == targetTaskId) {
                return index;
            }
        }
        return 0;
    }

    private void setDownloadBtnVisibility(int position) {
        // Expects position to be a valid index into recordImageList.
        TransferRecordInfo recordInfo = recordImageList.get(position);
        int recvType = recordInfo.getTClientType();
        // The client type is compared with the ordinal of CLIENT_TYPE.PC. Only those records show
        // the save button; every other value hides it with GONE.
        if (recvType == Constant.CLIENT_TYPE.PC.ordinal()) {
            ivImgdownload.setVisibility(View.VISIBLE);
        } else {
            ivImgdownload.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_file_transfer_record_img_list) {
            // This screen finishes after launching the grid, so going back from the grid does not
            // return here. The analytics event receives the full record list.
            startActivity(new Intent(this, FileTransferRecordPicListActivity.class));
            finish();
            DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventEnterAllImageDisplay(recordImageList, true, "");
        } else if (id == R.id.iv_file_transfer_img_download) {
            saveImageToAlbum();
        }
    }
    
    public void saveImageToAlbum() {
        // The path is captured on the main thread at click time, so a swipe during the background
        // save cannot change which file is saved.
        final String path = recordImageList.get(currentIndex).getTFilePath();
        // just(null) only triggers the work. flatMap turns the boolean from saveToAlbum into one
        // emission on success or an error on failure. subscribeOn moves the save onto the io
        // scheduler, and observeOn brings the result back to the main thread for the toast.
        // Analytics receives code 0 for success and 1 for failure.
        Observable.just(null).flatMap(new Func1<Object, Observable<String>>() {
            @Override
            public Observable<String> call(Object o) {
                if (ImageUtils.saveToAlbum(FileTransferRecordPicViewActivity.this, path)) {
                    return Observable.just("");
                } else {
                    return Observable.error(new RuntimeException(""));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    // Nothing to do here, because the outcome is fully handled in onNext or
                    // onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastHelper.showCustomToast(FileTransferRecordPicViewActivity.this, getString(R.string.toast_save_fail), R.drawable.toast_failed);
                        DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventClickSaveImage(1, path);
                    }

                    @Override
                    public void onNext(String s) {
                        ToastHelper.showCustomToast(FileTransferRecordPicViewActivity.this, getString(R.string.toast_save_success), R.drawable.toast_success);
                        DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventClickSaveImage(0, path);
                    }
                });
    }
}
