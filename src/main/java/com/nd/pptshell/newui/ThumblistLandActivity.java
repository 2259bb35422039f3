/*
 * Shows every slide of the current presentation as a landscape grid of thumbnails and lets the
 * user jump to one. The grid is first loaded 150 ms after onCreate and is reloaded on presentation
 * info, page count and slide size events. It fetches each cell's image through loadThumbnail. Grid
 * positions are 0-based while GlobalParams.showingThumbPageNum is 1-based, so every conversion
 * adds or subtracts one. Tapping a cell sends a skip order to the server and closes the screen
 * with a slide-out animation.
 */
package com.nd.pptshell.newui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.event.PptInfoEvent;
import com.nd.pptshell.event.PptPageCountChangeEvent;
import com.nd.pptshell.event.PptSizeChangeEvent;
import com.nd.pptshell.event.SlideChangeEvent;
import com.nd.pptshell.event.SlideTransCompleteEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.thumb.ThumbnailView;
import com.nd.pptshell.thumblist.GridThumblistRecyclerView;
import com.nd.pptshell.thumblist.ThumbListAdapter;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ThumbHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThumblistLandActivity extends BaseActivity implements ThumbListAdapter.ThumbnailLoadingDelegate {

    private static final String Tag = "ThumblistLandActivity";

    GridThumblistRecyclerView gridview;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumblist_land);

        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.showBackground(true);
        mTitleBar.showShadow(false);
        mTitleBar.showInlineStatusBar(false);
        mTitleBar.setTitle(getResources().getString(R.string.thumb_list));
        mTitleBar.showRightButton(false);
        mTitleBar.setLeftButtonDrawable(R.drawable.general_back_icon);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        gridview = (GridThumblistRecyclerView) findViewById(R.id.thumblistGridview);
        gridview.setLoadingImageResource(R.drawable.ppt_default);
        gridview.setOnItemClickListener(new ThumbListAdapter.OnItemClickListener() {
            @Override
            public void onClick(ThumbnailView view, int position) {
                // Position 0 is page 1, so tapping the third cell sends page 3. The shared page
                // number is set before the order goes out, and the screen closes at once without
                // waiting for the slide to change.
                GlobalParams.showingThumbPageNum = position + 1;
                TalkWithServer.getInstance().getSendControlPPTOrderHelper()
                        .sendControlPPTSkipOrder(GlobalParams.showingThumbPageNum);
                finish();
                DataAnalysisHelper.getInstance().eventGotoPage(2,
                        ConstantUtils.PPT_PLAY_STATUS);
            }
        });

        gridview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The analytics event fires only when a scroll settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DataAnalysisHelper.getInstance().eventLandscapeFlipPreview(ConstantUtils.PPT_PLAY_STATUS);
                }
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateThumbList();
            }
        }, 150);

        hideSystemUI();
    }

    private void updateThumbList() {
        // Rebuilds the grid for the current page count and slide size, then highlights the showing
        // page and scrolls to it.
        gridview.loadData(GlobalParams.pptTotalPageNum, ConstantUtils.LOCAL_PPT_WIDTH,
                ConstantUtils.LOCAL_PPT_HEIGHT, this);

        gridview.selectItem(GlobalParams.showingThumbPageNum - 1);
        gridview.scrollToPosition(GlobalParams.showingThumbPageNum - 1);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void loadThumbnail(final ThumbnailView view, final int position) {
        // Uses the cached thumbnail file when one exists. Otherwise the cell shows its loading
        // view until a SlideTransCompleteEvent for that page replaces it.
        String filePath = ThumbHelper.sharedInstance().getThumbPath(position + 1, true);
        if (filePath != null) {
            view.setImageBitmap(BitmapFactory.decodeFile(filePath));
        } else {
            view.showLoadingView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SlideChangeEvent event) {
        gridview.selectItem(GlobalParams.showingThumbPageNum - 1);
        gridview.scrollToPosition(GlobalParams.showingThumbPageNum - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SlideTransCompleteEvent event) {
        Log.i("ThumblistLandActivity", "收到缩略图更新通知 " + event.pageNum);
        // Event pages are 1-based, so page 4 replaces the bitmap at position 3.
        String filePath = ThumbHelper.sharedInstance().getThumbPath(event.pageNum, false);
        gridview.setThumbnailByPosition(event.pageNum - 1, BitmapFactory.decodeFile(filePath));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PptInfoEvent event) {
        // Removing the sticky event keeps it from being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
        updateThumbList();
        if (gridview != null && !TextUtils.isEmpty(GlobalParams.pptFileName)) {
            int defDrawable;
            // File names ending in ndpx get their own placeholder image; every other name uses the
            // default.
            if (GlobalParams.pptFileName.endsWith("ndpx")) {
                defDrawable = R.drawable.ppt_default_ndpx;
            } else {
                defDrawable = R.drawable.ppt_default;
            }
            gridview.setLoadingImageResource(defDrawable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PptPageCountChangeEvent event) {
        updateThumbList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PptSizeChangeEvent event) {
        updateThumbList();
    }

    @Override
    public void finish() {
        super.finish();
        // Uses a slide-out toward the top as the exit transition, with no enter animation for the
        // screen underneath.
        overridePendingTransition(0, R.anim.thumblist_anim_slide_out_top);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the thumbnail list closing to analytics, however the activity came to finish.
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventDismissThumb();
    }
}
