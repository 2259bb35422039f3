/*
 * Takes a photo with the system camera into a caller-chosen path and reports the outcome through
 * OnResultListener. takePhotoBySysCamera goes through a storage-permission step, then checks
 * camera permission; if the dialog must be shown, the request is saved in the static
 * sTakePhotoRequestData and resumed from handleRequestCameraPermissionResult. The host activity
 * must forward its permission and activity results to handleRequestCameraPermissionResult and
 * handleActivityResult; on success the image is rotated if needed and added to the gallery on a
 * background executor, and the callback is posted to the request's handler or the main thread.
 * Only one request is held at a time.
 */
package com.nd.pptshell.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.PermissionHelper;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

/**
 * To work with com.nd.pptshell.util.FileUtils
 */
public class PhotoHelper {
    private PhotoHelper() {

    }

    /**
     * The activity and permission result handlers match on these two codes, so they must stay
     * distinct from other codes the host activity uses.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO_BY_SYS_CAMERA = 1000;//拍照
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 1001;

    /**
     * Error codes passed to OnResultListener.onFailure.
     */
    public static final int ERROR_SYS_CAMERA_NOT_SUPPORT = 1;
    public static final int ERROR_USER_CANCEL = 2;

    /**
     * 抽出来是为了保证handler提交的线程只有一个，保证线程的安全性
     */
    private static Handler sPhotoHandler;

    /**
     * Because quitHandlerLooper runs first and sets sPhotoHandler to null, every call starts a new
     * HandlerThread and the handler from any earlier call stops processing.
     */
    public static Handler getPhotoHandler() {
        quitHandlerLooper();
        if (sPhotoHandler == null) {
            HandlerThread photoThread = new HandlerThread("TakePhotoThread");
            photoThread.start();
            sPhotoHandler = new Handler(photoThread.getLooper());
        }
        return sPhotoHandler;
    }

