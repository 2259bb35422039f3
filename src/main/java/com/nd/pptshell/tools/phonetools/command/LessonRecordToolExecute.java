/*
 * Runs the lesson-recording tool and turns a chosen file into a playback session. execute opens
 * the intro screen on the first entry and the record list afterwards. onCreate registers with the
 * default EventBus, so onEvent receives FileChooseFinishEvent on the main thread and plays either
 * the remote preview images or a local file. A local file goes through convertPpt, which collects
 * the page images and starts LocalPlayActivity once conversion succeeds. mConverter and
 * mLoadingDialog are shared across these steps and released in onDestroy.
 */
package com.nd.pptshell.tools.phonetools.command;

import android.app.Activity;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.nd.browser.officereader.converter.AbsConverter;
import com.nd.browser.officereader.converter.ConverterFactory;
import com.nd.pptshell.ActivityStack;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.common.util.PermissionHelper;
import com.nd.pptshell.common.util.PreferenceUtil;
import com.nd.pptshell.file.preview.BasePptFilePreviewer;
import com.nd.pptshell.file.preview.FileType;
import com.nd.pptshell.localplay.command.LocalRecordLessonCommand;
import com.nd.pptshell.localplay.ui.activity.LocalPlayActivity;
import com.nd.pptshell.recordlesson.activity.RecordLessonIntroActivity;
import com.nd.pptshell.recordlesson.activity.RecordLessonListActivity;
import com.nd.pptshell.recordlesson.utils.RecordDataCollector;
import com.nd.pptshell.ui.dialog.LoadingDialog;
import com.nd.pptshell.util.PPTFileUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.android.netdisk.data.bean.FileItem;
import com.nd.sdp.android.netdisk.event.FileChooseFinishEvent;
import com.nd.sdp.android.netdisk.event.FileChooserCloseEvent;
import com.nd.sdp.android.netdisk.util.NetDiskFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * lesson recording execute
 */
public class LessonRecordToolExecute extends AbsPhoneToolExecute {

    /**
     * These are the only request codes onEvent accepts. setEnterFromByRequestCode maps them to
     * enter-from values 1 and 3.
     */
    public static final int REQUEST_FROM_MINE = 1;
    public static final int REQUEST_FROM_MY_RECORD = 2;

