/*
 * Presenter for the main screen contract. It keeps the view and a Handler bound to the Looper of
 * the thread that creates it. subscribe and updateUserAvater have empty bodies.
 */
package com.nd.pptshell.mvpcontract.impl;

import android.os.Handler;

import com.nd.pptshell.mvpcontract.MainActivityContract;

public class MainActivityPresenter implements MainActivityContract.Presenter {

    private static final String TAG = MainActivityPresenter.class.getSimpleName();
    private MainActivityContract.View mView;

    private Handler handler;

    public MainActivityPresenter(MainActivityContract.View view) {
        this.mView = view;
        handler = new Handler();
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        handler.removeCallbacks(null);
    }

    @Override
    public void updateUserAvater() {
    }
}
