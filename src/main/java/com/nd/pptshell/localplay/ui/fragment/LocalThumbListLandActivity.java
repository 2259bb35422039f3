/*
 * Shows the slides as a grid of thumbnails in landscape and lets the user jump to one. The
 * launching intent carries the slide image URIs, and SlideImageHelper turns them into bitmaps as
 * the grid asks for each position. The grid size and selected item come from the shared page
 * counters in GlobalDataForLocalPlay. Tapping a thumbnail writes the new current page back into
 * that shared state, posts a SlideChangeEvent and closes the screen. A PptInfoEvent reloads the
 * grid, and onDestroy releases the image helper.
 */
package com.nd.pptshell.localplay.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.event.PptInfoEvent;
import com.nd.pptshell.event.SlideChangeEvent;
import com.nd.pptshell.eventbus.IgnoreBroadcastEvent;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.localplay.GlobalDataForLocalPlay;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.localplay.helper.SlideImageHelper;
import com.nd.pptshell.thumb.ThumbnailView;
import com.nd.pptshell.thumblist.GridThumblistRecyclerView;
import com.nd.pptshell.thumblist.ThumbListAdapter;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantForLocalPlay;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 横屏状态下的缩略图
 */
@SubscriberTag(tags = {"tag_local_play"})
public class LocalThumbListLandActivity extends BaseActivity {

    // This is the same extra key that LocalPlayActivity.start uses for its image list.
    private static final String EXTRA_SLIDE_IMAGE_URI_LIST = "ppt_image_uri_list";

    private TitleBar mTitleBar;
    private GridThumblistRecyclerView mGridView;
    private ArrayList<String> mSlideImageUriList;
    private SlideImageHelper mSlideImageHelper;

    public LocalThumbListLandActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Starting is skipped for a null context or an empty list; the list is copied into an
    // ArrayList because the intent API requires that type.
    public static void start(Context context, List<String> pptImages) {
        if (context == null || CollectionUtils.isEmpty(pptImages)) {
            return;
        }
        Intent starter = new Intent(context, LocalThumbListLandActivity.class);
        starter.putStringArrayListExtra(EXTRA_SLIDE_IMAGE_URI_LIST, new ArrayList<>(pptImages));
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thumblist_land);

        mTitleBar = (TitleBar) findViewById(com.nd.pptshell.thumblist.R.id.titleBar);
        mTitleBar.showBackground(true);
        mTitleBar.showShadow(false);
        mTitleBar.showInlineStatusBar(false);
        mTitleBar.setTitle(getResources().getString(R.string.thumb_list));
        mTitleBar.showRightButton(false);
        mTitleBar.setLeftButtonDrawable(R.drawable.general_back_icon);
        // Only the back button acts; the right button is hidden above, so onRightClick has nothing
        // to handle.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        mGridView = (GridThumblistRecyclerView) findViewById(R.id.thumblistGridview);
        mGridView.setLoadingImageResource(R.drawable.ppt_default);
        mGridView.setOnItemClickListener(new ThumbListAdapter.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(ThumbnailView thumbnailView, int position) {
                // Grid positions are zero-based while pptCurPageNum is one-based, so tapping
                // position 0 selects page 1 and position 4 selects page 5. The posted event
                // carries no page, so the number has to be in the shared state before posting.
                GlobalDataForLocalPlay.pptCurPageNum = position + 1;
                LocalPlayHelper.postWrapEvent(new SlideChangeEvent());
                // finish only schedules the close, so the analytics call below still runs.
                finish();
                DataAnalysisHelper.getInstance().eventGotoPage(2, ConstantForLocalPlay.PPT_PLAY_STATUS);
            }
        });

        // for analysis event
        mGridView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports only once a scroll comes to rest, not for each dragging or settling
                // step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DataAnalysisHelper.getInstance().eventLandscapeFlipPreview(ConstantForLocalPlay.PPT_PLAY_STATUS);
                }
            }
        });

        hideSystemUI();

        initData();
    }

    private void initData() {
        // 创建ppt文件图片信息
        mSlideImageUriList = getIntent().getStringArrayListExtra(EXTRA_SLIDE_IMAGE_URI_LIST);
        // A missing extra becomes an empty list so the helper never receives null.
        if (mSlideImageUriList == null) {
            mSlideImageUriList = new ArrayList<>(0);
        }
        mSlideImageHelper = new SlideImageHelper(this);
        mSlideImageHelper.setSlideImageUriList(mSlideImageUriList);
        updateThumbList();
    }

    private void updateThumbList() {
        // The item count comes from the shared pptTotalPageNum, not from the length of the URI
        // list, and the thumbnail size comes from the shared local slide width and height.
        mGridView.loadData(GlobalDataForLocalPlay.pptTotalPageNum, ConstantForLocalPlay.LOCAL_PPT_WIDTH, ConstantForLocalPlay.LOCAL_PPT_HEIGHT,
                new ThumbListAdapter.ThumbnailLoadingDelegate() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void loadThumbnail(final ThumbnailView thumbnailView, int position) {
                        // thumbnailView is captured as final so the callback sets the bitmap on
                        // the same view that asked for this position.
                        mSlideImageHelper.getSlideImage(position, new Callback1<Bitmap>() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void call(Bitmap bitmap) {
                                thumbnailView.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
        // pptCurPageNum is one-based, so page 3 becomes grid index 2; that index is both selected
        // and scrolled into view.
        mGridView.selectItem(GlobalDataForLocalPlay.pptCurPageNum - 1);
        mGridView.scrollToPosition(GlobalDataForLocalPlay.pptCurPageNum - 1);
    }

    @IgnoreBroadcastEvent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PptInfoEvent event) {
        // Removing the sticky event keeps EventBus from handing the same info again to a later
        // subscriber or registration.
        EventBus.getDefault().removeStickyEvent(event);
        updateThumbList();
        if (mGridView != null && !TextUtils.isEmpty(GlobalDataForLocalPlay.pptFileName)) {
            int defId = R.drawable.ppt_default;
            // A deck whose file name ends in ndpx gets its own placeholder image; any other name
            // keeps ppt_default.
            if (GlobalDataForLocalPlay.pptFileName.endsWith("ndpx")) {
                defId = R.drawable.ppt_default_ndpx;
            }
            mGridView.setLoadingImageResource(defId);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish to replace the closing animation: the screen beneath gets no
        // enter animation and this one slides out to the top.
        overridePendingTransition(0, R.anim.thumblist_anim_slide_out_top);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataAnalysisHelper.getInstance().getBeforeAndAfterPlayDataHelper().eventDismissThumb();
        // Releases the helper built in initData; the null check skips the release when initData
        // never assigned it.
        if (mSlideImageHelper != null) {
            mSlideImageHelper.destroy();
        }
    }
}
