/*
 * Shows a transparent loading screen while the key is fetched again, then either closes or offers
 * a retry. onCreate inflates the layout, binds the views and starts the request. A tap on retry
 * switches back to the loading view and starts another request. On success a sticky bus event is
 * posted and the screen finishes; on a false result or an error the error view is shown. onDestroy
 * unsubscribes the latest request so its result does not reach a destroyed screen.
 */
package com.nd.hy.android.configs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.configs.NewElearningConfigs;
import com.nd.hy.android.configs.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 重新获取appkey时显示的透明加载页，获取失败时可点击重试。
 */
public class TransparentActivity extends Activity
{
    private LinearLayout layoutNetworkLoading;
    private LinearLayout layoutNetworkError;
    private TextView tvClickRetry;
    private Subscription appkeySubscription;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TransparentActivity.class);
        // NEW_TASK lets the screen be started from a non-Activity context such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        initView();
        requestUpdateAppkey();
    }

    @Override
    protected void onDestroy() {
        if (appkeySubscription != null) {
            appkeySubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initView() {
        layoutNetworkLoading = (LinearLayout) findViewById(R.id.layout_network_loading);
        layoutNetworkError = (LinearLayout) findViewById(R.id.layout_network_error);
        tvClickRetry = (TextView) findViewById(R.id.tv_network_error_retry);
        tvClickRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLoadingView();
                requestUpdateAppkey();
            }
        });
    }

    private void requestUpdateAppkey() {
        // defer delays the blocking reRemoteKeySync until subscription, so it runs on the io
        // thread rather than the caller's thread.
        appkeySubscription = Observable.defer(new Func0<Observable<Boolean>>()
        {
            @Override
            public Observable<Boolean> call() {
                NewElearningConfigs.reRemoteKeySync();
                // Success is judged by hasForceKey() after the sync call, not by any value that
                // call returns.
                return Observable.just(NewElearningConfigs.hasForceKey());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>()
        {
            @Override
            public void call(Boolean hasForceKey) {

                if(hasForceKey) {
                    Log.i("ele-configs","appkey 获取成功......");
                    // Posted sticky, so listeners that register after this point still receive the
                    // update.
                    EventBus.postEventSticky("eleAppkeyUpdateEvent");//通知appkey已更新
                    finish();
                }else{
                    Log.e("ele-configs","appkey 获取失败......");
                    showLoadErrorView();
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable) {
                // String.valueOf logs "null" when the throwable carries no message.
                Log.e("Login", String.valueOf(throwable.getMessage()));
                Log.e("ele-configs","appkey 获取网络请求失败......");
                showLoadErrorView();
            }
        });
    }

    private void showLoadingView() {
        layoutNetworkLoading.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps each panel's space in the layout while it is hidden.
        layoutNetworkError.setVisibility(View.INVISIBLE);
    }

    private void showLoadErrorView() {
        layoutNetworkLoading.setVisibility(View.INVISIBLE);
        layoutNetworkError.setVisibility(View.VISIBLE);
    }
}
