/*
 * Static helpers that open pages and outside apps for file transfer: the transfer list, the
 * preview screen, system players, share choosers, the camera and a browser. Each builds an Intent,
 * adds URI grant flags where a file is passed, and calls startActivity inside a try block, so most
 * failures to start are caught and logged or shown as a toast. Local file paths are turned into
 * URIs through FileUtils.getUriForPath. Documents go through getPptFileIntentLocal, which unpacks
 * a local NDPX file before the preview starts.
 */
package com.nd.pptshell.fileintertransmission.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nd.pptshell.R;
import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.common.util.CollectionUtils;
import com.nd.pptshell.file.preview.FileType;
import com.nd.pptshell.file.preview.UriType;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferListActivity;
import com.nd.pptshell.fileintertransmission.ui.activity.FileTransferPreviewActivity;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.FileUtils;
import com.nd.pptshell.util.PPTFileUtil;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面控制(跳转到相应页面)
 */
public class PageCtrl {

    /**
     * Records the menu statistic, opens the list and logs the enter event; the event is logged
     * even when starting the activity fails. A null filePathList means a plain open, while a
     * non-null list is passed as shared files and marked as coming from a share.
     */
    public static void startFileRecordListActivity(Context context, ArrayList<String> filePathList){
        StatisticalUtil.getInstance().add(new StatisticaInfo(MenuOrder.MENU_TRANSFER_FILE_NEW.getValue()));
        Intent intent = new Intent(context, FileTransferListActivity.class);
        intent.putStringArrayListExtra("share_file_path", filePathList);
        if(filePathList != null){
            intent.putExtra("operate_from", "operate_from_share");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
        DataAnalysisHelper.getInstance().getFileTransferDataHelper().eventEnterFileTransfer(context);
    }

    /**
     * 启动系统播放器播放
     */
    public static void startSystemVideoActivity(Context context,String filePath){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "video/*";
        Uri selectedUri  = FileUtils.getUriForPath(filePath);
        intent.setDataAndType(selectedUri, type);
        intent.putExtra("android.intent.extra.screenOrientation",0);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try{
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void startSystemAudioActivity(Context context, String filePath){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri selectedUri  = FileUtils.getUriForPath(filePath);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(selectedUri, "audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try{
            context.startActivity(intent);
        }catch (ActivityNotFoundException e){
            //未找到相关程序
            startSystemVideoActivity(context, filePath);
        }
    }

    /**
     * Does nothing for a null or empty uri. Otherwise it starts FileTransferPreviewActivity and
     * shows a toast if starting fails. ON_UPLOAD_FILENAME carries the last part of the uri.
     */
    public static void startDocPreviewActivity(Context context, int fileType, String uri, String docName, long docSize, List<String> previewImageList) {
        if (!TextUtils.isEmpty(uri)) {
            Intent intent = getPptFileIntentLocal(context, fileType, uri, docName, docSize, previewImageList);
            intent.putExtra("ON_UPLOAD_FILENAME", FileUtils.getFileName(uri));
            if (intent == null) {
                ToastHelper.showShortToast(context, context.getResources().getString(R.string.toast_no_install_support_software));
            } else {
                try {
                    context.startActivity(intent);
                } catch (Exception er) {
                    er.printStackTrace();
                    ToastHelper.showShortToast(context, context.getResources().getString(R.string.toast_no_install_support_software));
                }
            }
        }
    }

    /**
     * Builds the preview intent in a new task, carrying type, URI, name and size. When the preview
     * image list is non-empty, it is copied into an ArrayList so it can be stored as an extra.
     */
    private static Intent getPptFileIntentLocal(Context context, int fileType, String uri, String docName,
                                                long docSize, List<String> previewImageList) {
        String pptUri;
        // Only a local NDPX uri is unpacked; remote ones and other types pass through unchanged.
        if (UriType.match(uri) == UriType.LOCAL && FileType.match(uri) == FileType.NDPX) {
            //本地NDPX文件需先解包得到ppt文件路径
            pptUri = getPptUriFormNdpx(uri);
        } else {
            pptUri = uri;
        }

        Intent intent = new Intent(context, FileTransferPreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FILE_TYPE", fileType);
        intent.putExtra("FILE_URI", pptUri);
        intent.putExtra("FILE_NAME", docName);
        intent.putExtra("FILE_SIZE", docSize);
        if(!CollectionUtils.isEmpty(previewImageList)) {
            intent.putExtra("FILE_PREVIEW_IMAGE_LIST",
                    new ArrayList(previewImageList));
        }
        intent.setType("application/vnd.ms-powerpoint");
        return intent;
    }

    /**
     * Splits at the last '/' and keeps it on the directory: "/sd/doc/lesson.ndpx" gives "/sd/doc/"
     * and "lesson.ndpx", which PPTFileUtil turns into a ppt path.
     */
    private static String getPptUriFormNdpx(String ndpxUri) {
        int index = ndpxUri.lastIndexOf("/");
        String directory = ndpxUri.substring(0, index+1);
        String filename = ndpxUri.substring(index + 1);
        return PPTFileUtil.selectUnpackMethod(directory, filename);
    }

    /**
     * Shares one file of shareType through the system chooser and grants read and write on its
     * URI.
     */
    public static void startSingleShareActivity(final Context context, final String shareType, final String absolutePath){
        Intent shareIntent= new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        //此处可发送多种文件
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtils.getUriForPath(absolutePath));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.setType(shareType);
        try {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.file_transfer_file_share)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shares several URIs through one ACTION_SEND_MULTIPLE chooser, passing them as given.
     */
    public static void startMultiShareActivity(final Context context, final String shareType, ArrayList<Uri> shareUriList){
        Intent shareIntent= new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUriList);
        shareIntent.setType(shareType);
        try {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.file_transfer_file_share)));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the camera only when some app handles ACTION_IMAGE_CAPTURE. The photo goes to
     * photoPath's URI, and the result returns to the Activity with request code 0.
     */
    public static void startSysCameraActivity(final Activity context, final String photoPath) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            Uri photoURI = FileUtils.getUriForPath(photoPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            try {
                context.startActivityForResult(takePictureIntent, 0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    //分享文字内容
    public static void shareText(Context context, String shareContent) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        shareIntent.setType("text/plain");
        try {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.file_transfer_file_share)));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用第三方浏览器打开
     * @return 是否成功
     */
    public static boolean startThirdPartyBrowser(Context context, String str) {
        // Returns false on any exception, such as no app being able to view the URI.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(str));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
