/*
 * Receives deep-link start-up events from EventBus, holds the latest one, and runs it through a
 * command from SchemaFactory two seconds later on the main thread. create registers on the bus and
 * destroy unregisters. An event runs straight away only when the view reports that permissions are
 * already handled; otherwise it waits until dealSchema is called. stopThisVersion checks whether
 * another package is installed and, if it is, shows a non-cancelable dialog whose button forwards
 * the held link's query to that app and finishes this activity.
 */
package com.nd.pptshell.tab.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.event.SchemaStartUpEvent;
import com.nd.pptshell.schema.SchemaBaseCommand;
import com.nd.pptshell.schema.SchemaBaseParam;
import com.nd.pptshell.schema.SchemaFactory;
import com.nd.pptshell.tab.presenter.inter.ISchemaPresenter;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.content.IContent;
import com.nd.pptshell.util.Log;
import com.nd.smartcan.accountclient.UCUtil;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class SchemaPresenter implements ISchemaPresenter {

    private static final String TAG = "SchemaPresenter";

    private Activity mActivity;
    private IView iView;
    /**
     * Pending link: set by onEvent, cleared once executed, and also read by the dialog button to
     * forward its query.
     */
    private SchemaStartUpEvent mSchemeStartUpEvent;

    @Override
    public void create(Activity activity, IView iView) {
        mActivity = activity;
        this.iView = iView;
        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void dealSchema() {
        // The field is read when the task runs, not when it is scheduled, so an event that arrives
        // during the two-second delay replaces the earlier one.
        final Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                if (mSchemeStartUpEvent != null) {
                    SchemaBaseCommand command = SchemaFactory.getInstance().getSchemaCommand(mSchemeStartUpEvent.funcType);
                    SchemaBaseParam obj = command.parse(mSchemeStartUpEvent.uri);
                    command.execute(mActivity, obj);
                    // Cleared after execution, so a second scheduled task finds null and does
                    // nothing.
                    mSchemeStartUpEvent = null;
                }
            }
        }, 2L, TimeUnit.SECONDS);
    }

    @Override
    public boolean stopThisVersion() {
        // Returning true tells the caller that the blocking dialog is now showing.
        if (UCUtil.isApkInstalled(mActivity, "com.nd.ppt101")) {
            showStopUpdateDialog(mActivity, mActivity.getString(R.string.old_app_dialog_text));
            return true;
        } else {
            return false;
        }
    }

    private void showStopUpdateDialog(final Activity activity, final String content) {

        DialogBuilder dialogBuilder = new DialogBuilder(activity);

        dialogBuilder.setContent(new IContent() {
            @Override
            public View getView() {
                LayoutInflater inflater = LayoutInflater.from(activity);
                final TextView contentView = (TextView) inflater.inflate(R.layout.view_dialog_update_content, null);
                contentView.setText(content);
                contentView.setTextColor(Color.RED);
                contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
                return contentView;
            }
        });

        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.skinto_new_app_text);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                try {
                    String url = "comndppt101://com.nd.ppt101/localpath";
                    // A held query is carried over; for example, a uri with query a=1 yields the
                    // base link followed by ?a=1.
                    if (mSchemeStartUpEvent != null && mSchemeStartUpEvent.uri != null) {
                        String query = mSchemeStartUpEvent.uri.getQuery();
                        if (!TextUtils.isEmpty(query)) {
                            url = url + "?" + query;
                        }
                    }
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    // Starts the target in its own task, then finishes this activity so only the
                    // new app remains.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Dialog dialog = dialogBuilder.build();
        // Back and outside touches do not close it, so the only way out is the button.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SchemaStartUpEvent event) {
        // Sticky delivery hands over an event posted before registration; removing it at once
        // stops it being delivered again on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
        Log.d(TAG, "SchemaStartUpEvent");
        mSchemeStartUpEvent = event;
        // Without permissions the event stays held until dealSchema is called.
        if (iView.isAfterPermission()) {
            dealSchema();
        }
    }
}
