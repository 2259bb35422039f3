/*
 * Builds one dialog for both notices. Its title is the update label plus the version name when
 * there is one, and its body is the description. Only a skippable notice gets a cancel button.
 * "Update now" closes the dialog and posts an UpdateDownloadFileEvent carrying the bean on the
 * default EventBus, leaving the download to whoever subscribes to it.
 */
package com.nd.pptshell.slidemenu.update;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.nd.pptshell.R;
import com.nd.pptshell.event.UpdateDownloadFileEvent;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the user of a newer version; "update now" asks DownLoadService to download it.
 */
public class ShowUpdateInfoDialog {

    public void showNoticeDialog(Context context, UpdateInfo bean) {
        build(context, bean, true).show();
    }

    /** For a version that may not be skipped: no way to close it but to update. */
    public void showForceUpdateDialog(Context context, UpdateInfo bean) {
        // canSkip false leaves "update now" as the only button.
        Dialog dialog = build(context, bean, false);
        // Not cancelable, so the back key cannot close the dialog either.
        dialog.setCancelable(false);
        dialog.show();
    }

    private Dialog build(final Context context, final UpdateInfo bean, boolean canSkip) {
        String title = context.getString(R.string.maincomponent_update)
                + (TextUtils.isEmpty(bean.versionName) ? "" : " " + bean.versionName);
        DialogBuilder builder = new DialogBuilder(context)
                .setTitle(title)
                .setContent(bean.description == null ? "" : bean.description);
        if (canSkip) {
            builder.addButton(new IButton() {
                @Override
                public String getLabel() {
                    return context.getString(R.string.dlg_cancel);
                }

                @Override
                public boolean isDefault() {
                    return false;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return context.getString(R.string.maincomponent_update_now);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                UpdateDownloadFileEvent event = new UpdateDownloadFileEvent();
                event.bean = bean;
                // The event carries the bean, so the subscriber downloads exactly the version
                // shown in this dialog.
                EventBus.getDefault().post(event);
            }
        });
        return builder.build();
    }
}
