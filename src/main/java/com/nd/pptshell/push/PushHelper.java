/*
 * Registers this device with a "node_id" tag through the IM push DAO. The tag value is the
 * organization node from the current locale configuration. The request is built synchronously,
 * runs on the IO scheduler and reports back on the main thread. Success and failure are both only
 * logged and never returned to the caller.
 */
package com.nd.pptshell.push;

import com.google.gson.Gson;
import com.nd.adhoc.push.module.PushSdkModule;
import com.nd.pptshell.commonsdk.HttpDaoFactory;
import com.nd.pptshell.commonsdk.bean.notification.PushResult;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.statistics.LogUtils;
import com.nd.pptshell.util.ConstantUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushHelper {
    /**
     * Returns at once without waiting for the request. The Subscription is not kept, so the caller
     * cannot cancel it.
     */
    public static void bindTags() {
        EnvConfigDetail config = LocaleAnalysis.getInstance().getCurrentState();
        // Passes the configured push authorization, the app id, the PushSdkModule device id, the
        // tag name "node_id" and its value config.ORG_NODE_ID.
        Observable<PushResult> observable = HttpDaoFactory.getInstance().getIMPushDao()
                .setTag(config.PUSH_AUTHORIZATION, ConstantUtils.SDP_APP_ID,
                        PushSdkModule.getInstance().getDeviceid(),
                        "node_id", config.ORG_NODE_ID);
        // subscribeOn puts the network call on the IO scheduler and observeOn moves the callbacks
        // to the main thread, whichever order the two calls appear in.
        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<PushResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failure is only logged; nothing retries the request or tells the caller.
                    @Override
                    public void onError(Throwable e) {
                        try {
                            LogUtils.i("PushHelper", String.format("onError(e=%s)",
                                    e.toString()));
                        } catch (Exception eh) {
                            eh.printStackTrace();
                        }
                    }

                    // The result is serialized with Gson only so it can be logged.
                    @Override
                    public void onNext(PushResult pushResult) {
                        try {
                            LogUtils.i("PushHelper", String.format("onNext(pushResult=%s)",
                                    new Gson().toJson(pushResult)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
