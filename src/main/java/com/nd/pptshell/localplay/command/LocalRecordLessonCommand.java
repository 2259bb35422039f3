/*
 * Runs lesson screen recording from the local play screen. The record button calls execute, which
 * checks that recording is possible. If no recording is running, it shows a start confirmation;
 * after the permission check and recorder prepare succeed, it runs a countdown overlay and then
 * startRecord. If a recording is running, it shows a pause/resume/stop control dialog instead.
 * Recorder events come back through the inner RecordUiManager, which updates the control dialog,
 * the two title-bar duration labels and the toolbar icon. On stop, the RecordLessonInfo built in
 * startRecord is completed on an IO thread and saved to the database, and then the record list
 * screen opens. create must run before destroy, because destroy releases the three managers
 * without null checks.
 */
package com.nd.pptshell.localplay.command;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.common.util.ClickResponseHelper;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.dao.RecordLessonInfo;
import com.nd.pptshell.dao.RecordLessonInfoDao;
import com.nd.pptshell.event.UpdateMenuStateEvent;
import com.nd.pptshell.eventbus.SubscriberTag;
import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.localplay.helper.LocalPlayHelper;
import com.nd.pptshell.recordlesson.activity.RecordLessonListActivity;
import com.nd.pptshell.recordlesson.event.RecordErrorEvent;
import com.nd.pptshell.recordlesson.event.RecordPauseEvent;
import com.nd.pptshell.recordlesson.event.RecordResumeEvent;
import com.nd.pptshell.recordlesson.event.RecordStartEvent;
import com.nd.pptshell.recordlesson.event.RecordStopEvent;
import com.nd.pptshell.recordlesson.event.RecordTimeTickEvent;
import com.nd.pptshell.recordlesson.manager.BaseManager;
import com.nd.pptshell.recordlesson.manager.FloatWindowManager;
import com.nd.pptshell.recordlesson.manager.NotificationManager;
import com.nd.pptshell.recordlesson.recorder.RecordConfig;
import com.nd.pptshell.recordlesson.recorder.RecordConfigFactory;
import com.nd.pptshell.recordlesson.recorder.ScreenRecorderApi;
import com.nd.pptshell.recordlesson.utils.RecordDataCollector;
import com.nd.pptshell.recordlesson.utils.ScreenRecordUtils;
import com.nd.pptshell.recordlesson.view.RecordControlDialog;
import com.nd.pptshell.recordlesson.view.RecordCountDownView;
import com.nd.pptshell.util.AppUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.BaseDialogHelper;
import com.nd.pptshell.view.dialog.ToolDialogHelper;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *  本地播放-->录课
 */
@SubscriberTag(tags = {"tag_local_play"})
public class LocalRecordLessonCommand extends BaseCommand {
    // Title-bar duration labels for the landscape and portrait layouts; either may be null when
    // the host view lacks that id, which updateTitleBarDuration checks before using it.
    private TextView mTvDurationLand;
    private TextView mTvDurationPort;
    // volatile because several threads touch it: startRecord writes it on the common executor,
    // onRecordStop reads and clears it on an IO thread, and onRecordError clears it. It is
    // non-null only between startRecord and the next stop or error.
    private volatile RecordLessonInfo mRecordLessonInfo;
    // Stays null when the constructor gets no arguments Bundle; it feeds the default video file
    // name and the saved RecordLessonInfo.
    private String mCourseName;
    // At most one control dialog is kept; null whenever none is showing, which updateControlDialog
    // relies on.
    private RecordControlDialog mControlDialog;
    private RecordUiManager mRecordUiManager;
    // 10 * 1024 * 1024 = 10,485,760 bytes, the threshold passed to
    // NetDiskFileUtil.isLowStorageSpace in isCanRecordLesson.
    private static final long RECORD_MIN_STORAGE_SPACE = 10 * 1024 * 1024;// 存储空间最小原始（10M）

    // Static, so a callback set through setHandleStopCompleteCallback is not tied to one instance;
    // it is called once after a stop is saved and then cleared.
    private static Callback0 sHandleStopCompleteCallback;// 处理结束录课后回调
    // Bundle key written by appendOpenArgs and read by execute(Bundle).
    private static final String EXTRA_START_RECORD_LESSON = "01";// 键名--录课
    private FloatWindowManager mFloatWindowManager;// 悬浮球相关处理
    private NotificationManager mNotificationManager;// 录课锁屏提醒(处理Notification和锁屏)

