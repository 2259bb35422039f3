/*
 * Handles a system request to view one file: it resolves the intent's data URI to a local file and
 * either passes its path to the net disk previewer or shows a toast explaining why it can't. Every
 * view request with a URI ends by finishing the activity, and a missing URI also finishes at once.
 * Any other action only inflates the activity's layout and leaves it open.
 */
package com.nd.pptshell.fileintertransmission.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.netdisk.NetDiskDependencyImpl;
import com.nd.pptshell.util.AppUtils;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;

import java.io.File;

public class FileTransferSysOpenActivity extends BaseActivity {
    private final String TAG = this.getClass().getSimpleName();
    private final String ACTION_VIEW = "android.intent.action.VIEW";
    private final String ACTION_SEND = "android.intent.action.SEND";
    private final String ACTION_SEND_MULTIPLE = "android.intent.action.SEND_MULTIPLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemUI();

        Intent intent = getIntent();
        String filePath = null;
        String type = intent.getType();
        String action = intent.getAction();
        Log.d(TAG, "type: " + type + " action: " + action);
        // Only the view action is processed; the send constants play no part in this method.
        if (ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri == null) {
                ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_not_exist));
                finish();
            } else {
                File file = FileUtils.getFileByUri(FileTransferSysOpenActivity.this, uri);
                // filePath stays null when the URI cannot be mapped to a file, and the next check
                // rejects that case before any extension lookup runs.
                filePath = file == null ? null : file.getAbsolutePath();
                // Checks run in order: unreadable file first, then unsupported type, and preview
                // only if both pass.
                if (file == null || !FileUtils.isFileAvailable(filePath)) {
                    ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_not_exist));
                } else if (TextUtils.isEmpty(type) || ("application/*".equals(type) || "application/octet-stream".equals(type))
                        && (TextUtils.isEmpty(FileUtils.getFileExtension(filePath)) || !FileUtils.getFileExtension(filePath).equals("ndpx"))) {//"ndpx"特殊处理
                    // Because && binds tighter than ||, an empty MIME type alone rejects the file,
                    // while a generic application type rejects it unless the extension is exactly
                    // "ndpx"; e.g. "application/octet-stream" with a.ndpx previews, but with a.bin
                    // lands here.
                    ToastHelper.showLongToast(AppUtils.getAppContext(), getString(R.string.file_transfer_not_support_preview));
                } else {
                    NetDiskDependencyImpl.getInstance().previewFile(FileTransferSysOpenActivity.this, null, null, filePath);
                }
                // Closes the activity whether a preview was launched or a toast was shown.
                finish();
            }
        } else {
            setContentView(R.layout.activity_file_transfer_sys_open);
        }
    }
}
