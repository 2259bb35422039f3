/*
 * Shows short-video detail pages in a vertical pager whose data comes either from the shared
 * liked-resource list at creation or from later displayList calls by the host. The host registers
 * a FragmentCallback, which the fragment uses to announce view creation, request more items at the
 * end of the list and reload after a failure. The page listener tracks scroll state to toggle the
 * global start-play flag and post a start-play event. It also saves the update time of the
 * furthest item browsed and tells the current detail page which way the user swiped. Loading and
 * exception overlays are only touched while the fragment is added.
 */
package com.nd.pptshell.shortvideo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.common.log.Log;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.response.ErrorMessage;
import com.nd.pptshell.commonsdk.enums.ExceptionType;
import com.nd.pptshell.shortvideo.R;
import com.nd.pptshell.shortvideo.common.Variable;
import com.nd.pptshell.shortvideo.event.ShortVideoStartPlayEvent;
import com.nd.pptshell.shortvideo.ui.adapter.ShortVideoRecommendAdapter;
import com.nd.pptshell.shortvideo.ui.view.VerticalViewPagerOverScrollDecorAdapter;
import com.nd.pptshell.shortvideo.util.SharedPreferencesHelper;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollState;
import me.everything.android.ui.overscroll.IOverScrollStateListener;
import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;

import org.greenrobot.eventbus.EventBus;

public class ShortVideoPlayListFragment extends Fragment {

    private final String TAG = this.getClass().getSimpleName();

    private VerticalViewPager vpRecommend;
    private ShortVideoRecommendAdapter recommendAdapter;

    private FragmentCallback fragmentCallback;

    private LinearLayout llExceptionLayout;
    private LinearLayout llLoadingView;
    private Button btExceptionBtn;
    private TextView tvExceptionText;

    // 最大视频位置, 用于记录最近浏览时间
    private int maxPosition = 0;
    // 记录之前的位置, 主要用于区分用户滑动方向
    private int prePosition = 0;
    // 标记是否是用户滑动
    private boolean isUserSlide = true;

    private ArrayList<NdrResource> resList;
    /**
     * Page to show first, read from the arguments in onCreate; stays 0 when no arguments were set.
     */
    private int index;

    /**
     * The index is stored under "key_video_index", the same key onCreate reads back.
     */
    public static ShortVideoPlayListFragment newInstance(int index) {
        ShortVideoPlayListFragment fragment = new ShortVideoPlayListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_video_index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("key_video_index");
        }
        // The field holds the same list object as Variable.likeResList, not a copy, and initData
        // shows it when it is non-empty.
        resList = Variable.likeResList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_short_video_recommend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // initView must run before initData, because displayList uses the adapter and pager that
        // initView creates.
        initView(view);
        initData();

        // The host hears about view creation only if setFragmentCallback was called before this
        // point.
        if (fragmentCallback != null) {
            fragmentCallback.onFragmentViewCreated();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.curShowFragment = null;

        // Releases the page fragment held by the adapter and detaches the pager's child views when
        // this fragment is destroyed.
        recommendAdapter.recycleInstentFragment();
        vpRecommend.removeAllViews();
    }

    private ShortVideoPlayDetailFragment curShowFragment;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Acts only on the page the adapter reports as current; with no such page, visibility
        // changes are ignored.
        final ShortVideoPlayDetailFragment playDetailFragment = (ShortVideoPlayDetailFragment) recommendAdapter.getInstantFragment();
        if (playDetailFragment == null) {
            return ;
        }

        ShortVideoPlayDetailFragment.PlayStatus playStatus = playDetailFragment.getPlayStatus();

        Log.d(TAG, "onHiddenChanged hidden: " + hidden + " playStatus: " + playStatus);

        playDetailFragment.setVisible(!hidden);

