/*
 * Receives files that other apps hand to this one. For a VIEW intent it resolves the data URI to a
 * local file, checks that the file exists and that its MIME type and extension are supported, then
 * opens it through NetDiskDependencyImpl.previewFile and finishes. For any other action it
 * requires a PC connection that supports file transfer, gathers the EXTRA_STREAM URIs, resolves
 * them to existing files, and checks type and count. When every check passes it shows a
 * confirmation dialog that starts the transfer-record list with the file paths. Each rejection
 * shows a long toast and finishes the activity.
 */
package com.nd.pptshell.fileintertransmission.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.fileintertransmission.common.Constant;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.fileintertransmission.util.PageCtrl;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.netdisk.NetDiskDependencyImpl;
import com.nd.pptshell.ui.dialog.CustomDialog;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.AppUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.io.File;
import java.util.ArrayList;

public class FileTransferShareActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    /**
     * String values of the standard Intent actions; only ACTION_VIEW is compared in this class.
     */
    private final String ACTION_VIEW = "android.intent.action.VIEW";
    private final String ACTION_SEND = "android.intent.action.SEND";
    private final String ACTION_SEND_MULTIPLE = "android.intent.action.SEND_MULTIPLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUI();
        Intent intent = getIntent();
        String type = intent.getType();
        String action = intent.getAction();
        Log.d(TAG, "type: " + type + " action: " + action);
        // Any action other than VIEW, including SEND and SEND_MULTIPLE, takes the sharing branch.
        if (ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri == null) {
                ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_not_exist));
                finish();
            } else {
                File viewFile = FileUtils.getFileByUri(this, uri);
                String filePath = viewFile == null ? null : viewFile.getAbsolutePath();
                // The checks run in order: a missing or unavailable file, then an unsupported
                // type, then preview. The type test reads as "empty type" OR (generic type AND
                // extension not ndpx), because && binds tighter than ||. So "a.ndpx" sent as
                // application/octet-stream is previewed, while "a.bin" with the same type gets the
                // not-supported toast.
                if (viewFile == null || !FileUtils.isFileAvailable(filePath)) {
                    ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_not_exist));
                } else if (TextUtils.isEmpty(type) || ("application/*".equals(type) || "application/octet-stream".equals(type)) &&
                        (TextUtils.isEmpty(FileUtils.getFileExtension(filePath)) || !FileUtils.getFileExtension(filePath).equals("ndpx"))) {
                    ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_not_support_preview));
                } else {
                    NetDiskDependencyImpl.getInstance().previewFile(this, null, null, filePath);
                }
                // The activity closes whatever the outcome, since the preview opens elsewhere and
                // this screen has no content of its own.
                finish();
            }
        } else {
            if (!GlobalParams.isConnected()) {
                ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.unconnect_pc));
                finish();
            } else if (!FileTransferUtil.isSupportFileTransferForPc()) {
                ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_pc_low_version_tips2));
                finish();
            } else if (!TextUtils.isEmpty(type)) {
                // A single SEND puts one Uri in EXTRA_STREAM. When no single Uri is found there,
                // the list form used by SEND_MULTIPLE is read instead.
                Uri sharedFileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                ArrayList<Uri> sharedFileUris = new ArrayList<>();
                if (sharedFileUri == null) {
                    sharedFileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                } else {
                    sharedFileUris.add(sharedFileUri);
                }
                if (CollectionUtils.isEmpty(sharedFileUris)) {
                    ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_share_file_error));
                    finish();
                    return;
                } else {
                    // The read grant applies only to the first URI. A SecurityException is logged
                    // and the flow carries on, while any other exception aborts with the error
                    // toast.
                    try {
                        // 赋予进程读这个文件的权限
                        grantUriPermission(getPackageName(), sharedFileUris.get(0),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (SecurityException e) {
                        Log.e(TAG, "grantUriPermission error", e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "grantUriPermission error", e);
                        ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_share_file_error));
                        finish();
                        return;
                    }

                    ArrayList<String> filePathList = new ArrayList<>();
                    // URIs that do not resolve to an existing file are dropped silently, so
                    // filePathList can be shorter than sharedFileUris.
                    for (Uri sharedFileUri1 : sharedFileUris) {
                        File file = FileUtils.getFileByUri(this, sharedFileUri1);
                        if(file!=null && file.exists()){
                            filePathList.add(file.getAbsolutePath());
                        }
                    }

                    if (filePathList.size() <= 0) {
                        ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_share_file_error));
                        finish();
                        return;
                    }

                    // The type checks below look only at the first resolved path.
                    String path = filePathList.get(0);
                    String extension = FileUtils.getFileExtension(path);
                    if ((FileTransferUtil.getFileType(path).equals(Constant.DOCUMENT_TYPE.UNKNOWN)
                            && (("application/*".equals(type) || ("*/*".equals(type) && sharedFileUris.size() == 1))))
                            || ("application/*".equals(type) || "application/octet-stream".equals(type))
                            && (TextUtils.isEmpty(extension) || !extension.equals("ndpx"))
                            && sharedFileUris.size() == 1) {
                        ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_no_support_file_sent));
                        finish();
                    }else if("*/*".equals(type) && filePathList.size() > 1){
                        ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_different_types_of_files_cannot_sent));
                        finish();
                    } else if (CollectionUtils.isEmpty(filePathList) || filePathList.size() > 9) {
                        if (sharedFileUris.size() > 9) {
                            ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_share_up_to_nine_files_at_most, String.valueOf(9)));
                            finish();
                        } else {
                            ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_share_file_error));
                            finish();
                        }
                    } else {
                        showFileShareTipsDialog(filePathList);
                    }
                }
            } else {
                ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_share_file_error));
                finish();
            }
            // This runs after every check in the sharing branch, including those that already
            // called finish. The VIEW branch never sets a content view.
            setContentView(R.layout.activity_file_transfer_share);
        }


    }

    /**
     * Receives the resolved absolute paths from onCreate, and the dialog text shows their count.
     * Cancel just closes the activity. Confirm passes the paths to the record list screen and then
     * closes it.
     */
    public void showFileShareTipsDialog(final ArrayList<String> sharedFileUris){
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        String content = getString(R.string.file_transfer_share_tips, String.valueOf(sharedFileUris.size()));
        dialogBuilder.setContent(content);
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.global_cancel);
            }

            @Override
            public boolean isDefault() {
                return false;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();

                PageCtrl.startFileRecordListActivity(FileTransferShareActivity.this, sharedFileUris);
                finish();
            }
        });
        CustomDialog dialog = dialogBuilder.build();
        // Touching outside cannot dismiss the dialog, so the user has to pick a button or press
        // back.
        dialog.setCanceledOnTouchOutside(false);
        // Any dismissal, whether by button or by back, finishes the activity, so it is never left
        // open with no dialog showing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
