/*
 * Opens the file-transfer list from a host Activity, unless a PC is connected whose version lacks
 * file-transfer support. In that case it shows a dialog that still offers a way into the list.
 * startFileTransferActivity first resets the stored receive-tip counters, then takes one of the
 * two paths. The dialog is built the first time it is needed and kept in a field, so later calls
 * on the same helper reopen the same Dialog.
 */
package com.nd.pptshell.fileintertransmission.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferListActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;

public class FileTransferHelper {

    /**
     * Held as an Activity because the constructor rejects any other Context. Both the dialog and
     * the started activities use it.
     */
    private Activity mContext;
    /**
     * Null until the first unsupported-version case, then reused rather than rebuilt.
     */
    private Dialog mVersionNotSupportDialog;

    public FileTransferHelper(Context context){
        if(context == null){
            throw new IllegalArgumentException("context must not be null.");
        }

        if(!(context instanceof Activity)){
            throw new IllegalArgumentException("context must instance of Activity.");
        }
        mContext = (Activity)context;
    }

    public void startFileTransferActivity(){
        // The counters are cleared before the version check, so both the list path and the dialog
        // path leave the menu and bubble counters at zero.
        FileTransferUtil.clearReceiveTipsNumber();
        // When no PC is connected the version check is skipped and the list opens directly.
        if(GlobalParams.isConnected() && !FileTransferUtil.isSupportFileTransferForPc()){
            showVersionNotSupportDialog();
        }else{
            PageCtrl.startFileRecordListActivity(mContext,null);
            DataAnalysisHelper.getInstance().eventGotoFileTransInAPP(mContext);
        }
    }

    private void showVersionNotSupportDialog(){
        if(mVersionNotSupportDialog != null){
            mVersionNotSupportDialog.show();
        }else{
            DialogBuilder dialogBuilder = new DialogBuilder(mContext);
            dialogBuilder.setContent(mContext.getString(R.string.file_transfer_pc_low_version_tips));

            // Dismiss-only button: it closes the dialog and starts nothing.
            dialogBuilder.addButton(new IButton() {
                @Override
                public String getLabel() {
                    return mContext.getString(R.string.dlg_understand);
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

            // The default button falls back to the transfer list. It records the same analytics
            // event as the normal path.
            dialogBuilder.addButton(new IButton() {
                @Override
                public String getLabel() {
                    return mContext.getString(R.string.file_transfer_inter_low_version);
                }

                @Override
                public boolean isDefault() {
                    return true;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    mContext.startActivity(new Intent(mContext, FileTransferListActivity.class));
                    DataAnalysisHelper.getInstance().eventGotoFileTransInAPP(mContext);
                }
            });

            mVersionNotSupportDialog = dialogBuilder.build();
            mVersionNotSupportDialog.show();
        }
    }
}
