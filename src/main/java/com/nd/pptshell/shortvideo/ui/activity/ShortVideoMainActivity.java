/*
 * Hosts the short-video screen, with a recommend tab and a like tab that swap two fragments in one
 * container by showing one and hiding the other. onCreate adds the recommend fragment at once.
 * When that fragment reports its view is ready, onFragmentViewCreated builds the presenter and
 * loads the first page. The presenter's results come back through the view-interface methods,
 * which forward them to the recommend fragment. On first entry a dialog must be confirmed or the
 * activity finishes. onDestroy unsubscribes the presenter and releases the DAO singleton.
 */
package com.nd.pptshell.shortvideo.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.DeviceUtil;
import com.nd.pptshell.common.util.NetworkUtils;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.response.ErrorMessage;
import com.nd.pptshell.commonsdk.enums.ExceptionType;
import com.nd.pptshell.shortvideo.R;
import com.nd.pptshell.shortvideo.collection.ShortVideoDataStatisticsHelper;
import com.nd.pptshell.shortvideo.common.Variable;
import com.nd.pptshell.shortvideo.data.dao.impl.ShortVideoDao;
import com.nd.pptshell.shortvideo.dependency.ShortVideoDependency;
import com.nd.pptshell.shortvideo.event.ShortVideoStartPlayEvent;
import com.nd.pptshell.shortvideo.ui.fragment.ShortVideoLikeFragment;
import com.nd.pptshell.shortvideo.ui.fragment.ShortVideoPlayListFragment;
import com.nd.pptshell.shortvideo.ui.presenter.IShortVideoRecommendContract;
import com.nd.pptshell.shortvideo.ui.presenter.impl.ShortVideoRecommendPresenter;
import com.nd.pptshell.shortvideo.util.SharedPreferencesHelper;
import com.nd.pptshell.shortvideo.util.ShortVideoDialogUtil;
import com.nd.pptshell.shortvideo.util.VotesCacheHelper;
import com.nd.pptshell.titlebar.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShortVideoMainActivity extends BaseActivity
        implements IShortVideoRecommendContract.IShortVideoRecommendView, ShortVideoPlayListFragment.FragmentCallback {

    private final String TAG = getClass().getSimpleName();

    private TitleBar titleBar;

    private ImageView ivBack;
    private RadioButton rbRecommend;
    private RadioButton rbLike;
    private View vLikeBtn;

    /**
     * Both fragments are created on first use and then reused, so switching tabs keeps each
     * fragment's state instead of rebuilding it.
     */
    private FragmentManager fm;
    private ShortVideoPlayListFragment recommendFragment;
    private ShortVideoLikeFragment likeFragment;

    /**
     * Set only in initData, so it stays null until the recommend fragment has created its view;
     * onDestroy checks for that case.
     */
    private ShortVideoRecommendPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_main2);
        initView();
        fm = getSupportFragmentManager();

        // The flag defaults to true when it has never been stored, so the dialog appears on the
        // first launch; only the dialog's confirm callback writes false.
        boolean isFirstEnter = SharedPreferencesHelper.getPreferences(ShortVideoMainActivity.this)
                .getBoolean("is_first_enter_short_video", true);
        if (isFirstEnter) {
            showIpTipsDialog();
        }

        // The recommend tab is shown whether or not the first-entry dialog is open.
        showRecommendFragment();

        ShortVideoDataStatisticsHelper.eventShortVideoEntry();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // do not call super
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null if the recommend fragment never reported its view.
        if (presenter != null) {
            presenter.unsubscribe();
        }
        ShortVideoDao.getInstance().onDestory();

        ShortVideoDataStatisticsHelper.eventShortVideoExit();
    }

    private void initView() {
        showSystemUI();

        titleBar = (TitleBar) findViewById(R.id.tb_short_video_title_bar);
        ivBack = (ImageView) titleBar.findViewById(R.id.titlebar_left_btn);

        rbRecommend = (RadioButton) findViewById(R.id.rb_short_video_recommend);
        rbLike = (RadioButton) findViewById(R.id.rb_short_video_like);
        vLikeBtn = findViewById(R.id.v_short_video_like);

        titleBar.showInlineStatusBar(true);
        titleBar.showLogo(false);
        titleBar.setTitleBackground(android.R.color.transparent);
        titleBar.showShadow(false);
        // The back button gets a fixed size from dimens and a 12dp left margin; the selector is
        // set as its background and the image is cleared, so only the selector is drawn.
        titleBar.setLeftButtonLevel(TitleBar.ButtonType.ImageType);
        titleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.titlebar_back_width),
                getResources().getDimensionPixelSize(R.dimen.titlebar_back_height));
        params.leftMargin = DeviceUtil.dp2px(this, 12);
        ivBack.setLayoutParams(params);
        ivBack.setBackgroundResource(R.drawable.selector_short_video_back);
        ivBack.setImageDrawable(null);

        // The two radio buttons are kept exclusive by hand: checking one swaps the fragment and
        // unchecks the other. That uncheck fires the other listener with false, which is ignored.
        rbRecommend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showRecommendFragment();
                    rbLike.setChecked(false);
                    ShortVideoDataStatisticsHelper.eventShortVideoClickRecommendTab();
                }
            }
        });

        rbLike.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showLikeFragment();
                    rbRecommend.setChecked(false);
                }
            }
        });

        // Clicks on this view gate the like tab on login. When logged out, a tip dialog offers
        // login, and after the login callback the tab is checked 1200 ms later. When logged in, it
        // is checked at once. The like-tab click is counted either way, even if the user never
        // logs in.
        vLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ShortVideoDependency.getInstance().isLogin()) {
                    ShortVideoDialogUtil.showLoginTipDialog(
                            ShortVideoMainActivity.this, null, -1, new ShortVideoDialogUtil.OnClickListener() {
                                @Override
                                public void onClick(Object... values) {
                                    ShortVideoDependency.getInstance()
                                            .startLoginActivity(ShortVideoMainActivity.this, new Callback0() {
                                                @Override
                                                public void call() {
                                                    rbLike.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            rbLike.setChecked(true);
                                                        }
                                                    }, 1200);
                                                }
                                            });
                                }
                            });
                } else {
                    rbLike.setChecked(true);
                }

                ShortVideoDataStatisticsHelper.eventShortVideoClickLikeTab();
            }
        });

        // A short toast warns when NetworkUtils reports a 3G connection.
        if (NetworkUtils.is3gConnected(this)) {
            CommonToast.showShortToast(this, R.string.short_video_non_wifi);
        }
    }

    private void initData() {
        // Logged-out users have the votes cache cleared before the first page is requested.
        if (!ShortVideoDependency.getInstance().isLogin()) {
            VotesCacheHelper.clear();
        }

        presenter = new ShortVideoRecommendPresenter(this);
        presenter.loadRecommendVideoList();
    }

    /**
     * 显示推荐Fragment
     */
    public void showRecommendFragment() {
        // On the first call this adds the fragment with index 0 and registers this activity as its
        // callback, which later triggers onFragmentViewCreated; later calls only show it.
        // commitAllowingStateLoss lets the swap go through from listeners even after state would
        // normally be saved.
        FragmentTransaction ft = fm.beginTransaction();
        if (recommendFragment == null) {
            recommendFragment = ShortVideoPlayListFragment.newInstance(0);
            recommendFragment.setFragmentCallback(this);
            ft.add(R.id.fl_short_video_content_container, recommendFragment);
        } else {
            ft.show(recommendFragment);
        }

        if (likeFragment != null) {
            ft.hide(likeFragment);
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * 显示喜欢Fragment
     */
    public void showLikeFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        // No callback is set on this fragment, so only the recommend fragment drives the
        // presenter.
        if (likeFragment == null) {
            likeFragment = ShortVideoLikeFragment.newInstance();
            ft.add(R.id.fl_short_video_content_container, likeFragment);
        } else {
            ft.show(likeFragment);
        }

        if (recommendFragment != null) {
            ft.hide(recommendFragment);
        }

        ft.commitAllowingStateLoss();
    }

    private void showIpTipsDialog() {
        // The one-element array lets the confirm callback set a flag that the dismiss listener
        // reads. Dismissing without confirming finishes the activity.
        final boolean[] isConfirm = {false};
        Dialog ipDialog = ShortVideoDialogUtil.showShortVideoIpDialog(this, new Callback0() {
            @Override
            public void call() {
                isConfirm[0] = true;
                SharedPreferencesHelper.getPreferences(ShortVideoMainActivity.this).edit()
                        .putBoolean("is_first_enter_short_video", false).commit();
                // Confirming stores the flag, allows playback through Variable and posts a
                // start-play event for whatever is waiting on it.
                Variable.iaAllowStartPlay = true;
                EventBus.getDefault().post(new ShortVideoStartPlayEvent());
            }
        });
        ipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isConfirm[0]) {
                    finish();
                }
            }
        });
    }

    @Override
    public void displayRecommendList(boolean isFirstPage, List<NdrResource> resList, int showIndex) {
        if (recommendFragment != null) {
            recommendFragment.displayList(isFirstPage, resList, showIndex);
        }
    }

    @Override
    public void setPresenter(IShortVideoRecommendContract.IShortVideoRecommendPresenter presenter) {
        // do nothing
    }

    @Override
    public void showToast(int resId) {
        CommonToast.showShortToast(this, resId);
    }

    @Override
    public void showLoadView() {
        if (recommendFragment != null) {
            recommendFragment.showLoadView();
        }
    }

    @Override
    public void hideLoadView() {
        if (recommendFragment != null) {
            recommendFragment.hideLoadView();
        }
    }

    @Override
    public void showExceptionView(ExceptionType exceptionType, ErrorMessage e) {
        if (recommendFragment != null) {
            recommendFragment.showExceptionView(exceptionType, e);
        }
    }

    @Override
    public void hideExceptionView() {
        if (recommendFragment != null) {
            recommendFragment.hideExceptionView();
        }
    }

    @Override
    public void onFragmentViewCreated() {
        initData();
    }

    @Override
    public void loadVideoList() {
        presenter.loadRecommendVideoList();
    }

    @Override
    public void loadMoreVideoList() {
        presenter.appendRecommendVideoList();
    }

    @Override
    public boolean isLastPage() {
        return presenter.isLastPage();
    }
}