    /**
     * Holds the converter from the latest convertPpt call so that onDestroy can finish it.
     */
    private AbsConverter mConverter;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The check stops a repeated onCreate from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This mirrors the registration check, so onDestroy can run even when onCreate never
        // registered this executor.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mConverter != null) {
            mConverter.finish();
        }
        dismissProgressDialog();
    }

    @Override
    public void execute() {
        // Falls back to the app's top activity when onCreate has not stored one. A missing or
        // finishing activity ends the call without any action.
        final Activity activity = mActivity != null ? mActivity : App.getApp().getTopActivity().get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Everything after this runs inside the permission helper's callback, and only when
        // LocalRecordLessonCommand allows recording.
        PermissionHelper.requestStoragePermission(activity, new Callback0() {
            @Override
            public void call() {
                if (LocalRecordLessonCommand.isCanRecordLesson(activity)) {
                    // The record_03 flag is set before the intro starts, so only the first entry
                    // shows the intro and later entries go straight to the record list.
                    boolean hasIntroduce = PreferenceUtil.getValue(activity, "record_03", false);
                    if (!hasIntroduce) {
                        PreferenceUtil.setValue(activity, "record_03", true);
                        RecordLessonIntroActivity.start(activity);
                    } else {
                        RecordLessonListActivity.start(activity);
                    }
                    RecordDataCollector.eventEnterFromMine();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileChooseFinishEvent event) {
        // Events without a file, or with any other request code, are skipped.
        if (event.fileItem == null
                || (event.requestCode != REQUEST_FROM_MINE && event.requestCode != REQUEST_FROM_MY_RECORD)) {
            return;
        }

        final Activity activity = event.getActivity();
        // activity已销毁不处理
        if (activity == null || activity.isFinishing()) {
            return;
        }


        // 有identifier: 无预览图且本地文件存在时本地播放, 否则用预览图播放
        if (!TextUtils.isEmpty(event.fileItem.getIdentifier())) {
            // For example, a file with an identifier, no preview images and an existing local path
            // plays locally. The same file with preview images plays from those previews.
            if (isPreviewImageListEmpty(event.fileItem) && !TextUtils.isEmpty(event.fileItem.getPath())
                    && new File(event.fileItem.getPath()).exists()) {
                playLocal(activity, event);
            } else {
                playRemote(activity, event);
            }
            //无identifier, 为本地文件
        } else {
            playLocal(activity, event);
        }

        // 关闭录课列表页面
        ActivityStack.getInstance().finishActivity(new Class<?>[]{RecordLessonListActivity.class});
    }

    /**
     * Returns true when the detail is null, its preview list is null, or that list has no entries.
     */
    private boolean isPreviewImageListEmpty(FileItem fileItem) {
        return fileItem.getDetail() == null || fileItem.getDetail().getPreview() == null
                || fileItem.getDetail().getPreview().size() <= 0;
    }

    /**
     * 预览url方式播放
     */
    private void playRemote(final Activity activity, FileChooseFinishEvent event) {

        //统计数据埋点
        RecordDataCollector.eventSelectFile(1);

        // Reached from onEvent when the previews are empty but the local path is blank or missing.
        // That case only shows the preview-later toast.
        if (isPreviewImageListEmpty(event.fileItem)) {
            ToastHelper.showShortToast(activity, R.string.file_transfer_preview_later);
            return;
        }

        // Blank URIs are dropped. If none remain, the same toast is shown and nothing starts.
        List<String> uriList = Stream.of(NetDiskFileUtil.getPreviewUriList(event.fileItem))
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                }).collect(Collectors.toList());

        if (uriList.size() <= 0) {
            ToastHelper.showShortToast(activity, R.string.file_transfer_preview_later);
            return;
        }
        // The enter-from value is recorded before playback starts. The close event that follows
        // carries the same request code as the incoming event.
        setEnterFromByRequestCode(event.requestCode);
        LocalPlayActivity.start(mActivity, uriList, event.fileItem.getDisplayName(),
                LocalRecordLessonCommand.appendOpenArgs(null));
        EventBus.getDefault().post(new FileChooserCloseEvent(event.requestCode));
    }

    /**
     * 移动端文件播放(用文件path)
     *
     * @param activity
     * @param event
     */
    private void playLocal(final Activity activity, final FileChooseFinishEvent event) {

        //统计数据埋点
        RecordDataCollector.eventSelectFile(2);

        final String path = event.fileItem.getPath();
        // A blank path or a file that does not exist shows the not-exist toast before any loading
        // dialog appears.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            ToastHelper.showShortToast(activity, R.string.file_transfer_not_exist);
            return;
        }

        final FileType fileType = FileType.match(path);
        // The dialog stays up until the convertPpt callbacks or the NDPX error path dismiss it.
        showLoadingDialog(activity);
        //NDPX类型课件，取pptx路径
        if (fileType == FileType.NDPX) {
            // Resolving the pptx path for an NDPX file runs on the io scheduler. onNext then
            // starts the conversion on the main thread.
            Observable.just(null)
                    .flatMap(new Func1<Object, Observable<String>>() {
                        @Override
                        public Observable<String> call(Object o) {
                            return Observable.just(PPTFileUtil.getPPTFilePath(2, path));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If path resolution fails, the dialog is dismissed and a retry toast
                            // is shown. No conversion starts.
                            dismissProgressDialog();
                            ToastHelper.showShortToast(mActivity, R.string.live_load_error_again);
                        }

                        @Override
                        public void onNext(String pptPath) {
                            convertPpt(activity, pptPath, event.fileItem.getDisplayName(), event.requestCode);
                        }
                    });
        } else {
            convertPpt(activity, path, event.fileItem.getDisplayName(), event.requestCode);
        }
    }

    /**
     * 转换PPT
     *
     * @param activity
     * @param path
     */
    private void convertPpt(final Activity activity, String path, final String fileNameWidthExtension, final int requestCode) {
        // The converter reports each finished page through onPartComplete, and those image paths
        // build uriList. On success, that list is passed to LocalPlayActivity. Both the success
        // and the failure callback go through runOnUiThread before they touch the dialog or start
        // an activity.
        mConverter = ConverterFactory.createConverter(activity.getApplicationContext(), new BasePptFilePreviewer.SimpleConvertCallback() {
            // Holds the image paths in the order onPartComplete delivers them. The list belongs to
            // this callback object, so each conversion starts with an empty list.
            List<String> uriList = new ArrayList<>();

            @Override
            public void onConvertSuccess(String htmlString) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        setEnterFromByRequestCode(requestCode);
                        LocalPlayActivity.start(mActivity, uriList, fileNameWidthExtension,
                                LocalRecordLessonCommand.appendOpenArgs(null));
                        // The close event is posted with the same request code that the file
                        // chooser sent.
                        EventBus.getDefault().post(new FileChooserCloseEvent(requestCode));
                    }
                });
            }

            @Override
            public void onConvertFail(String reason) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ToastHelper.showShortToast(mActivity, R.string.live_load_error_again);
                    }
                });
            }

            @Override
            public void onPartComplete(int completeIndex, int totalIndex, String imgPath) {
                uriList.add(imgPath);
            }

        }, path);
        // If createConverter returns null, no conversion starts.
        if (mConverter != null) {
            mConverter.setName(getClass().getName());
            mConverter.start();
        }
    }

    /**
     * 显示进度条
     */
    private void showLoadingDialog(Activity activity) {
        // Any dialog still showing is dismissed first, so only one loading dialog is held at a
        // time.
        dismissProgressDialog();
        mLoadingDialog = new LoadingDialog(activity, 2);
        // The dialog cannot be cancelled while the file opens. A dim amount of 0 leaves the screen
        // behind it undimmed.
        mLoadingDialog.getDialog().setCancelable(false);
        mLoadingDialog.getDialog().getWindow().setDimAmount(0f);
        // The tip text comes from mActivity, not from the activity passed in.
        mLoadingDialog.setText(mActivity.getString(R.string.lesson_open_course_tip));
        mLoadingDialog.show();
    }

    /**
     * 关闭进度条
     */
    private void dismissProgressDialog() {
        // Does nothing when no dialog was created or when it is already hidden, so onDestroy and
        // the error paths can call it freely.
        if (null != mLoadingDialog && mLoadingDialog.getDialog().isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void setEnterFromByRequestCode(int requestCode) {
        // REQUEST_FROM_MY_RECORD records enter-from 3 and REQUEST_FROM_MINE records 1. Any other
        // code leaves the collector unchanged.
        if (requestCode == REQUEST_FROM_MY_RECORD) {
            RecordDataCollector.setEnterFrom(3);
        } else if (requestCode == REQUEST_FROM_MINE) {
            RecordDataCollector.setEnterFrom(1);
        }
    }
}