    // Set only when the record list must open while the app is in the background; onResume runs it
    // once and clears it.
    private Runnable mStartActivityRunnable;

    // Lets one update be applied to both the landscape and portrait duration labels.
    private interface IUpdateTitleBarDuration {
        void update(TextView tvTitleBarDuration);
    }


    public LocalRecordLessonCommand(Activity activity, View fragmentHostView, Bundle arguments) {
        super(activity, fragmentHostView);
        mTvDurationLand = (TextView)fragmentHostView.findViewById(R.id.tv_duration_land);
        mTvDurationPort = (TextView)fragmentHostView.findViewById(R.id.tv_duration_port);
        if (arguments != null) {
            String courseNameWidthExtension = arguments.getString("course_name_extension");
            if (TextUtils.isEmpty(courseNameWidthExtension)) {
                mCourseName  = "";
            } else {
                // The name without its extension is stored; an empty or missing extra gives an
                // empty name instead of a null.
                mCourseName = FileUtils.getFileNameWithoutExtension(courseNameWidthExtension);
            }
        }
    }
    @Override
    public void create() {
        mRecordUiManager = new RecordUiManager();
        mRecordUiManager.init();

        mNotificationManager = new NotificationManager(activity);
        mNotificationManager.init();

        mFloatWindowManager = new FloatWindowManager(activity.getApplicationContext());
        mFloatWindowManager.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStartActivityRunnable != null) {
            mStartActivityRunnable.run();
            mStartActivityRunnable = null;
        }
    }

    @Override
    public void destroy() {
        mRecordUiManager.release();
        mRecordUiManager = null;

        mNotificationManager.release();
        mNotificationManager = null;

        mFloatWindowManager.release();
        mFloatWindowManager = null;

        ScreenRecorderApi.getInstance().stop(activity);
        RecordDataCollector.resetEnterFrom();
    }

    // Acts only when the Bundle carries the flag from appendOpenArgs. It then posts execute(true)
    // to the main looper 1000 ms later; a null Bundle or a missing flag does nothing.
    public void execute(Bundle arguments) {
        // 课件库中打开课件，同时打开录课按钮的处理(录课按钮弹窗的提醒应该在课件打开后再进行）
        if (arguments != null) {
            boolean isOpen = arguments.getBoolean(EXTRA_START_RECORD_LESSON, false);
            if (isOpen) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocalRecordLessonCommand.this.execute(true);
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void execute() {
        execute(true);
    }

    /**
     * 本地播放界面中录课按钮点击事件（命令执行）
     */
    @Override
    public void execute(boolean isAnimation) {
        if (isCanRecordLesson(activity)) {
            if (ScreenRecorderApi.getInstance().isRunning()) {
                showPauseOrResumeDialog();
            } else {
                showStartDialog();
                RecordDataCollector.eventEnter();
            }
        }
    }

    /**
     * 判断录课的必要条件
     *
     * @param activity 展示Toast提示用
     * @return 是否可以录课
     */
    public static boolean isCanRecordLesson(Activity activity) {
        boolean rlt = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastHelper.showLongToast(activity, activity.getString(R.string.lesson_version_too_low));//Android版本过低,不支持录屏
        } else if (ConstantUtils.isSetupScreenProjection) {
            ToastHelper.showLongToast(activity, activity.getString(R.string.lesson_close_put_screen_tip));//请先关闭投屏进行录屏
        } else if (NetDiskFileUtil.isLowStorageSpace(RECORD_MIN_STORAGE_SPACE)) {
            ToastHelper.showLongToast(activity, activity.getString(R.string.lesson_not_enough_storage_tip));//存储空间不足，请清理后进行录屏
        } else {
            rlt = true;
        }
        return rlt;
    }

    // Dismisses any previous dialog first, so only one exists. The elapsed time is converted from
    // ms to whole seconds before formatting; for example, 125,400 ms gives 125.4f, cast to 125.
    // The pause/resume button state is set to !isRecording.
    private void showPauseOrResumeDialog() {
        if (mControlDialog != null) {
            mControlDialog.dismiss();
        }

        mControlDialog = new RecordControlDialog(activity);
        long duration = ScreenRecorderApi.getInstance().getRecordTimeMills();
        mControlDialog.setDurationText(ScreenRecordUtils.getMMMSSOrMMSSTimeString((int) (duration / 1000f)));
        mControlDialog.setPauseOrResumeButtonState(!ScreenRecorderApi.getInstance().isRecording());
        mControlDialog.setOnPauseOrResumeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap proceeds only when ClickResponseHelper.onClick returns true. Dismissing
                // first leaves mControlDialog null, so the resulting pause or resume event's
                // updateControlDialog skips the dialog.
                if (ClickResponseHelper.getInstance(activity).onClick()) {
                    dismissPauseOrResumeDialog();
                    if (ScreenRecorderApi.getInstance().isRecording()) {
                        ScreenRecorderApi.getInstance().pause();
                        RecordDataCollector.eventPauseOrResume(3, true);
                    } else {
                        ScreenRecorderApi.getInstance().resume();
                        RecordDataCollector.eventPauseOrResume(3, false);
                    }
                }
            }
        });
        // While the dialog shows, the title-bar duration labels are hidden, and they become
        // visible again on dismiss, so the elapsed time shows in one place at a time.
        mControlDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateTitleBarDuration(new IUpdateTitleBarDuration() {
                    @Override
                    public void update(TextView tvTitleBarDuration) {
                        tvTitleBarDuration.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        mControlDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                updateTitleBarDuration(new IUpdateTitleBarDuration() {
                    @Override
                    public void update(TextView tvTitleBarDuration) {
                        tvTitleBarDuration.setVisibility(View.GONE);
                    }
                });
            }
        });
        mControlDialog.setOnStopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickResponseHelper.getInstance(activity).onClick()) {
                    // The stop event handler calls dismissPauseOrResumeDialog again; that is
                    // harmless because it tolerates a null dialog.
                    ScreenRecorderApi.getInstance().stop(activity);
                    dismissPauseOrResumeDialog();
                    RecordDataCollector.eventStop(3);
                }
            }
        });
        mControlDialog.show();
    }

    // Null-safe, and it always clears the field, even if the dialog was already gone.
    private void dismissPauseOrResumeDialog() {
        if (mControlDialog != null) {
            mControlDialog.dismiss();
        }
        mControlDialog = null;
    }

    // Hides the landscape toolbar while the confirmation shows; cancel shows it again. On OK, both
    // checkPermissions and prepare must report true before the countdown starts, and a false from
    // either gives the same denied toast.
    private void showStartDialog() {
        LocalPlayHelper.postWrapEvent(new LocalLandToolbarCommand.EventToolbarHide());
        new ToolDialogHelper().showStartRecordLessonDialog(activity,
                new BaseDialogHelper.OnClickListener() {
                    @Override
                    public void onClick(Object... values) {
                        LocalPlayHelper.postWrapEvent(new LocalLandToolbarCommand.EventToolbarShow());
                        RecordDataCollector.eventConfirmDialogCancel();
                    }
                },
                new BaseDialogHelper.OnClickListener() {
                    @Override
                    public void onClick(Object... values) {
                        ScreenRecordUtils.checkPermissions(activity, new Callback1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    ScreenRecorderApi.getInstance().prepare(activity, new Callback1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                showCountDownView();
                                            } else {
                                                // 权限被拒或者其它情况
                                                CommonToast.showLongToast(activity, activity.getString(R.string.lesson_permissions_denied_tip));
                                            }
                                        }
                                    });
                                } else {
                                    CommonToast.showLongToast(activity, activity.getString(R.string.lesson_permissions_denied_tip));
                                }
                            }
                        });
                        // Recorded as soon as the permission check is requested, whatever its
                        // later outcome.
                        RecordDataCollector.eventConfirmDialogOk(activity);
                    }
                });
    }

    // Removes any child with id record_lesson_count_down_view, then adds a new full-screen
    // RecordCountDownView. When its countdown completes, the overlay is removed and recording
    // starts.
    private void showCountDownView() {
        final ViewGroup container = (ViewGroup) fragmentHostView;
        View recordTimeCountDownView = container.findViewById(R.id.record_lesson_count_down_view);
        if (recordTimeCountDownView != null) {
            container.removeView(recordTimeCountDownView);
        }
        final RecordCountDownView countDownView = new RecordCountDownView(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(countDownView, lp);
        countDownView.startCountDown(new Callback0() {
            @Override
            public void call() {
                container.removeView(countDownView);
                startRecord();
            }
        });
    }

    // Runs on the common executor, off the calling thread. Landscape is detected only when the
    // requested orientation equals SCREEN_ORIENTATION_LANDSCAPE exactly; any other value is passed
    // as portrait.
    private void startRecord() {
        ExecutorsHelper.instance().getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String videoFileName = ScreenRecordUtils.getDefaultVideoName(mCourseName);
                String savePath = ScreenRecordUtils.getVideoSavePath(videoFileName);
                // Quality comes from the stored preference, with the default used when none is
                // saved.
                String quality = PreferenceUtil.getStringValue(activity, "record_01", "q3");
                boolean isLandscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                RecordConfig config = RecordConfigFactory.create(activity, isLandscape, quality);
                config.setOutputPath(savePath);

                // Created before start so the stop handler finds it. Its date time is set again at
                // stop, overwriting this value.
                mRecordLessonInfo = new RecordLessonInfo();
                mRecordLessonInfo.setCourseFileName(mCourseName);
                mRecordLessonInfo.setSavePath(savePath);
                mRecordLessonInfo.setDateTime(ServerTimeUtils.getRealTime());

                ScreenRecorderApi.getInstance().start(config);
            }
        });
    }

    // Sends isRunning rather than isRecording, so the icon keeps its running look while paused.
    private void updateToolBar() {
        // 改变本地播放toolbar中录课icon的样式（录课icon）
        LocalPlayHelper.postWrapEvent(new UpdateMenuStateEvent(MenuOrder.MENU_RECORD_LESSON.getValue(), ScreenRecorderApi.getInstance().isRunning()));
    }

    // The runnables dereference mControlDialog without their own check, so they must only run
    // through here.
    private void updateControlDialog(Runnable runnable) {
        if (runnable != null && mControlDialog != null) {
            runnable.run();
        }
    }

    // Applies the update to each non-null label; a null update does nothing.
    private void updateTitleBarDuration(IUpdateTitleBarDuration update) {
        if (update != null) {
            if (mTvDurationLand != null) {
                update.update(mTvDurationLand);
            }

            if (mTvDurationPort != null) {
                update.update(mTvDurationPort);
            }
        }
    }

    /**
     * 设置处理录课完成后的回调
     */
    public static void setHandleStopCompleteCallback(Callback0 callback) {
        sHandleStopCompleteCallback = callback;
    }

    /**
     * 添加打开录课的参数
     */
    public static Bundle appendOpenArgs(Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(EXTRA_START_RECORD_LESSON, true);
        return args;
    }

    // Receives recorder events through BaseManager's hooks. It is created in create and released
    // in destroy, and it reads and writes the outer command's dialog, labels and
    // mRecordLessonInfo.
    private class RecordUiManager extends BaseManager {

        @Override
        protected void onRecordStart(RecordStartEvent event) {
            final long duration = ScreenRecorderApi.getInstance().getRecordTimeMills();
            final String durationText = ScreenRecordUtils.getMMMSSOrMMSSTimeString((int) (duration / 1000f));
            updateControlDialog(new Runnable() {
                @Override
                public void run() {
                    mControlDialog.setPauseOrResumeButtonState(false);
                    mControlDialog.setDurationText(durationText);
                }
            });
            updateTitleBarDuration(new IUpdateTitleBarDuration() {
                @Override
                public void update(TextView tvTitleBarDuration) {
                    tvTitleBarDuration.setText(durationText);
                    tvTitleBarDuration.setVisibility(View.VISIBLE);
                }
            });
            updateToolBar();// 录课按钮样式的改变
        }

        @Override
        protected void onRecordPause(RecordPauseEvent event) {
            updateControlDialog(new Runnable() {
                @Override
                public void run() {
                    mControlDialog.setPauseOrResumeButtonState(true);
                }
            });
            updateToolBar();
        }

        @Override
        protected void onRecordResume(RecordResumeEvent event) {
            updateControlDialog(new Runnable() {
                @Override
                public void run() {
                    mControlDialog.setPauseOrResumeButtonState(false);
                }
            });
            updateToolBar();
        }

        @Override
        protected void onRecordTimeTick(RecordTimeTickEvent event) {
            final long duration = ScreenRecorderApi.getInstance().getRecordTimeMills();
            final String durationText = ScreenRecordUtils.getMMMSSOrMMSSTimeString((int) (duration / 1000f));
            updateControlDialog(new Runnable() {
                @Override
                public void run() {
                    mControlDialog.setDurationText(durationText);
                }
            });
            updateTitleBarDuration(new IUpdateTitleBarDuration() {
                @Override
                public void update(TextView tvTitleBarDuration) {
                    tvTitleBarDuration.setText(durationText);
                }
            });
        }

        @Override
        protected void onRecordStop(RecordStopEvent event) {
            dismissPauseOrResumeDialog();
            updateTitleBarDuration(new IUpdateTitleBarDuration() {
                @Override
                public void update(TextView tvTitleBarDuration) {
                    tvTitleBarDuration.setVisibility(View.GONE);
                }
            });
            updateToolBar();// 录课按钮样式的改变
            // The single empty item only carries the save work into flatMap so subscribeOn can
            // move it to the IO thread.
            Observable.just("")
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            // When null, nothing is saved, but the subscriber still completes and
                            // opens the record list.
                            if (mRecordLessonInfo != null) {
                                mRecordLessonInfo.setDateTime(ServerTimeUtils.getRealTime());
                                // The duration read from the file is preferred; if it is 0, the
                                // recorder's own time is used. Either way, ms are cut to whole
                                // seconds by long division, e.g. 65,800 becomes 65.
                                long duration = ScreenRecordUtils.getVideoDuration(mRecordLessonInfo.getSavePath());
                                if (duration == 0) {
                                    duration = ScreenRecorderApi.getInstance().getRecordTimeMills();
                                }

                                mRecordLessonInfo.setDuration(duration/1000);

                                File file = new File(mRecordLessonInfo.getSavePath());
                                // Size is 0 when the file does not exist at the save path.
                                mRecordLessonInfo.setSize(file.exists() ? file.length() : 0);

                                // 保存录课信息到数据库
                                RecordLessonInfoDao dao = (RecordLessonInfoDao) DbManager.getDao(RecordLessonInfo.class);
                                // insertOrReplace, so a row with the same key is overwritten
                                // rather than duplicated.
                                dao.insertOrReplace(mRecordLessonInfo);

                                ScreenRecordUtils.notifyMediaScannerScanFile(activity, mRecordLessonInfo.getSavePath());
                                RecordDataCollector.eventStopDialogConfirm(activity);
                                // Cleared after saving so a later stop event cannot save the same
                                // lesson again.
                                mRecordLessonInfo = null;
                            }
                            return Observable.just("");
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    if (sHandleStopCompleteCallback != null) {
                        sHandleStopCompleteCallback.call();
                        sHandleStopCompleteCallback = null;
                    }
                    // In the foreground the list opens at once. Otherwise
                    // AppUtils.startActivityInBackground is used, and its callback stores a launch
                    // that onResume runs later.
                    final Intent intent = new Intent(activity, RecordLessonListActivity.class);
                    if (App.getApp().isAppInForeground()) {
                        activity.startActivity(intent);
                    } else {
                        AppUtils.startActivityInBackground(activity, intent, null, new Callback0() {
                            @Override
                            public void call() {
                                mStartActivityRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.startActivity(new Intent(activity, RecordLessonListActivity.class));
                                    }
                                };
                            }
                        });
                    }
                }

                // Errors thrown while saving still run the stop callback and open the record list.
                @Override
                public void onError(Throwable e) {
                    onCompleted();
                }

                @Override
                public void onNext(String s) {

                }
            });
        }

        @Override
        protected void onRecordError(RecordErrorEvent event) {
            dismissPauseOrResumeDialog();
            updateTitleBarDuration(new IUpdateTitleBarDuration() {
                @Override
                public void update(TextView tvTitleBarDuration) {
                    tvTitleBarDuration.setVisibility(View.GONE);
                }
            });
            updateToolBar();// 录课按钮样式的改变
            if (mRecordLessonInfo != null) {
                FileUtils.deleteFile(mRecordLessonInfo.getSavePath());
            }
            mRecordLessonInfo = null;
        }
    }
}
