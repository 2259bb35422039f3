/*
 * Abstract fragment that inflates the layout id given by its subclass, then runs initView and
 * initData once the activity is created. It registers on EventBus only when the subclass opts in,
 * and marks itself initialised after that. Runnables submitted before initialisation are queued
 * and run in order right after it; later ones run at once.
 */
package com.nd.pptshell.common.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Base Fragment
 */

public abstract class BaseFragment extends Fragment {

    protected View mContentView;
    protected boolean mIsInit;
    protected List<Runnable> mAttachActionList;
    private boolean mIsEventBusEnable = false;
    private Handler mMainHandler;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutResId = getLayoutResId();
        // A zero id means no layout, so creation fails early instead of yielding an empty view.
        if (layoutResId == 0) {
            throw new IllegalArgumentException("getLayoutResId method must return real content view id.");
        }

        // Not attached to the container; the fragment manager adds the returned view itself.
        mContentView = inflater.inflate(layoutResId, container, false);

        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();

        mIsEventBusEnable = getEventBusEnabled();
        // The isRegistered check keeps a second onActivityCreated from registering twice, which
        // EventBus rejects.
        if (mIsEventBusEnable && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mIsInit = true;
        runActionListAfterInit();
    }

    protected abstract int getLayoutResId();

    protected abstract void initData();

    protected abstract void initView();

    /**
     * Runs the action on the calling thread when initialised, otherwise queues it; synchronized
     * with the queue drain so no action is run twice or lost. Null actions are ignored.
     */
    public synchronized void submit(Runnable action) {
        if (action != null) {
            if (mIsInit) {
                action.run();
            } else {
                if (mAttachActionList == null) {
                    mAttachActionList = new ArrayList<>();
                }
                mAttachActionList.add(action);
            }
        }
    }

    private synchronized void runActionListAfterInit() {
        if (mAttachActionList != null) {
            for (Runnable runnable : mAttachActionList) {
                runnable.run();
            }
            mAttachActionList.clear();
        }
    }

    protected boolean getEventBusEnabled() {
        return false;
    }

    protected <T> T findViewById(int resId) {
        // Unchecked cast: the caller's target type must match the view, or a ClassCastException
        // follows at the call site; null before the view is created.
        return mContentView == null ? null : (T) mContentView.findViewById(resId);
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, submissions queue again until the next onActivityCreated.
        mIsInit = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Without an activity the runnable is posted to a main-looper handler, whose pending posts
     * onDestroy removes.
     */
    public void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        } else {
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }

            mMainHandler.post(runnable);
        }
    }

}
