/*
 * Pages through Variable.choosedImageList full screen. Each page change asks the presenter to
 * switch the display to that picture's file name. Going back either returns the display to multi
 * mode or closes it and posts CLOSE_WITHOUT_LIST. The activity finishes on a close event or a
 * switch to unconnected mode.
 */
package com.nd.pptshell.tools.picturecontrast.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.event.ImageContractEvent;
import com.nd.pptshell.event.Switch2UnConnectModeEvent;
import com.nd.pptshell.tools.picturecontrast.common.Variable;
import com.nd.pptshell.tools.picturecontrast.presenter.IImageCollectOperatePresenter;
import com.nd.pptshell.tools.picturecontrast.presenter.impl.ImageCollectOperatePresenter;
import com.nd.pptshell.tools.picturecontrast.ui.adapter.SingleImageViewpagerAdapter;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.widget.CustomTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One picture of those sent to the PC, full screen (the "selected_index" extra picks it). Paging
 * shows the next picture on the PC too; back goes back to all the pictures, or closes the display
 * when only one was sent.
 */
public class ImageContrastOperateActivityV2 extends BaseActivity implements IImageCollectOperatePresenter.IView {

    private ImageCollectOperatePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_contrast_operate_v2);
        // The presenter is given this activity as its view.
        mPresenter = new ImageCollectOperatePresenter(this);

        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.tb_image_contrast_operate_titlebar);
        titleBar.setLeftTitleVisible(View.VISIBLE);
        titleBar.setLeftTitle(getResources().getString(R.string.image_collect_close));
        titleBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_contrast_operate);
        pager.setAdapter(new SingleImageViewpagerAdapter(this, Variable.choosedImageList));
        // Set before the listener is added, so the first page does not send a switch; the pager
        // clamps an out-of-range index.
        pager.setCurrentItem(getIntent().getIntExtra("selected_index", 0));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the file name is sent, not the full path.
                mPresenter.toSwitchMode(FileUtils.getFileName(Variable.choosedImageList.get(position)));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With more than one picture the display goes back to multi mode; with one or none it is
        // closed.
        if (Variable.choosedImageList.size() > 1) {
            mPresenter.toMultMode();
        } else {
            mPresenter.closeDisplay();
            EventBus.getDefault().post(new ImageContractEvent(ImageContractEvent.Type.CLOSE_WITHOUT_LIST));
        }
        // Finishes in both cases; the default back handling is not called.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageContractEvent imageContractEvent) {
        // Either close type ends this screen.
        if (imageContractEvent.type == ImageContractEvent.Type.CLOSE || imageContractEvent.type == ImageContractEvent.Type.CLOSE_WITHOUT_LIST) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Switch2UnConnectModeEvent event) {
        finish();
    }

    /**
     * Left empty; the presenter is created and held in `onCreate`.
     */
    @Override
    public void setPresenter(Object presenter) {

    }
}
