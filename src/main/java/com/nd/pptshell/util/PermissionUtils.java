/*
 * Checks and requests Android runtime permissions, and probes microphone access on releases before
 * Android 6.0. hasPermission tests each permission with checkSelfPermission. The request methods
 * combine that result with the system's rationale flag to choose between a custom confirm dialog
 * showing the rationale text and a direct system request. The system's answer does not come back
 * here: the host Activity or Fragment must pass the grantResults from its
 * onRequestPermissionsResult to dealRequestPermissionResult. That method maps them onto the same
 * OnPermissionRequestCallBack that the callback request methods call directly when the permissions
 * are already held or the dialog is rejected.
 */
package com.nd.pptshell.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.nd.pptshell.R;

/**
 * Android权限管理相关
 */
public class PermissionUtils {
    private static final String TAG = PermissionUtils.class.getSimpleName();

    public PermissionUtils() {
    }

    /**
     * 权限请求回调接口
     */
    public interface OnPermissionRequestCallBack {
        /**
         * 权限申请全部成功
         */
        void onPermissionsGranted(int requestCode);

        /**
         * 权限有至少一项未申请成功
         */
        void onPermissionsDenied(int requestCode);
    }

    /**
     * 检查传入的权限是否都申请成功了
     *
     * @param context     上下文
     * @param permissions 权限列表
     * @return 是否授权
     */
    public static boolean hasPermission(Context context, String... permissions) {
        // A null context, a null array or an empty array are rejected with
        // IllegalArgumentException rather than answered true or false.
        if (context == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException();
        }
        // Stops at the first permission that is not granted, so the result is true only when every
        // listed permission is held.
        for (String permission : permissions) {
            if (!isGranted(ContextCompat.checkSelfPermission(context, permission))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限
     *
     * @param activity     activity
     * @param callBack     OnPermissionRequestCallBack, 权限申请回调接口
     *                     FRAGMENT 中如果想在onRequestPermissionsResult()方法中更新权限申请成功失败的状态,
     *                     就实现OnPermissionRequestCallBack这个接口, 每次调用本方法时传入this作为参数,
     *                     这样就隔离了跨Activity和Fragment的耦合, 跨Activity和Fragment统一使用这个方法
     *                     申请权限
     * @param requestCode  int, 申请权限的RequestCode
     * @param rationale    String, 在必要时显示rationale
     * @param permissions  申请权限的权限数组
     */
    public static void requestPermissions(Activity activity, @Nullable
            String rationale, final OnPermissionRequestCallBack callBack, final int requestCode,
                                          @NonNull final String... permissions) {
        // Same as the full callback overload with needShowDlgs false, so the dialog appears only
        // when the system says a rationale should be shown.
        requestPermissions(activity, false, rationale, callBack, requestCode, permissions);
    }

    /**
     * 申请权限
     *
     * @param activity     activity
     * @param callBack     OnPermissionRequestCallBack, 权限申请回调接口
     *                     FRAGMENT 中如果想在onRequestPermissionsResult()方法中更新权限申请成功失败的状态,
     *                     就实现OnPermissionRequestCallBack这个接口, 每次调用本方法时传入this作为参数,
     *                     这样就隔离了跨Activity和Fragment的耦合, 跨Activity和Fragment统一使用这个方法
     *                     申请权限
     * @param requestCode  int, 申请权限的RequestCode
     * @param rationale    String, 在必要时显示rationale
     * @param permissions  申请权限的权限数组
     * @param needShowDlgs boolean, 是否无论如何都显示用户和系统对话框
     */
    public static void requestPermissions(Activity activity, boolean needShowDlgs, @
            Nullable final String rationale, final OnPermissionRequestCallBack callBack,
                                          final int requestCode, @NonNull final String... permissions) {
        checkActivityIsEmpty(activity);
        checkPermissionCallbackIsEmpty(callBack);
        // When every permission is already held, no dialog or system request happens and
        // onPermissionsGranted is called synchronously before this method returns.
        if (!PermissionUtils.hasPermission(activity, permissions)) {
            // shouldShowRequestPermissionRationale is true for a permission the user has denied
            // before, so one such permission is enough to turn the dialog on.
            if (!needShowDlgs) {
                for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        needShowDlgs = true;
                        break;
                    }
                }
            }
            //showDlg:true，需要显示Dialog，为rationale设置了值
            final boolean showDlg = needShowDlgs && !StringUtils.isEmpty(rationale);
            // A dialog needs both the flag and a non-empty rationale; with the flag set but no
            // rationale text, the system request is issued directly instead.
            if (showDlg) {
                //自定义对话框显示权限说明
                AlertDialog build = new AlertDialog.Builder(activity).setMessage(rationale).
                        setPositiveButton(activity.getString(R.string.dlg_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming only starts the system request; its outcome reaches
                                // the callback later through dealRequestPermissionResult, not from
                                // this method.
                                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                            }
                        }).setNegativeButton(activity.getString(R.string.dlg_btn_reject), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rejecting reports denial at once and never asks the system.
                                callBack.onPermissionsDenied(requestCode);
                            }
                        }).setCancelable(false).create();
                // The dialog cannot be cancelled, so the user must press one of the two buttons
                // and exactly one outcome follows. If show() throws, the error is printed and
                // denial is reported without asking the system.
                try {
                    build.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onPermissionsDenied(requestCode);
                }
            } else {
                //直接发起系统权限申请
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        } else {
            // Reached only when hasPermission found all permissions granted.
            callBack.onPermissionsGranted(requestCode);
        }
    }

    /**
     * 申请权限
     *
     * @param activity     activity
     * @param requestCode  int, 申请权限的RequestCode
     * @param rationale    String, 在必要时显示rationale
     * @param permissions  申请权限的权限数组
     */
    public static void requestPermissions(Activity activity, @Nullable
            final String rationale, final int requestCode,
                                          @NonNull final String... permissions) {
        // Delegates with needShowDlgs false; this family takes no callback, so results arrive only
        // through onRequestPermissionsResult.
        requestPermissions(activity, false, rationale, requestCode, permissions);
    }

    /**
     * 申请权限
     *
     * @param activity     activity
     * @param requestCode  int, 申请权限的RequestCode
     * @param rationale    String, 在必要时显示rationale
     * @param permissions  申请权限的权限数组
     * @param needShowDlgs boolean, 是否无论如何都显示用户和系统对话框
     */
    public static void requestPermissions(Activity activity, boolean needShowDlgs, @
            Nullable final String rationale, final int requestCode,
                                          @NonNull final String... permissions) {
        // Unlike the callback overload, this one neither checks the callback nor calls
        // hasPermission first, so the dialog or system request happens even when the permissions
        // are already held.
        checkActivityIsEmpty(activity);
        if (!needShowDlgs) {
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    needShowDlgs = true;
                    break;
                }
            }
        }
        // Same rule as the callback overload: a dialog only with the flag set and a non-empty
        // rationale.
        final boolean showDlg = needShowDlgs && !StringUtils.isEmpty(rationale);
        if (showDlg) {
            //自定义对话框显示权限说明，确认后再发起权限申请
            AlertDialog build = new AlertDialog.Builder(activity).setMessage(rationale). setPositiveButton(activity.getString(R.string.dlg_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
            }).setCancelable(false).create();
            // The dialog has only a confirm button and cannot be cancelled, so confirming is the
            // only way to close it.
            try {
                build.show();
            } catch (Exception e) {
                // When show() fails, the error is printed and no system request is made.
                e.printStackTrace();
            }
        } else {
            //直接发起系统权限申请
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * 处理权限申请回调, 在Actiivty和Fragment的onRequestPermissionsResult()方法内进行调用.
     *
     * @param requestCode  int, 申请权限的RequestCode
     * @param grantResults int, onRequestPermissionsResult()方法回调回来的grantResults参数
     * @param callBack     OnPermissionRequestCallBack, 权限申请回调接口
     */
    public static void dealRequestPermissionResult(int requestCode, int[] grantResults, OnPermissionRequestCallBack callBack) {
        // An empty grantResults array (an interrupted request) is reported as denial.
        if (callBack == null) {
            // Unlike the request methods, this message says "null", but both checks throw the same
            // exception type.
            throw new IllegalArgumentException("OnPermissionRequestCallBack must not be null");
        }
        // For example, grantResults {GRANTED, GRANTED} leads to onPermissionsGranted, while
        // {GRANTED, DENIED} leads to onPermissionsDenied.
        if (checkGrantResults(grantResults)) {
            callBack.onPermissionsGranted(requestCode);
        } else {
            callBack.onPermissionsDenied(requestCode);
        }
    }


    /**
     * 检查申请权限回调到onRequestPermissionsResult()内的参数
     *
     * @param grantResults int, onRequestPermissionsResult()方法回调回来的grantResults参数
     * @return boolean, 判断是否全部权限申请成功
     */
    private static boolean checkGrantResults(int[] grantResults) {
        // A null array is treated the same as an empty one: not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int i = 0; i < grantResults.length; i++) {
            // Only an entry equal to PERMISSION_DENIED fails the check; any other value counts as
            // granted.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param grantResult int, checkSelfPermission()方法返回的权限状态值
     * @return boolean, 判断权限是否申请成功
     */
    public static boolean isGranted(int grantResult) {

        // Takes the int from checkSelfPermission, which is how hasPermission turns each status
        // into a boolean.
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查activity是否为空, 如果为空, 抛出IllegalArgumentException异常
     *
     * @param activity
     */
    private static void checkActivityIsEmpty(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("to request permission, activity must not be empty");
        }
    }

    /**
     * 检查OnPermissionRequestCallBack是否为空, 如果为空, 抛出IllegalArgumentException异常
     *
     * @param callBack
     */
    private static void checkPermissionCallbackIsEmpty(OnPermissionRequestCallBack callBack) {
        if (callBack == null) {
            throw new IllegalArgumentException("OnPermissionRequestCallBack must not be empty");
        }
    }

    /**
     * From Android 6.0 (M) on, this returns true without probing; the recording probe below runs
     * only on older releases.
     */
    public static boolean checkRecorderPermission() {
        //6.0 以下权限默认为true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int audioSource = MediaRecorder.AudioSource.MIC;
            //设置采样率,44100是目前的标准,但是某些设备仍然支持22050,16000,11025
            int sampleRateInHz = 44100;
            //设置录音的声道，CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
            int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
            //音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            //计算缓冲区大小
            int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            // The buffer is the minimum size the platform reports for 44100 Hz stereo 16-bit PCM.
            AudioRecord audioRecord = new AudioRecord(audioSource,
                    sampleRateInHz,
                    channelConfig,
                    audioFormat,
                    bufferSizeInBytes);
            //开始录制音频
            try {
                // If the recorder could not be initialised, startRecording throws
                // IllegalStateException; it is caught so the state check below can decide the
                // answer.
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            /**
             * 根据开始录音判断是否有录音权限
             */
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                // A recorder that did not reach the recording state is taken as missing microphone
                // permission, and it is released before returning.
                audioRecord.release();
                return false;
            }
            byte[] bytes = new byte[1024];
            // Reads one 1024-byte chunk; an error code or a count of zero or less also counts as
            // no permission.
            int readSize = audioRecord.read(bytes, 0, 1024);
            if (readSize == AudioRecord.ERROR_INVALID_OPERATION
                    || readSize <= 0) {
                audioRecord.stop();
                audioRecord.release();
                return false;
            }
            // If a successful read left the recorder already stopped, it only needs releasing
            // before returning true.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                audioRecord.release();
                return true;
            }
            // Normal path after a successful read: stop and release, then fall through to return
            // true.
            audioRecord.stop();
            audioRecord.release();
        }
        return true;
    }
}