        // 隐藏
        if (hidden) {
            // 视频正在播放, 暂停视频播放
            if (playStatus.equals(ShortVideoPlayDetailFragment.PlayStatus.PLAYING)) {
                playDetailFragment.pausePlay();
            } else {
                playDetailFragment.stopPlay();
            }

        } else {
            playDetailFragment.startPlay(true);
        }

    }

    private void initView(View v) {
        vpRecommend = (VerticalViewPager) v.findViewById(R.id.vp_short_video_recommend);
        llLoadingView = (LinearLayout) v.findViewById(R.id.ll_short_video_loadingview);
        llExceptionLayout = (LinearLayout) v.findViewById(R.id.ll_short_video_exception_layout);
        btExceptionBtn = (Button) v.findViewById(R.id.bt_exception_operate_btn);
        tvExceptionText = (TextView) v.findViewById(R.id.tv_exception_empty_tip);

        // Keeps two pages on each side of the current one alive, so nearby detail fragments are
        // not rebuilt on every swipe.
        vpRecommend.setOffscreenPageLimit(2);

        // The child fragment manager makes the page fragments belong to this fragment's lifecycle.
        recommendAdapter = new ShortVideoRecommendAdapter(getChildFragmentManager());


        vpRecommend.setAdapter(recommendAdapter);

        VerticalViewPagerOverScrollDecorAdapter overScrollDecorAdapter = new VerticalViewPagerOverScrollDecorAdapter(vpRecommend);
        IOverScrollDecor iOverScrollDecor = new VerticalOverScrollBounceEffectDecorator(overScrollDecorAdapter);
        // Bounce-back feedback: a previous state of 1 shows the drop-down tip. Any other previous
        // state is handled as an over-scroll past the end: it shows the pull-up tip when there is
        // no callback or the host reports the last page. Otherwise it loads more only when
        // prePosition is the last item; for example, with 10 items and prePosition 9, 9+1>=10
        // triggers loadMoreVideoList.
        iOverScrollDecor.setOverScrollStateListener(new IOverScrollStateListener() {
            @Override
            public void onOverScrollStateChange(IOverScrollDecor decor, int oldState, int newState) {
                switch (newState) {
                    case IOverScrollState.STATE_BOUNCE_BACK:
                        if (oldState == 1) {
                            CommonToast.showShortToast(getContext(), R.string.short_video_drop_down_tips);
                        } else {
                            if (fragmentCallback == null || fragmentCallback.isLastPage()) {
                                CommonToast.showShortToast(getContext(), R.string.short_video_pull_up_tips);
                            } else if (fragmentCallback != null && prePosition + 1 >= recommendAdapter.getCount()) {
                                Log.d(TAG, "loadMoreVideoList position: " + prePosition);

                                fragmentCallback.loadMoreVideoList();
                            }
                        }
                        break;
                }
            }
        });

        // The page listener goes on the over-scroll adapter rather than directly on the pager, and
        // it receives the pager's callbacks through it.
        overScrollDecorAdapter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Mirrors the latest scroll state so that onPageScrolled can tell when a settle has
            // just finished.
            int state = ViewPager.SCROLL_STATE_IDLE;
            int curPosition;

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                Log.i(TAG, "vpRecommend onPageScrolled position: " + position + " offset: " + offset + " offsetPixels: " + offsetPixels);

                // An offset of 0 while SETTLING means the pager has just landed on a page, so
                // playback is allowed and a start-play event is posted. Any positive offset means
                // a scroll is under way and blocks playback. An offset of 0 while IDLE or DRAGGING
                // changes nothing.
                if (offset == 0.0f && state == ViewPager.SCROLL_STATE_SETTLING) {
                    // ViewPager完成位移后, 播放当前卡片的视频
                    Variable.iaAllowStartPlay = true;
                    EventBus.getDefault().post(new ShortVideoStartPlayEvent());
                } else if (offset > 0f) {
                    //当offset大于0时, 表示viewPager正在滚动
                    Variable.iaAllowStartPlay = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "vpRecommend onPageSelected position: " + position);
                curPosition = position;

                // 将当前最大position位置视频记录:
                if (position > maxPosition && recommendAdapter.getCount() > 0 && recommendAdapter.getCount() > position) {
                    maxPosition = position;
                    SharedPreferencesHelper.getPreferences(getContext()).edit()
                            .putString("recent_browsing_time", recommendAdapter.getData().get(position).getUpdateTime())
                            .apply();
                }

                // 加载更多数据
                if ((position + 1) >= recommendAdapter.getCount() && fragmentCallback != null) {
                    Log.d(TAG, "loadMoreVideoList position: " + position);
                    fragmentCallback.loadMoreVideoList();
                }

                // 通知当前视频切换方向
                if (isUserSlide) {
                    int direction = prePosition > position ? 2 : 1;
                    eventShortVideoSwitch(direction);
                } else {
                    isUserSlide = true;
                }

                // Updated only after the direction has been worked out, so the comparison above
                // always uses the page selected before this one.
                prePosition = position;


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                this.state = state;
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: // 空闲  0
                        Log.i(TAG, "vpRecommend ---->onPageScrollStateChanged无动作 初始状态");
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING: // 滑屏,点击   1
                        Log.i(TAG, "vpRecommend ---->onPageScrollStateChanged点击、滑屏");
                        break;

                    case ViewPager.SCROLL_STATE_SETTLING: //释放, 滑动结束  2
                        
                        Log.i(TAG, "vpRecommend ---->onPageScrollStateChanged释放");
                        break;

                }
            }
        });

    }

    /**
     * When the shared list is null or empty, nothing is shown until the host calls displayList.
     */
    private void initData() {
        if (!CollectionUtils.isEmpty(resList)) {
            displayList(true, resList, index);
        }
    }

    /**
     * isFirstPage replaces the adapter contents; otherwise the items are appended. A negative
     * showIndex leaves the current page alone, which suits appends. A non-negative showIndex jumps
     * there and resets maxPosition, so browsing history is saved only for items beyond that index.
     */
    public void displayList(boolean isFirstPage, List<NdrResource> resList, int showIndex) {
        if (isFirstPage) {
            // 首次加载数据
            recommendAdapter.loadData(resList, true);
        } else {
            recommendAdapter.appendData(resList, true);
        }


        if (showIndex >= 0) {
            // 用户重置播放列表, 设置显示指定位置fragment
            isUserSlide = false;
            maxPosition = showIndex;
            vpRecommend.setCurrentItem(showIndex);
        }
    }


    public void showLoadView() {
        // Returns early when the fragment is not added, so the overlay views are not touched
        // outside that state; the visibility change itself happens only if the view is not already
        // visible.
        if (!isAdded()) return ;

        if (llLoadingView.getVisibility() == View.GONE) {
            llLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadView() {
        // Same guard as showLoadView; hides the loading overlay only if it is currently visible.
        if (!isAdded()) return ;

        if (llLoadingView.getVisibility() == View.VISIBLE) {
            llLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The content is filled in on the next global layout of the exception view's tree. The
     * listener removes itself first, so each call configures the view once. EMPTY hides the
     * button. NETWORK_ERROR shows a button that opens wireless settings. Any other type shows a
     * refresh button that calls loadVideoList. The layout is made visible last.
     */
    public void showExceptionView(final ExceptionType exceptionType, ErrorMessage errorMessage) {
        if (!isAdded()) return ;

        llExceptionLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                llExceptionLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // 适配空状态与异常状态
                if (exceptionType.equals(ExceptionType.EMPTY)) {
                    btExceptionBtn.setVisibility(View.GONE);
                    tvExceptionText.setText(R.string.short_video_empty_resource);
                    tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_short_video_empty, 0, 0);
                } else {
                    if (exceptionType.equals(ExceptionType.NETWORK_ERROR)) {
                        tvExceptionText.setText(R.string.network_error);
                        tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_short_video_nonet, 0, 0);

                        btExceptionBtn.setVisibility(View.VISIBLE);
                        btExceptionBtn.setText(R.string.courseware_setting);
                        btExceptionBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 启动设置
                                ShortVideoPlayListFragment.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                            }
                        });
                    } else {
                        tvExceptionText.setText(R.string.short_video_load_failed);
                        tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_short_video_exception, 0, 0);

                        btExceptionBtn.setVisibility(View.VISIBLE);
                        btExceptionBtn.setText(R.string.courseware_refresh);
                        btExceptionBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 刷新视频列表
                                if (fragmentCallback != null) {
                                    fragmentCallback.loadVideoList();
                                }
                            }
                        });
                    }
                }

                if (llExceptionLayout.getVisibility() == View.GONE) {
                    llExceptionLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void hideExceptionView() {
        // Guarded like the other overlay methods; the exception layout is hidden only if it is
        // currently visible.
        if (!isAdded()) return ;

        if (llExceptionLayout.getVisibility() == View.VISIBLE) {
            llExceptionLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Implemented by the host: it reports paging state, supplies more data through displayList and
     * is told when this fragment's view exists.
     */
    public interface FragmentCallback {

        /**
         * 是否是最后一页
         *
         * @return 返回是否是最后一页
         */
        boolean isLastPage();

        /**
         * 加载更多视频列表
         */
        void loadMoreVideoList();

        /**
         * 加载视频列表
         */
        void loadVideoList();

        /**
         * 视图创建完成
         */
        void onFragmentViewCreated();
    }


    /**
     * Must be set before onViewCreated for the host to receive onFragmentViewCreated; loading more
     * and refreshing are skipped while it is null.
     */
    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
    }

    /**
     * Forwards the swipe direction to the adapter's current page and does nothing when there is
     * none.
     */
    private void eventShortVideoSwitch(int direction) {

        ShortVideoPlayDetailFragment instantFragment = (ShortVideoPlayDetailFragment) recommendAdapter.getInstantFragment();
        if (instantFragment != null) {
            Log.d(TAG, "eventShortVideoSwitch videotitle instantFragment: " + instantFragment.getVideoTitle());
            instantFragment.eventShortVideoSwitch(direction);

        }
    }
}
