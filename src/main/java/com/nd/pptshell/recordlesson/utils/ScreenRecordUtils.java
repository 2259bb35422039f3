/*
 * Helpers for screen recording: permission checks, time-string formatting, picking an unused video
 * file name, confirmation dialogs, reading video metadata, and a few platform calls made through
 * reflection. Permission checking runs in two stages: a runtime request for storage and
 * microphone, then a real microphone probe on a background executor whose result is posted back to
 * the main thread. Name picking strips characters that file names reject and appends a counter
 * until neither the database nor the album directory holds that path. The metadata readers swallow
 * failures and leave defaults (0, or untouched array slots), so callers must handle missing
 * values.
 */
package com.nd.pptshell.recordlesson.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.common.util.DateUtil;
import com.nd.pptshell.common.util.FilePathUtils;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.dao.RecordLessonInfo;
import com.nd.pptshell.dao.RecordLessonInfoDao;
import com.nd.pptshell.recordlesson.R;
import com.nd.pptshell.recordlesson.dependency.RecordLessonDependency;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

import permissioncheck.BasePermissionResultListener;
import permissioncheck.PermissionUtil;

public class ScreenRecordUtils {

    public ScreenRecordUtils() {
    }

    /**
     * A granted runtime permission alone does not yield true. On success the microphone is probed,
     * and the callback gets the probe result. On denial the callback gets false. A null callback
     * is ignored in both cases.
     */
    public static void checkPermissions(final Activity activity, final Callback1<Boolean> callback) {
        PermissionUtil.request(activity, new BasePermissionResultListener() {

            @Override
            public void onSuccess(Activity activity) {
                checkRecordAudioPermission(callback);
            }

            @Override
            public void onFailure(Activity activity) {
                if (callback != null) {
                    callback.call(false);
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }


    public static void checkRecordAudioPermission(final Callback1<Boolean> callback) {
        // The probe runs off the main thread because hasRecordAudioPermission is marked for worker
        // threads. The result is posted to the main looper, so the callback always runs on the UI
        // thread.
        ExecutorsHelper.instance().getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final boolean isGrant = ScreenRecordUtils.hasRecordAudioPermission();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.call(isGrant);
                        }
                    }
                });

            }
        });
    }

    @WorkerThread
    public static boolean hasRecordAudioPermission() {
        int audioSource = MediaRecorder.AudioSource.MIC;
        int sampleRate = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int format = AudioFormat.ENCODING_DEFAULT;

        boolean isAvailable = true;
        AudioRecord audioRecord = null;
        try {
            int minBufSize = 44100;
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, format, minBufSize);
            // A freshly built recorder is expected to report STOPPED. Any other state marks the
            // microphone unavailable, but recording is still attempted.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                isAvailable = false;
            }
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
                isAvailable = false;
            }
            audioRecord.stop();
        } catch (Exception e) {
            isAvailable = false;
        } finally {
            if (null != audioRecord) {
                audioRecord.release();
            }
        }
        return isAvailable;
    }

    /**
     * The left field is time[0] * 60 + time[1] and the right field is time[2]. At 6000 seconds or
     * more, the left field is padded to at least three digits with "#000", so a value of 5 would
     * print "005". Below that it is padded to two digits.
     */
    public static String getMMMSSOrMMSSTimeString(int seconds) {
        final int ONE_HUNDRED_MINUTE_IN_SECONDS = 6000;
        int[] time = DateUtil.getTimeData(seconds);

        String result;

        if (seconds >= ONE_HUNDRED_MINUTE_IN_SECONDS) {
            DecimalFormat formatLeft = new DecimalFormat("#000");
            DecimalFormat formatRight = new DecimalFormat("#00");
            String leftTimeString = formatLeft.format(time[0] * 60 + time[1]);
            String rightTimeString = formatRight.format(time[2]);
            result = leftTimeString + ":" + rightTimeString;
        } else {
            DecimalFormat formatLeft = new DecimalFormat("#00");
            DecimalFormat formatRight = new DecimalFormat("#00");
            String leftTimeString = formatLeft.format(time[0] * 60 + time[1]);
            String rightTimeString = formatRight.format(time[2]);
            result = leftTimeString + ":" + rightTimeString;
        }

        return result;
    }

    public static String getHHMMSSOrMMSSTimeString(int seconds) {
        // Values under 3600 seconds use "mm:ss"; from 3600 on, the "HH:mm:ss" pattern is used.
        return seconds < 3600 ? DateUtil.getTimeStrBySecond("mm:ss", seconds) : DateUtil.getTimeStrBySecond("HH:mm:ss", seconds);
    }

    @WorkerThread
    public static String getDefaultVideoName(final String courseName) {
        String defaultName = filterIllegalCharacter(courseName);
        int pos = 1;
        while (true) {
            if (isVideoNameCanUse(defaultName)) {
                break;
            }
            defaultName = filterIllegalCharacter(courseName) + "(" + pos++ + ")";
        }
        return defaultName;
    }

    public static String filterIllegalCharacter(final String name) {
        // Removes \ / : * ? " < > | from the name, so "A/B:C" becomes "ABC". Null or empty input
        // returns "".
        return TextUtils.isEmpty(name) ? "" : name.replaceAll("\\\\|/|:|\\*|\\?|\"|<|>|\\|", "");
    }

    @WorkerThread
    public static boolean isVideoNameCanUse(String name) {
        // A name is usable only if no database row stores this exact absolute path and no file
        // exists there. A listed video whose file is gone therefore still blocks its name.
        File videoFile = new File(getVideoSavePath(name));
        RecordLessonInfoDao dao = DbManager.getDao(RecordLessonInfo.class);
        List<RecordLessonInfo> videoGroupInfoList = dao
                .queryBuilder()
                .where(RecordLessonInfoDao.Properties.SavePath.eq(videoFile.getAbsolutePath()))
                .build()
                .list();
        return videoGroupInfoList.size() == 0 && !videoFile.exists();
    }

    public static String getVideoSavePath(String name) {
        // Joined by plain concatenation with no separator added, so the album directory string
        // must already end in one.
        return FilePathUtils.getAlbumDir() + name + ".mp4";
    }

    /**
     * Cancel only dismisses the dialog. Confirm is the default button; it dismisses first and then
     * runs the callback, if one is given.
     */
    public static void showDeleteVideoDialog(final Activity activity, final Callback0 callback) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder
                .setContent(activity.getString(R.string.netdisk_confirm_deletion_files))
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return activity.getString(R.string.dlg_cancel);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return activity.getString(R.string.dlg_confirm);
                    }

                    @Override
                    public boolean isDefault() {
                        return true;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.call();
                        }
                    }
                })
                .show();
    }

    /**
     * Uses the same two-button pattern as the delete dialog: the non-default button just
     * dismisses, and the default button dismisses and then runs the callback.
     */
    public static void showFloatWindowPermissionGuideDialog(final Activity activity, final Callback0 callback) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContent(activity.getString(R.string.lesson_open_float_window_permission_tip))
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return activity.getString(R.string.global_cancel);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .addButton(new IButton() {
                    @Override
                    public String getLabel() {
                        return activity.getString(R.string.courseware_setting);
                    }

                    @Override
                    public boolean isDefault() {
                        return true;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.call();
                        }
                    }
                })
                .show();
    }

    public static boolean isFloatWindowEnabled(Context context) {
        boolean isFloatWindowPreferenceSet = PreferenceUtil.getValue(context,
                "record_02",
                true);
        // Both the user setting (true when unset) and the system overlay permission must hold.
        return isFloatWindowPreferenceSet && RecordLessonDependency.getInstance().isFloatWindowPermissionGranted();
    }

    /**
     * Returns the duration metadata in milliseconds, or 0 if the source cannot be opened, the key
     * is missing (parseLong of null throws), or parsing fails.
     */
    public static long getVideoDuration(final String localPath) {
        long duration = 0;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(localPath);
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(time);
        } catch (Exception e) {
        } finally {
            // release() declares IOException since API 29.
            try {
                retr.release();
            } catch (Exception e) {
            }
        }
        return duration;
    }

    /**
     * 获取视频元数据
     *
     * @param videoPath  视频路径
     * @param keyArray   需要获取的信息Key
     * @param valueArray 获取到的信息，与keyArray一一对应
     */
    public static void getVideoInfo(String videoPath, int[] keyArray, String[] valueArray) {
        // Both arrays must be non-null and of equal length; otherwise the method returns without
        // reading anything. If opening or extraction fails, the remaining slots keep their earlier
        // contents, which are null for a fresh array.
        if (keyArray == null || valueArray == null || keyArray.length != valueArray.length) {
            return;
        }
        android.media.MediaMetadataRetriever retr = new android.media.MediaMetadataRetriever();

        try {
            retr.setDataSource(videoPath);
            for (int i = 0; i < keyArray.length; i++) {
                valueArray[i] = retr.extractMetadata(keyArray[i]);
            }
        } catch (Exception e) {
        } finally {
            // release() declares IOException since API 29.
            try {
                retr.release();
            } catch (Exception e) {
            }
        }
    }

    @SuppressLint("PrivateApi")
    public static void collapseStatusBar(Context context) {
        // StatusBarManager is not public, so its collapse method is found by reflection. Any
        // failure is only printed, and the panel then stays as it was.
        Object sbservice = context.getSystemService("statusbar");
        if (sbservice != null) {
            try {
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                Method collapse;
                // Up to API 16 the method is named "collapse"; later releases name it
                // "collapsePanels".
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    collapse = statusbarManager.getMethod("collapse");
                } else {
                    collapse = statusbarManager.getMethod("collapsePanels");
                }
                collapse.setAccessible(true);
                collapse.invoke(sbservice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean canStartActivityInBackground(Context context) {
        boolean canStart = true;
        // Below KITKAT no check is made and true is returned. From KITKAT on, the hidden
        // checkOpNoThrow is called by reflection, and only MODE_ALLOWED gives true. Any other mode
        // or any reflection failure gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                final int code = 10021;
                Method method = appOpsManager.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
                // Outside a binder call, getCallingUid returns this process's own uid.
                Integer result = (Integer) method.invoke(appOpsManager, code, Binder.getCallingUid(), context.getPackageName());
                if (result == AppOpsManager.MODE_ALLOWED) {
                    return true;
                } else {
                    canStart = false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return canStart;
    }

    public static void notifyMediaScannerScanFile(Context context, String filePath) {
        try {
            // Asks the media scanner to index the file so it appears in media libraries. Failures
            // are only printed.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(filePath));
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
