/*
 * Presenter behind the official-account screen. Each action works on Android system services
 * directly and reports back only through the view: a toast when something fails, or a dialog that
 * offers the next step. WeChat counts as installed when the package manager has a launch intent
 * for its package, and the same lookup is used to open it.
 */
package com.nd.pptshell.slidemenu.officialaccount.presenter.iml;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.nd.pptshell.R;
import com.nd.pptshell.slidemenu.officialaccount.presenter.IOfficialAccountContract;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The official WeChat account: copies its name, saves its QR code picture and opens WeChat.
 */
public class OfficialAccountPresenter implements IOfficialAccountContract.Presenter {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    private final IOfficialAccountContract.View mView;

    public OfficialAccountPresenter(IOfficialAccountContract.View view) {
        mView = view;
    }

    /** Tells the user (toast) when WeChat is missing. */
    @Override
    public boolean isInstallWeChat(Context context, String action) {
        boolean installed = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE) != null;
        if (!installed) {
            mView.showToast(context.getString(R.string.share_weixin_uninstalled_warn));
        }
        return installed;
    }

    @Override
    public void openWeChatScan(Context context, String action) {
        // Does exactly what openWeChat does.
        openWeChat(context, action);
    }

    @Override
    public void openWeChat(Context context, String action) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            mView.showToast(context.getString(R.string.share_weixin_uninstalled_warn));
            return;
        }
        // Needed because the context may not be an Activity, and starting an activity from any
        // other context without this flag fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Saves what the view shows (the QR code) to the pictures, then offers to open WeChat. */
    @Override
    public void viewShot(Context context, android.view.View view) {
        // At least 1×1, because Bitmap.createBitmap throws on a zero width or height, as with a
        // view not yet laid out; such a view is saved as a blank picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The time in milliseconds makes each save a new file instead of overwriting the last one.
        File file = new File(dir, "official_account_" + System.currentTimeMillis() + ".png");
        try {
            // The result of mkdirs is ignored; if the folder is still missing, opening the stream
            // throws and the error message is shown.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closed in finally so the file handle is released even when compressing throws.
                out.close();
            }
            // Asks the media index to add the file so it shows in the gallery; the scan runs
            // asynchronously and is not waited for.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        } catch (Exception e) {
            // Any failure, such as missing storage permission, ends here with the exception's
            // message as the toast and no dialog.
            mView.showToast(e.getMessage());
            return;
        }
        mView.showDialog(context.getString(R.string.save_image_dialog_content));
    }

    /** Copies the account name, then offers to open WeChat with the tip text. */
    @Override
    public void copyOfficialAccount(Context context, String action) {
        // The copied text is always the default account name string; action only becomes the
        // dialog text.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("official_account",
                context.getString(R.string.official_account_default)));
        mView.showDialog(action);
    }
}
