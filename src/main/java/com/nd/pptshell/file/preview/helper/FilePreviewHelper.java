/*
 * Shared entry points for opening FilePreviewActivity, plus one-line toast helpers for the usual
 * failures. A network URI, a local path or a list of preview image URIs each goes through its own
 * method. PPT, PPTX and NDPX files are routed to PptFilePreviewer with size and update-time
 * arguments; every other type opens the generic preview. The URI and image-list paths first pass
 * through NetDiskFileDownloadImpl.checkPreviewLegality, which needs the context to be an Activity;
 * the local-path method calls no legality check.
 */
package com.nd.pptshell.file.preview.helper;

import android.app.Activity;
import android.content.Context;

import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.file.preview.FileType;
import com.nd.pptshell.file.preview.biz.PptFilePreviewer;
import com.nd.pptshell.file.preview.ui.FilePreviewActivity;
import com.nd.pptshell.filetransfer.impl.NetDiskFileDownloadImpl;
import com.nd.sdp.android.netdisk.data.bean.FilePreViewExtra;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;

import java.io.File;
import java.util.List;

/**
 * 文件预览助手类
 */

public class FilePreviewHelper {

    public FilePreviewHelper() {
    }

    public static void showNotSupportPreviewToast(Context context) {
        CommonToast.showShortToast(context, R.string.file_transfer_not_support_preview);
    }

    public static void showFileNotExistToast(Context context) {
        CommonToast.showShortToast(context, R.string.file_transfer_not_exist);
    }

    public static void showNetWorkErrorToast(Context context) {
        CommonToast.showShortToast(context, R.string.network_error);
    }

    public static void showPreviewLaterToast(Context context) {
        CommonToast.showShortToast(context, R.string.file_transfer_preview_later);
    }

    /**
     * 使用传入上下文的活动预览Uri(网络地址)文件
     *
     * @param context
     * @param uri           资源网络地址
     * @param fileName      文件名称
     * @param fileExtra     预览文件时的附加数据
     */
    public static void previewFileByUri(final Context context, final String uri, final String fileName,
                                        final FilePreViewExtra fileExtra) {

        // Files whose path NetDiskFileUtil marks as unpreviewable are rejected with a toast before
        // any legality check or screen launch.
        if(NetDiskFileUtil.isNotSupportPreview(uri)) {
            FilePreviewHelper.showNotSupportPreviewToast(context);
            return ;
        }

        // The preview opens only from the callback given to checkPreviewLegality; the cast
        // requires an Activity context.
        NetDiskFileDownloadImpl.checkPreviewLegality((Activity) context, new Callback0() {
            @Override
            public void call() {
                FilePreviewActivity.ExtraData extraData = FilePreviewActivity.ExtraData.newExtraData().preViewExtra(fileExtra).build();
                FilePreviewActivity.start(context, uri, fileName, extraData);
            }
        });
    }

    /**
     * 使用传入上下文的活动预览本地文件
     *
     * @param context
     * @param path          本地文件路径
     * @param fileName      文件名称
     * @param fileExtra     预览文件时的附加数据
     */
    public static void previewFileByPath(final Context context, String path, String fileName,
                                         final FilePreViewExtra fileExtra) {

        // The unsupported-type check comes before the existence check, so an unsupported missing
        // file reports "not supported" rather than "not exist".
        if(NetDiskFileUtil.isNotSupportPreview(path)) {
            FilePreviewHelper.showNotSupportPreviewToast(context);
            return ;
        }

        File file = new File(path);
        if (!file.exists()) { // 文件不存在
            showFileNotExistToast(context);
            return;
        }

        // The type is matched from the path, not from fileName, so the path's extension decides
        // which previewer is used.
        FileType fileType = FileType.match(path);
        FilePreviewActivity.ExtraData extraData = FilePreviewActivity.ExtraData.newExtraData().preViewExtra(fileExtra).build();
        if (fileType == FileType.PPT || fileType == FileType.PPTX || fileType == FileType.NDPX) {
            PptFilePreviewer.Arguments arguments = PptFilePreviewer.Arguments.newArguments()
                    .fileUri(path)
                    .fileName(fileName)
                    .fileSize(file.length())
                    .fileLastUpdateTime(String.valueOf(file.lastModified()))
                    .isShowPlayButton(true)
                    .build();

            // The screen title is the file name with its extension removed.
            FilePreviewActivity.start(context, PptFilePreviewer.class,
                    PptFilePreviewer.buildArguments(arguments), FileUtils.getFileNameWithoutExtension(fileName), extraData);
        } else {
            FilePreviewActivity.start(context, path, FileUtils.getFileNameWithoutExtension(fileName), extraData);
        }
    }

    /**
     * 使用传入上下文的活动预览Uri文件列表(网络地址)
     *
     * @param context
     * @param imageUriList  待预览图片Uri网络地址列表
     * @param fileName      文件名称
     * @param uri           文件Uri网络地址
     * @param fileSize      文件大小
     * @param fileLastUpdateTime 文件最近修改时间
     * @param fileExtra     预览文件时的附加数据
     */
    public static void previewFileByImageUriList(final Context context, final List<String> imageUriList, final String fileName,
                                                 final String uri, final long fileSize, final String fileLastUpdateTime,
                                                 final FilePreViewExtra fileExtra) {

        // A null or empty image list cannot be shown, so the toast appears and the legality check
        // is skipped.
        if (imageUriList == null || imageUriList.size() == 0) {
            showNotSupportPreviewToast(context);
            return ;
        }

        NetDiskFileDownloadImpl.checkPreviewLegality((Activity) context, new Callback0() {
            @Override
            public void call() {

                // An IllegalArgumentException thrown while matching the type or starting the
                // screen is only printed, so the preview silently does not open.
                try {
                    FilePreviewActivity.ExtraData extraData = FilePreviewActivity.ExtraData.newExtraData().preViewExtra(fileExtra).build();

                    // The type comes from the original file URI, not from the image URIs.
                    // PPT-family files keep the PPT previewer with its slide images; other types
                    // show the images alone.
                    FileType fileType = FileType.match(uri);
                    if (fileType == FileType.PPT || fileType == FileType.PPTX || fileType == FileType.NDPX) {
                        PptFilePreviewer.Arguments arguments = PptFilePreviewer.Arguments.newArguments()
                                .imageUriList(imageUriList)
                                .fileUri(uri)
                                .fileName(fileName)
                                .fileSize(fileSize)
                                .fileLastUpdateTime(fileLastUpdateTime)
                                .isShowPlayButton(true)
                                .build();
                        FilePreviewActivity.start(context, PptFilePreviewer.class,
                                PptFilePreviewer.buildArguments(arguments), FileUtils.getFileNameWithoutExtension(fileName), extraData);
                    } else {
                        FilePreviewActivity.start(context, imageUriList, FileUtils.getFileNameWithoutExtension(fileName), extraData);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
