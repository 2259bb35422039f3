/*
 * Static launchers for the system media players and the net-disk screens: each method builds an
 * ACTION_VIEW or explicit Intent, fills its extras and starts it. Picker screens are opened with
 * startActivityForResult using request codes 245 (media), 246 (audio), 247 (documents) and 243
 * (every file-list overload), so the caller's onActivityResult tells them apart by that code. Enum
 * choices such as preview mode and document type travel as ordinals, next to dir_id, dir_path or
 * dir_name. The audio launcher falls back to the video launcher when no app handles audio.
 */
package com.nd.sdp.android.netdisk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;

import com.nd.pptshell.common.util.FileUtils;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.enums.Document;
import com.nd.sdp.android.netdisk.enums.PreviewMode;
import com.nd.sdp.android.netdisk.enums.SubCategory;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskAudioListActivity;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskDocListActivity;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskFileListActivity;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskMediaChooseActivity;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskSearchActivity;
import com.nd.sdp.android.netdisk.ui.bean.FileOperateBean;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

public class PageCtrl {

    public PageCtrl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void startSystemVideoActivity(Context context, String localUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "video/*";
        // The local path becomes a Uri through FileUtils, and the read-grant flag added below lets
        // the receiving player open that Uri.
        Uri uri = FileUtils.getUriForPath(context, localUrl);
        intent.setDataAndType(uri, type);
        // Asks the player for landscape through an extra, which has effect only in players that
        // read this key.
        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(intent);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void startSystemAudioActivity(Context context, String localUrl){
        Intent entryVoice = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileUtils.getUriForPath(context, localUrl);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) { //判断当前SDK版本大于Android7.0
            entryVoice.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        entryVoice.setDataAndType(uri, "audio/*");
        entryVoice.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(entryVoice);
        }catch(ActivityNotFoundException e){
            startSystemVideoActivity(context,localUrl);
        }

    }

    public static void startNetDiskSearchActivity(Context context) {
        Intent intent = new Intent(context, NetDiskSearchActivity.class);
        context.startActivity(intent);
    }

    public static void startNetDiskMediaChooseActivity(Activity context, SubCategory category, String rootDirId, String rootDirPath) {
        Intent intent = new Intent(context, NetDiskMediaChooseActivity.class);
        intent.putExtra("dir_id", rootDirId);
        intent.putExtra("dir_path", rootDirPath);
        // The extra carries a boolean, true only when category is IMAGE; category must be non-null
        // or equals throws.
        intent.putExtra("sub_category_index", category.equals(SubCategory.IMAGE));
        // 245 is the request code the caller's onActivityResult must match for this picker.
        context.startActivityForResult(intent, 245);
    }

    public static void startNetDiskAudioChooseActivity(Activity context, String rootDirId, String rootDirPath) {
        Intent intent = new Intent(context, NetDiskAudioListActivity.class);
        intent.putExtra("dir_id", rootDirId);
        intent.putExtra("dir_path", rootDirPath);
        context.startActivityForResult(intent, 246);
    }

    public static void startNetDiskDocChooseActivity(Activity context, Document type, String rootDirId, String rootDirPath) {
        Intent intent = new Intent(context, NetDiskDocListActivity.class);
        intent.putExtra("dir_id", rootDirId);
        intent.putExtra("dir_path", rootDirPath);
        // The document type is sent as its ordinal, so the receiving screen decodes it by position
        // and reordering the Document constants changes what arrives; type must be non-null.
        intent.putExtra("doc_type", type.ordinal());
        context.startActivityForResult(intent, 247);
    }

    public static void startNetDiskFileListActivity(Activity activity, String spaceId, String spaceName) {
        Intent intent = new Intent(activity, NetDiskFileListActivity.class);
        // DEFAULT mode browses a space: the space id goes in as dir_id and its name as dir_name.
        intent.putExtra("preview_mode_index", PreviewMode.DEFAULT.ordinal());
        intent.putExtra("dir_id", spaceId);
        intent.putExtra("dir_name", spaceName);
        activity.startActivityForResult(intent, 243);
    }

    public static void startNetDiskFileListActivity(Activity activity) {
        Intent intent = new Intent(activity, NetDiskFileListActivity.class);
        // SELECT_DIR starts with no directory extras, so the screen opens at its own default
        // location.
        intent.putExtra("preview_mode_index", PreviewMode.SELECT_DIR.ordinal());
        activity.startActivityForResult(intent, 243);
    }

    public static void startNetDiskFileListActivity(Activity activity, String rootDirPath) {
        Intent intent = new Intent(activity, NetDiskFileListActivity.class);
        // Upload mode for one local file whose path travels as dir_path.
        intent.putExtra("preview_mode_index", PreviewMode.SELECT_DIR_AND_UPLOAD.ordinal());
        intent.putExtra("dir_path", rootDirPath);
        activity.startActivityForResult(intent, 243);
    }

    /**
     * SELECT_DIR_AND_UPLOAD mode for several local files: all of them go to the folder chosen.
     */
    public static void startNetDiskFileListActivity(Activity activity, String[] filePaths) {
        Intent intent = new Intent(activity, NetDiskFileListActivity.class);
        intent.putExtra("preview_mode_index", PreviewMode.SELECT_DIR_AND_UPLOAD.ordinal());
        // dir_path still gets the first path for screens that read only one; {"a.png","b.png"}
        // gives dir_path "a.png", an empty array gives null, and a null array throws here.
        intent.putExtra("dir_path", filePaths.length > 0 ? filePaths[0] : null);
        intent.putExtra("dir_paths", filePaths);
        activity.startActivityForResult(intent, 243);
    }

    public static void startNetDiskFileListActivity(Activity activity, FileOperateBean item) {
        ArrayList<FileOperateBean> items = new ArrayList<>();
        // The single item is wrapped in a one-element list so the screen reads the same
        // selected_files extra as the list overload below.
        items.add(item);
        Intent intent = new Intent(activity, NetDiskFileListActivity.class);
        intent.putExtra("preview_mode_index", PreviewMode.MOVING_DIR.ordinal());
        intent.putParcelableArrayListExtra("selected_files", items);
        activity.startActivityForResult(intent, 243);
    }

    public static void startNetDiskFileListActivity(Activity activity, ArrayList<FileOperateBean> items) {
        Intent intent = new Intent(activity, NetDiskFileListActivity.class);
        intent.putExtra("preview_mode_index", PreviewMode.MOVING_DIR.ordinal());
        intent.putParcelableArrayListExtra("selected_files", items);
        activity.startActivityForResult(intent, 243);
    }

    public static void startShareAppDialog(Activity activity, String msg) {
        // Sharing is delegated to the NetDiskDependency singleton.
        NetDiskDependency.getInstance().startAppShareDialog(activity, msg);
    }
}
