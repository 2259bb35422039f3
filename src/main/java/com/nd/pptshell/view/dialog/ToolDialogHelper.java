/*
 * Shows the toolbar's dialogs, building them with DialogBuilder and the inherited createDialog,
 * dismissDialog and createProgressDialog helpers. Two-button confirmations pass the caller's
 * negative and positive listeners to createDialog in the same order as the cancel and action
 * labels. Three dialogs (the play tip, the connect-PC tip and the local-play choice) are kept in
 * fields so that matching dismiss methods can close them later; the others are shown and not
 * stored. The choice and rename dialogs wrap Callback0 and Callback3 callbacks, and the transfer
 * dialog returns a ProgressDialog so the caller can drive its progress.
 */
package com.nd.pptshell.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback3;
import com.nd.pptshell.common.view.CircleProgressBar;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.ProgressDialog;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 工具栏里的对话框处理
 */
public class ToolDialogHelper extends BaseDialogHelper {
    /**
     * Each field holds only the most recent dialog of its kind, because every show call overwrites
     * it; the matching dismiss method closes only that one.
     */
    private Dialog mPptPlayDialog;
    private Dialog mConnectPcDialog;
    private Dialog mLocalPlayDialog;

    public ToolDialogHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 放映PPT时点击工具栏提示对话框
     */
    public void showPptPlayDialog(Activity activity, OnClickListener negativeListener, OnClickListener positiveListener) {
        // Labels run cancel then tool_paly, matching the negative then positive listeners.
        mPptPlayDialog = createDialog(activity, R.string.dlg_play_status_use,
                R.string.dlg_cancel, R.string.tool_paly,
                negativeListener, positiveListener);
        mPptPlayDialog.show();
    }

    public void dismissPptPlayDialog() {
        dismissDialog(mPptPlayDialog);
    }

    /**
     * 重命名对话框：输入框（最多 maxLength 个字符，预填 oldName）和其下的提示行。确定时把对话框、提示行和
     * 新名字交给 confirmCallback，由它检查并决定是否关闭；取消关闭对话框后调用 cancelCallback（可为 null）。
     */
    public void showRenameDialog(final Activity activity, int maxLength, String oldName, final Callback0 cancelCallback,
                                 final Callback3<Dialog, TextView, String> confirmCallback) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        // The length filter also applies to setText below, so an oldName longer than maxLength is
        // cut to maxLength characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        input.setText(oldName);
        // Puts the cursor after the prefilled name; this is skipped when there is no old name.
        if (oldName != null) {
            input.setSelection(input.getText().length());
        }
        content.addView(input);
        final TextView warning = new TextView(activity);
        // Stays hidden until confirmCallback writes a message into it; it is handed over as the
        // TextView argument.
        warning.setVisibility(View.GONE);
        content.addView(warning);
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.rename));
        dialogBuilder.setContentView(content);
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (cancelCallback != null) {
                    cancelCallback.call();
                }
            }
        });
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                // Confirm does not dismiss; confirmCallback must close the dialog itself and must
                // not be null. The name is trimmed, so an entry of only spaces arrives as an empty
                // string.
                confirmCallback.call(dialog, warning, input.getText().toString().trim());
            }
        });
        // The dialog is not stored in a field, so no dismiss method in this class can reach it.
        dialogBuilder.show();
    }

    /**
     * 关闭计时器的确认对话框
     */
    public void showCloseTimerDialog(Activity activity, OnClickListener negativeListener, OnClickListener positiveListener) {
        // The negative listener is paired with cancel and the positive listener with confirm.
        createDialog(activity, R.string.clock_close_timer, R.string.dlg_cancel, R.string.dlg_confirm,
                negativeListener, positiveListener).show();
    }

    /**
     * 开始录课前的确认对话框
     */
    public void showStartRecordLessonDialog(Activity activity, OnClickListener negativeListener, OnClickListener positiveListener) {
        // The negative listener is paired with cancel and the positive listener with record.
        createDialog(activity, R.string.lesson_record, R.string.dlg_cancel, R.string.lesson_record,
                negativeListener, positiveListener).show();
    }

    /**
     * 没有连接PC时使用工具栏提示对话框
     */
    public void showConnectPcDialog(Activity activity, OnClickListener negativeListener, OnClickListener positiveListener) {
        mConnectPcDialog = createDialog(activity, R.string.dlg_need_to_connect_pc_to_use_tool,
                R.string.dlg_not_connect, R.string.label_connect,
                negativeListener, positiveListener);
        mConnectPcDialog.show();
    }

    public void dismissConnectPcDialog() {
        dismissDialog(mConnectPcDialog);
    }

    /**
     * 连接上PC选择同步播放或本地播放的对话框
     *
     * @param syncPcPlayListener 同步播放回调
     * @param localPlayListener  本机播放回调
     * @param cancelListener     取消回调
     */
    public void showLocalPlayDialog(final Activity activity, final Callback0 syncPcPlayListener, final Callback0 localPlayListener,
                                    final Callback0 cancelListener) {
        // Bottom prompt with "sync to PC" passed as content, "local play" as a vertical button and
        // a cancel section. Each button dismisses before calling its callback, and every callback
        // may be null.
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setContent(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getString(R.string.lp_sync_to_pc_play);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (syncPcPlayListener != null) {
                    syncPcPlayListener.call();
                }
            }
        });
        builder.showCancelButtonSection(activity.getString(R.string.dlg_cancel));
        builder.showAtBottom(true);
        builder.setButtonOrientation(LinearLayout.VERTICAL);

        builder.addButton(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getString(R.string.lp_local_play);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (localPlayListener != null) {
                    localPlayListener.call();
                }
            }
        });
        builder.setOnClickCancel(new DialogBuilder.OnClickCancel() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void OnCancelListener(Dialog dialog) {
                if (cancelListener != null) {
                    cancelListener.call();
                }
            }
        });

        // Stored so that dismissLocalPlayDialog can close it from outside its own buttons.
        mLocalPlayDialog = builder.build();
        mLocalPlayDialog.show();
    }

    public void dismissLocalPlayDialog() {
        dismissDialog(mLocalPlayDialog);
    }

    /**
     * The progress dialog has only a cancel button, which dismisses and then calls cancelCallback
     * if one is set. createProgressDialog receives max and completeCallback, and the default
     * listener is given the transferring and completed icons and texts. The caller updates
     * progress through the returned object.
     */
    public ProgressDialog showTransferPptToPcDialog(final Activity activity, int max, Callback0 completeCallback,
                                                    final Callback0 cancelCallback) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.addButton(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (cancelCallback != null) {
                    cancelCallback.call();
                }
            }
        });
        ProgressDialog dialog = createProgressDialog(activity, dialogBuilder, max, completeCallback);
        CircleProgressBar.OnProgressChangeListener listener = new ProgressDialog.DefaultProgressChangeListener(dialog,
                R.drawable.lp_transfer_file, R.drawable.ic_net_disk_oprate_complete,
                R.string.lp_transferring_file_to_pc, R.string.lp_sync_successful);
        dialog.getProgressBar().setOnProgressChangeListener(listener);
        // The wrapped Dialog is what gets shown; the ProgressDialog is returned so the caller can
        // keep control of it.
        dialog.getWrappedDialog().show();
        return dialog;
    }


    public void showNotSupportTransferPptToPlayDialog(final Activity activity) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContent(activity.getString(R.string.lp_not_support_transfer_ppt_to_play));
        dialogBuilder.addButton(new IButton() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public String getLabel() {
                return activity.getString(R.string.common_iknow);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialogBuilder.build().show();
    }
}
