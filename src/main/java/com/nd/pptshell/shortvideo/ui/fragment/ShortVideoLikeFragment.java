/*
 * Shows the user's liked short videos in a three-column grid, below a header as tall as the status
 * bar plus the title bar. initData creates a ShortVideoLikeListPresenter and hands it to the
 * adapter, which calls it for further pages. The presenter reports back through displayLikeList,
 * the loading-view methods and the exception-view methods. The fragment registers with the default
 * EventBus in onCreate and unregisters in onDestroy. On each ShortVideoVotesUpdateEvent it either
 * reloads (while the error layout is visible) or adds or removes the changed video in place.
 * onCreateView must find the views before onViewCreated runs initView and then initData.
 */
package com.nd.pptshell.shortvideo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.response.ErrorMessage;
import com.nd.pptshell.commonsdk.enums.ExceptionType;
import com.nd.pptshell.shortvideo.R;
import com.nd.pptshell.shortvideo.event.ShortVideoVotesUpdateEvent;
import com.nd.pptshell.shortvideo.ui.adapter.ShortVideoLikeListAdapter;
import com.nd.pptshell.shortvideo.ui.presenter.IShortVideoLikeListContract;
import com.nd.pptshell.shortvideo.ui.presenter.impl.ShortVideoLikeListPresenter;
import com.nd.pptshell.tools.picturecontrast.ui.view.DividerGridItemDecoration;
import com.nd.pptshell.titlebar.TitleBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微课点赞列表界面
 */
public class ShortVideoLikeFragment extends Fragment implements IShortVideoLikeListContract.IShortVideoLikeListView {

    /**
     * Number of columns in the grid.
     */
    public static final int GRID_ITEM_NUM = 3;

    private RecyclerView rvImageList;
    private ShortVideoLikeListPresenter likeListPresenter;
    private ShortVideoLikeListAdapter likeListAdapter;
    private LinearLayout llLoadingView;
    private LinearLayout llExceptionLayout;
    private Button btExceptionBtn;
    private TextView tvExceptionText;

    public ShortVideoLikeFragment() {
    }

    /**
     * The argument bundle is empty, since newInstance takes no parameters.
     */
    public static ShortVideoLikeFragment newInstance() {
        ShortVideoLikeFragment fragment = new ShortVideoLikeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Checked because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_short_video_like, container, false);
        rvImageList = (RecyclerView) v.findViewById(R.id.rv_short_video_like_list);
        llLoadingView = (LinearLayout) v.findViewById(R.id.ll_short_video_loadingview);
        llExceptionLayout = (LinearLayout) v.findViewById(R.id.ll_short_video_exception_layout);
        btExceptionBtn = (Button) v.findViewById(R.id.bt_exception_operate_btn);
        tvExceptionText = (TextView) v.findViewById(R.id.tv_exception_empty_tip);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run first, because initData calls setPresenter on the adapter that
        // initAdapter creates.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only if initData ran, which needs the view to have been created.
        if (likeListPresenter != null) {
            likeListPresenter.unsubscribe();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        rvImageList.setLayoutManager(new GridLayoutManager(getContext(), GRID_ITEM_NUM));
        rvImageList.addItemDecoration(new DividerGridItemDecoration(getContext()));
        initAdapter();
    }

    private void initData() {
        likeListPresenter = new ShortVideoLikeListPresenter(getContext(), this);
        likeListAdapter.setPresenter(likeListPresenter);
        likeListPresenter.loadLikeVideoList();
    }

    /**
     * The adapter is created and attached only once per fragment instance. Later calls, including
     * the one from onEvent, reuse it but set the header again.
     */
    private void initAdapter() {
        if (likeListAdapter == null) {
            likeListAdapter = new ShortVideoLikeListAdapter(getActivity(), new ArrayList<NdrResource>());
            if (rvImageList != null) {
                rvImageList.setAdapter(likeListAdapter);
            }
        }
        likeListAdapter.setHeaderView(R.layout.layout_short_video_like_list_header);
        // Header height is the status bar height plus the titlebar_height dimension; for example,
        // 60 px plus 144 px gives a 204 px header that keeps the first row below the title bar.
        int h = TitleBarUtils.getStatusHeight(getContext()) + getResources().
                getDimensionPixelSize(R.dimen.titlebar_height);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        likeListAdapter.getHeaderView().setLayoutParams(lp);
    }