    public static void quitHandlerLooper() {
        try {
            if (sPhotoHandler != null) {
                // quitSafely exists from API 18 and still runs messages already due; older
                // versions fall back to quit, which drops all pending messages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    sPhotoHandler.getLooper().quitSafely();
                } else {
                    sPhotoHandler.getLooper().quit();
                }
                sPhotoHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnResultListener {
        /**
         * 拍摄照片成功
         * @param path 照片地址
         */
        void onSuccess(String path);

        /**
         * 拍摄照片失败
         * @param errorCode
         *
         * @see #ERROR_USER_CANCEL
         * @see #ERROR_SYS_CAMERA_NOT_SUPPORT
         */
        void onFailure(int errorCode);
    }

    /**
     * For an embedded child activity the parent is used, so permission requests and
     * startActivityForResult are issued by, and their results delivered to, the parent.
     */
    private static Activity getActivity(Activity activity) {
        return activity.isChild() == true ? activity.getParent() : activity;
    }

    /**
     * 请求相机权限
     * @param activity
     * @return true:有相机权限 false:没有相机权限
     */
    private static boolean requestCameraPermission(Activity activity) {
        // Returns true at once when granted; otherwise the system dialog is started asynchronously
        // and false is returned, with the answer arriving later under
        // REQUEST_CODE_CAMERA_PERMISSION.
        boolean result = true;
        if (ContextCompat.checkSelfPermission(getActivity(activity), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            result = false;
            ActivityCompat.requestPermissions(getActivity(activity), new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
        }
        return result;
    }

    /**
     * 处理相机权限请求的结果
     * @param activity
     * @param requestCode
     * @param grantResults
     * @return true:处理社后，false:传入的requestCode不是相机权限的请求
     */
    public static boolean handleRequestCameraPermissionResult(Activity activity, int requestCode,
                                                              @NonNull int[] grantResults) {
        // Returns true for a granted camera request even when no request is pending; denial shows
        // a toast and returns false.
        boolean isHandled = true;
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            // An empty grantResults array, as when the dialog is interrupted, is treated as a
            // denial.
            if (grantResults != null && grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Resumes the request saved by takePhotoBySysCamera when the camera check had to
                // ask.
                if (sTakePhotoRequestData != null) {
                    takePhotoBySysCameraInner(activity, sTakePhotoRequestData.storePath, sTakePhotoRequestData.handler, sTakePhotoRequestData.listener);
                }
            } else {
                ToastHelper.showShortToast(activity, R.string.image_contract_permission_camera_denied);
                isHandled = false;
            }

        } else {
            isHandled = false;
        }

        return isHandled;
    }

    /**
     * 调用系统相机拍照
     * @param activity
     * @param storePath 照片路径
     * @param handler
     * @param listener
     */
    public static void takePhotoBySysCamera(final Activity activity, final String storePath, @Nullable final Handler handler, final OnResultListener listener) {
        // All camera steps run inside the callback handed to
        // PermissionHelper.requestStoragePermission.
        PermissionHelper.requestStoragePermission(activity, new Callback0() {
            @Override
            public void call() {
                // Drops any earlier pending request and removes every pending callback on its
                // handler, so an old listener is not called for this new request.
                clearTakePhotoRequest();
                if (requestCameraPermission(activity)) {
                    takePhotoBySysCameraInner(activity, storePath, handler, listener);
                } else {
                    // Saved so handleRequestCameraPermissionResult can start the camera once the
                    // user grants permission.
                    sTakePhotoRequestData = new TakePhotoRequestData(listener, storePath, handler);
                }
            }
        });
    }
	
    private static void takePhotoBySysCameraInner(Activity activity, final String storePath, final Handler handler, final OnResultListener listener) {
        // A null intent means no installed app handles image capture; the failure is reported
        // instead of launching.
        Intent intent = buildTakePhotoIntent(getActivity(activity), storePath);
        if (intent == null) {
            if (listener != null) {
                post(handler, new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(ERROR_SYS_CAMERA_NOT_SUPPORT);
                    }
                });
            }
        } else {
            try {
                // Stored before launching so handleActivityResult can find the path, handler and
                // listener when the camera returns.
                sTakePhotoRequestData = new TakePhotoRequestData(listener, storePath, handler);
                getActivity(activity).startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_BY_SYS_CAMERA);
            } catch (Exception e) {
                if (listener != null) {
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(ERROR_SYS_CAMERA_NOT_SUPPORT);
                        }
                    });
                }
            }
        }
    }

    /**
     * Holds one pending camera request between the permission dialog, camera launch and result.
     */
    private static class TakePhotoRequestData {
        public TakePhotoRequestData(OnResultListener listener, String path, Handler iHandler) {
            this.listener = listener;
            this.storePath = path;
            this.handler = iHandler;
        }
        OnResultListener listener;
        String storePath;
        Handler handler;
    }

    private static TakePhotoRequestData sTakePhotoRequestData;

    /**
     * Also runs at the start of every new request; removeCallbacksAndMessages(null) clears every
     * pending post on that handler, including ones not posted by this class.
     */
    public static void clearTakePhotoRequest() {
        if (sTakePhotoRequestData != null) {
            if (sTakePhotoRequestData.handler != null) {
                sTakePhotoRequestData.handler.removeCallbacksAndMessages(null);
            }
            sTakePhotoRequestData = null;
        }
    }

    /**
     * The returned Intent is ignored because the photo is written straight to the EXTRA_OUTPUT
     * path.
     */
    public static void handleActivityResult(final Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TAKE_PHOTO_BY_SYS_CAMERA) {
            handleTakePhotoResult(context, resultCode);
        }
    }

    private static Intent buildTakePhotoIntent(Context context, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Uri photoUri = FileUtils.getUriForPath(path);
            // From Android N, setFlags replaces the intent flags with read access and addFlags
            // adds write access, letting the camera app use the URI from FileUtils.getUriForPath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            intent = null;
        }
        return intent;
    }

    /**
     * A null handler falls back to the main thread; a null runnable is silently ignored.
     */
    private static void post(Handler handler, Runnable runnable) {
        if (runnable != null) {
            if (handler != null) {
                handler.post(runnable);
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
    }

    private static void handleTakePhotoResult(final Context context, int resultCode) {
        // Copied to a local so the background task keeps this request even if
        // sTakePhotoRequestData is cleared or replaced meanwhile.
        final TakePhotoRequestData requestData = sTakePhotoRequestData;
        if (requestData == null) {
            return;
        }

        // Result codes other than OK and CANCELED produce no callback at all.
        if (resultCode == Activity.RESULT_OK) {
            // Reading, rotating and rewriting the image is file work, so it runs on the shared
            // executor rather than the calling thread.
            ExecutorsHelper.instance().getCommonExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    int degree = ImageUtils.readPictureDegree(requestData.storePath);
                    // Only a positive degree rewrites the file: e.g. 90 loads a rotated bitmap,
                    // deletes the original and writes the bitmap back to the same path.
                    if (degree > 0) {
                        Bitmap scaledBitmap = ImageUtils.rotateBitmapByDegree(requestData.storePath, degree);
                        FileUtils.deleteFile(requestData.storePath);
                        ImageUtils.bitmapToFile(scaledBitmap, requestData.storePath);
                    }

                    //将图片添加至手机图库
                    ImageUtils.insertImageDataInDB(context.getContentResolver(), requestData.storePath, "", "");

                    // The success callback is posted, so it runs on the request's handler or the
                    // main thread, not on the executor thread.
                    if (requestData.listener != null) {
                        post(requestData.handler, new Runnable() {
                            @Override
                            public void run() {
                                requestData.listener.onSuccess(requestData.storePath);
                            }
                        });
                    }
                }
            });
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestData.listener != null) {
                post(requestData.handler, new Runnable() {
                    @Override
                    public void run() {
                        requestData.listener.onFailure(ERROR_USER_CANCEL);
                    }
                });
            }
        }
    }
}
