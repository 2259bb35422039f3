package com.nd.pptshell.courseware.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.R;
import com.nd.pptshell.courseware.interfaces.ResourceLibraryListener;
import com.nd.pptshell.util.SwitchLanguageUtil;

/**
 * A page of the resource library (coursewares, electronic materials, media, subject tools). The
 * page's layout holds its content plus a loading, an empty and a network-error view; one of them
 * or the content shows. What to load (chapter or search keyword) comes from the activity, a
 * ResourceLibraryListener.
 */
public abstract class ResourceLibBaseFragment extends Fragment {
    protected View mRootView;
    private View mLoadingView;
    private View mEmptyView;
    private View mNetworkErrorView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** Shows the page's sub-tab. */
    public abstract void switchTabPage(int tabIndex);

    /** Saves the resource chosen for the cloud after the user has logged in. */
    public abstract void syncCacheOnlineResourceToCloud();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            mLoadingView = mRootView.findViewById(R.id.layout_loading);
            mEmptyView = mRootView.findViewById(R.id.layout_empty);
            mNetworkErrorView = mRootView.findViewById(R.id.layout_network_error);
            if (mNetworkErrorView != null) {
                mNetworkErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
            initView();
            initData();
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    private ResourceLibraryListener getListener() {
        return getActivity() instanceof ResourceLibraryListener ? (ResourceLibraryListener) getActivity() : null;
    }

    protected boolean isSearchPage() {
        ResourceLibraryListener listener = getListener();
        return listener != null && listener.isSearchPage();
    }

    protected String getSearchKeyword() {
        ResourceLibraryListener listener = getListener();
        return listener != null ? listener.getSearchKeyword() : "";
    }

    protected String getChapterId() {
        ResourceLibraryListener listener = getListener();
        return listener != null ? listener.getChapterId() : "";
    }

    protected String getChapterPath() {
        ResourceLibraryListener listener = getListener();
        return listener != null ? listener.getChapterPath() : "";
    }

    /** Language of the resources asked for: the app's current language and country. */
    protected String getLanguage() {
        return SwitchLanguageUtil.getCurrentLangAndCountry(getContext());
    }

    private void showOnly(View target) {
        for (View view : new View[]{mLoadingView, mEmptyView, mNetworkErrorView}) {
            if (view != null) {
                view.setVisibility(view == target ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected void showLoadingLayout() {
        showOnly(mLoadingView);
    }

    protected void hideLoadingLayout() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    protected void showContentLayout() {
        showOnly(null);
    }

    protected void showEmptyLayout() {
        showOnly(mEmptyView);
    }

    protected void showNetworkErrorLayout() {
        showOnly(mNetworkErrorView);
    }
}