    private boolean isShowException() {
        // onEvent uses this to choose between a full reload and patching the list in place.
        return llExceptionLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void displayLikeList(List<NdrResource> resources, boolean firstPage) {
        // The first page replaces the list. Later pages are appended to it.
        if (firstPage) {
            likeListAdapter.clear();
        }
        likeListAdapter.addAll(resources);
    }



    @Override
    public void showToast(int resId) {
        CommonToast.showShortToast(getContext(), resId);
    }

    @Override
    public void setPresenter(IShortVideoLikeListContract.IShortVideoLikeListPresenter presenter) {
        // presenter在initData()中创建
    }

    @Override
    public void showLoadView() {
        if (llLoadingView.getVisibility() == View.GONE) {
            llLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadView() {
        if (llLoadingView.getVisibility() == View.VISIBLE) {
            llLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showExceptionView(ExceptionType exceptionType, ErrorMessage e) {
        // EMPTY hides the button because there is no action to offer. NETWORK_ERROR turns the
        // button into a shortcut to the system wireless settings. Every other type shows a refresh
        // button that requests the list again through loadLikeVideoList.
        if (exceptionType.equals(ExceptionType.EMPTY)) {
            btExceptionBtn.setVisibility(View.GONE);
            tvExceptionText.setText(R.string.short_video_vote_list_empty_tips);
            tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_short_video_empty, 0, 0);
        } else if (exceptionType.equals(ExceptionType.NETWORK_ERROR)) {
            tvExceptionText.setText(R.string.network_error);
            tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_short_video_nonet, 0, 0);
            btExceptionBtn.setVisibility(View.VISIBLE);
            btExceptionBtn.setText(R.string.courseware_setting);
            // setOnClickListener replaces any earlier listener, so the button's action always
            // matches the latest error type shown.
            btExceptionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
        } else {
            tvExceptionText.setText(R.string.short_video_load_failed);
            tvExceptionText.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.ic_short_video_exception, 0, 0);
            btExceptionBtn.setVisibility(View.VISIBLE);
            btExceptionBtn.setText(R.string.courseware_refresh);
            btExceptionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeListPresenter.loadLikeVideoList();
                }
            });
        }
        if (llExceptionLayout.getVisibility() == View.GONE) {
            llExceptionLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideExceptionView() {
        if (llExceptionLayout.getVisibility() == View.VISIBLE) {
            llExceptionLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShortVideoVotesUpdateEvent event) {
        // Events can arrive while the fragment is detached; returning early avoids using a null
        // context or touching views.
        if (getContext() == null || !isAdded()) {
            return;
        }
        // While the error layout is shown, a full reload from the presenter is requested instead
        // of a local add or remove.
        if (isShowException()) {
            likeListPresenter.loadLikeVideoList();
            return;
        }
        // Makes sure the adapter exists and the header is in place before the list is patched.
        initAdapter();
        // An unlike removes only the first entry whose id matches the event's resource. A like
        // inserts the resource at index 0, so the newest like appears first.
        if (!event.isVotes()) {
            for (int i = 0; i < likeListAdapter.getDataCount(); i++) {
                NdrResource ndrRes = likeListAdapter.getData(i);
                if (ndrRes.getId().equals(event.getNdrRes().getId())) {
                    likeListAdapter.remove(ndrRes);
                    break;
                }
            }
        } else {
            likeListAdapter.add(0, event.getNdrRes());
        }
        // The empty state is re-evaluated after the patch; for example, removing the last liked
        // video shows the empty tip, while adding one to an empty list hides it.
        if (likeListAdapter.getDataCount() == 0) {
            showExceptionView(ExceptionType.EMPTY, null);
        } else {
            hideExceptionView();
        }
    }
}
