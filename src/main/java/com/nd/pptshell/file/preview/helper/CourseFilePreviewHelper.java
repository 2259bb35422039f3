/*
 * Opens a preview for a course file given a resource identifier and/or a local path. With no
 * identifier, or with no network but a local path, it delegates to
 * FilePreviewHelper.previewFileByPath. Otherwise the file name's suffix picks COURSE or
 * LESSON_PLANS, and the resource detail is fetched by id. The response is posted to a shared
 * main-looper handler and opens FilePreviewActivity. A static sequence number, bumped on every
 * previewCourseFile call, makes late responses from an earlier call do nothing.
 */
package com.nd.pptshell.file.preview.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.eci.sdk.utils.NetworkUtil;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.courseware.pptcousesdk.CourseManager;
import com.nd.pptshell.courseware.pptcousesdk.CourseUtil;
import com.nd.pptshell.courseware.pptcousesdk.ICourseManager;
import com.nd.pptshell.courseware.pptcousesdk.LcmsCourseManager;
import com.nd.pptshell.courseware.pptcousesdk.dto.ppt.PPTCouseInfo;
import com.nd.pptshell.courseware.pptcousesdk.restful.JsonRpc;
import com.nd.pptshell.file.preview.biz.PptFilePreviewer;
import com.nd.pptshell.file.preview.ui.FilePreviewActivity;
import com.nd.pptshell.filetransfer.impl.NetDiskFileDownloadImpl;
import com.nd.pptshell.util.FileUtils;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;

import org.jetbrains.annotations.Nullable;

/**
 * 课件预览帮助类
 */

public class CourseFilePreviewHelper {

    /**
     * Main-thread handler shared by every request. Fetch results are posted here so the preview is
     * launched on the UI thread, and cancelPreviewFile can drop posts still queued.
     */
    private static Handler sCallbackHandler = new Handler(Looper.getMainLooper());

    /**
     * Sequence of the latest preview call; a by-id result runs only if it still matches.
     */
    private static int sRequestSeq = 0;

    /**
     * 预览文件
     * <p>
     * 若 identifier 和 localUri 都为空，则提示不支持预览
     * 若 identifier 为空，localUri 非空，则预览本地文件
     * 若 identifier 非空，若无网络，localUri 非空，则预览本地文件
     * 若 identifier 非空且有网络，则预览课件或教案
     * </p>
     *
     * @param context
     * @param identifier 文件的标识符
     */
    public static void previewCourseFile(final Context context, @Nullable String identifier,
                                         @Nullable String fileNameWithExtension, @Nullable String localUri) {
        cancelPreviewFile();
        // Bumped before any branch, so even a local-only or rejected call makes every earlier
        // by-id request stale.
        sRequestSeq++;

        // With neither an identifier nor a local path there is nothing to fetch or open, so only
        // the "not supported" toast is shown.
        if (TextUtils.isEmpty(identifier) && TextUtils.isEmpty(localUri)) {
            FilePreviewHelper.showNotSupportPreviewToast(context);
            return;
        }

        // When the supplied name has no extension, both the name and the extension are taken from
        // localUri instead. For example, a name of "lesson" and a localUri ending in "a.pptx"
        // gives a name taken from "a.pptx", so the suffix check below can still classify it.
        String fileExtension = FileUtils.getFileExtension(fileNameWithExtension);
        if (TextUtils.isEmpty(fileExtension)) {
            fileNameWithExtension = FileUtils.getFileName(localUri);
            fileExtension = FileUtils.getFileExtension(localUri);
        }

        if (TextUtils.isEmpty(identifier)) {
            previewCourseFileByPath(context, localUri, fileNameWithExtension);
        } else {
            if (NetworkUtil.isNetworkAvailable(context)) { // 有网络，拉取课件或教案
                // Stays null when the name is neither a PPT nor a DOC suffix;
                // previewCourseFileById then shows the "not supported" toast instead of fetching.
                ResourceType resType = null;
                if (CourseUtil.isPptFileSuffix(fileNameWithExtension)) {
                    resType = ResourceType.COURSE;
                } else if (CourseUtil.isDocFileSuffix(fileNameWithExtension)) {
                    resType = ResourceType.LESSON_PLANS;
                }

                previewCourseFileById(context, identifier, resType);
            } else { // 无网络，本地预览
                if (TextUtils.isEmpty(localUri)) { // 无网络且没本地文件不能预览
                    CommonToast.showShortToast(context, R.string.network_error);
                } else {
                    previewCourseFileByPath(context, localUri, fileNameWithExtension);
                }
            }
        }
    }

    /**
     * Fetches course or lesson-plan detail by id and opens it. The context must be an Activity,
     * because it is cast to one for the legality check. Only COURSE and LESSON_PLANS are accepted;
     * any other type, or an empty identifier, ends in the "not supported" toast.
     */
    private static void previewCourseFileById(final Context context, final String identifier, final ResourceType resType) {
        cancelPreviewFile();
        // Captures the sequence at call time. Callbacks compare it to the current value so that
        // only the newest request may open a screen.
        final int requestSeq = sRequestSeq;

        boolean legalityInfo = false;
        if (resType != null && (resType == ResourceType.COURSE || resType == ResourceType.LESSON_PLANS)) {
            legalityInfo = true;
        }

        if (TextUtils.isEmpty(identifier) || !legalityInfo) {
            FilePreviewHelper.showNotSupportPreviewToast(context);
        } else {
            // The detail request is made only from inside the callback given to
            // checkPreviewLegality.
            NetDiskFileDownloadImpl.checkPreviewLegality((Activity) context, new Callback0() {
                @Override
                public void call() {
                    ICourseManager iCourseManager = new CourseManager.Builder(context).builder();
                    iCourseManager.getResDetailFromId(resType, identifier, new LcmsCourseManager.SimpleCourseCallBack() {
                        @Override
                        public void onSuccess(final JsonRpc jsonRpc) {
                            // Network callbacks may arrive on another thread; posting moves the UI
                            // work to the main looper and makes it removable by cancelPreviewFile.
                            sCallbackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A newer preview call has run since this request started, so
                                    // this result is dropped.
                                    if (requestSeq != sRequestSeq) {
                                        return;
                                    }
                                    if (jsonRpc != null) {
                                        Object bean = jsonRpc.getBean();
                                        if (bean != null) {
                                            // The bean is assumed to be a PPTCouseInfo for both
                                            // resource types; a null response or bean opens
                                            // nothing and shows no toast.
                                            PPTCouseInfo pptCouseInfo = (PPTCouseInfo) bean;
                                            // Courses open in the PPT previewer with the resource
                                            // URL, size, last-update time and slide images, plus a
                                            // play button; lesson plans open as a plain list of
                                            // preview images.
                                            if (resType == ResourceType.COURSE) {
                                                PptFilePreviewer.Arguments arguments = PptFilePreviewer.Arguments.newArguments()
                                                        .fileUri(pptCouseInfo.getResourceUrl())
                                                        .fileName(pptCouseInfo.getTitle())
                                                        .fileSize(pptCouseInfo.getFileSize())
                                                        .fileLastUpdateTime(pptCouseInfo.lifeCycle.getLastUpdate())
                                                        .imageUriList(pptCouseInfo.getPreviewList())
                                                        .isShowPlayButton(true)
                                                        .build();
                                                FilePreviewActivity.start(context, PptFilePreviewer.class,
                                                        PptFilePreviewer.buildArguments(arguments), pptCouseInfo.getTitle(), null);
                                            } else {
                                                FilePreviewActivity.start(context, pptCouseInfo.getPreviewList(), pptCouseInfo.getTitle(), null);
                                            }
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            sCallbackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The same staleness check keeps an old failure from showing a
                                    // toast over a newer preview.
                                    if (requestSeq != sRequestSeq) {
                                        return;
                                    }
                                    FilePreviewHelper.showNotSupportPreviewToast(context);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private static void previewCourseFileByPath(Context mContext, String localUri, String fileNameWithExtension) {
        FilePreviewHelper.previewFileByPath(mContext, localUri, fileNameWithExtension, null);
    }

    /**
     * Removes every queued post on the shared handler, including any not yet run. A request still
     * in flight will still post later, and the sequence check handles that.
     */
    public static void cancelPreviewFile() {
        sCallbackHandler.removeCallbacksAndMessages(null);
    }
}
