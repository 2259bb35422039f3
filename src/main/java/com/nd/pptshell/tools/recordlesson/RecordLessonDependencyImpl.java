/*
 * Supplies the recording module's host-side services: permission checks, icon ids, course
 * selection and the follow-up actions on a finished recording video. Course selection opens the
 * net-disk chooser when the user is logged in and the locale enables the net disk; otherwise it
 * opens a local document list, with a request code taken from the calling screen's type. Upload,
 * send-to-PC and rename each first check that the file exists and show a short toast if it does
 * not. Renaming shows a dialog whose callback checks the new name, then renameVideoInternal moves
 * the file and stores the new path on an IO thread, and the result is handled back on the main
 * thread.
 */
package com.nd.pptshell.tools.recordlesson;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nd.pptshell.App;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback3;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.common.util.FileUtils;
import com.nd.pptshell.commonsdk.db.DbManager;
import com.nd.pptshell.dao.RecordLessonInfo;
import com.nd.pptshell.dao.RecordLessonInfoDao;
import com.nd.pptshell.file.preview.ui.FilePreviewActivity;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.recordlesson.activity.RecordLessonIntroActivity;
import com.nd.pptshell.recordlesson.activity.RecordLessonListActivity;
import com.nd.pptshell.recordlesson.dependency.RecordLessonDependency;
import com.nd.pptshell.recordlesson.utils.RecordDataCollector;
import com.nd.pptshell.recordlesson.utils.ScreenRecordUtils;
import com.nd.pptshell.tools.screenprojection.util.FloatWindowPermissionUtil;
import com.nd.pptshell.util.AppUtils;
import com.nd.pptshell.view.dialog.ToolDialogHelper;
import com.nd.sdp.android.netdisk.dependency.NetDiskDependency;
import com.nd.sdp.android.netdisk.enums.Category;
import com.nd.sdp.android.netdisk.ui.activity.LocalDocListActivity;
import com.nd.sdp.android.netdisk.ui.activity.NetDiskFileChooserActivity;
import com.nd.sdp.android.netdisk.util.NetDiskDialogUtil;
import com.nd.sdp.android.netdisk.util.PageCtrl;
import com.nd.sdp.imapp.fix.Hack;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecordLessonDependencyImpl extends RecordLessonDependency {

    public RecordLessonDependencyImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean isFloatWindowPermissionGranted() {
        // Checked against the application context, so no Activity is needed.
        return FloatWindowPermissionUtil.getAppAlertWindowOps(App.context());
    }

    @Override
    public void gotoAppPermissionPage(Context context) {
        // The passed context is ignored; the permission page is opened from the application
        // context instead.
        FloatWindowPermissionUtil.gotoPermissionPage(App.context());
    }

    @Override
    public int getAppIconId() {
        return com.nd.pptshell.R.drawable.icon;
    }

    @Override
    public int getNotificationIconId() {
        return com.nd.pptshell.R.drawable.icon_notification;
    }

    @Override
    public void startSelectCourseActivity(Context context) {
        // The request code stays 0 for any caller other than the intro or list screen, so the
        // chooser result can be told apart by caller; for example, a call from
        // RecordLessonListActivity sends 2 in both branches below.
        int requestCode = 0;

        if (context instanceof RecordLessonIntroActivity) {
            requestCode = 1;
        } else if (context instanceof RecordLessonListActivity) {
            requestCode = 2;
        }

        // The net-disk chooser is used only when the user is logged in and the NET_DISK locale
        // switch is on; the cast means context must then be an Activity.
        if (App.isLogin() && LocaleAnalysis.getInstance().getCurrentState().isSupport(EnvConfigDetail.SwitchKey.NET_DISK)) {
            NetDiskFileChooserActivity.startActivity((Activity)context, Category.COURSEWARE, requestCode, false);
            return;
        }

        // Fallback: the local document list in selection mode carries the same request code in the
        // choose_request_code extra and is started with startActivity, not for a result.
        Intent intent = new Intent(context, LocalDocListActivity.class);
        intent.putExtra("file_type", Category.COURSEWARE);
        intent.putExtra("is_file_selected_mode", true);
        intent.putExtra("auto_finish", false);
        intent.putExtra("choose_request_code", requestCode);

        context.startActivity(intent);
    }

    @Override
    public void bringAppToForeground(Context context, Callback0 successCallback, Callback0 failCallback) {
        AppUtils.bringAppToForeground(context, successCallback, failCallback);
    }

    @Override
    public void previewVideo(Context context, String uri) {
        // Hands the video path straight to the preview screen; the other two arguments are an
        // empty string and null.
        FilePreviewActivity.start(context, uri, "", null);
    }

    @Override
    public void uploadFileToNetDisk(final Context context, final String uri) {
        // The uri is used as a plain file-system path; if no file is there, a toast is shown and
        // nothing else happens.
        File file = new File(uri);
        if (!file.exists()) {
            //文件不存在
            CommonToast.showShortToast(context, com.nd.pptshell.recordlesson.R.string.file_transfer_not_exist);
            return ;
        }

        final NetDiskDependency netDiskDependency = NetDiskDependency.getInstance();

        // A null dependency skips the login prompt and goes straight to the file list, just as a
        // logged-in user does.
        if (null != netDiskDependency && !netDiskDependency.isLogin()) {
            NetDiskDialogUtil.showLoginTipDialog((Activity) context, new NetDiskDialogUtil.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(Object... objects) {
                    // Confirming the tip starts login, and the callback given to the login screen
                    // then opens the file list with the same path.
                    netDiskDependency.startLoginActivity((Activity) context, new Callback0() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void call() {
                            //登陆成功回调
                            PageCtrl.startNetDiskFileListActivity((Activity)context, uri);
                        }
                    });
                }
            });
        }else {
            PageCtrl.startNetDiskFileListActivity((Activity)context, uri);
        }
    }

    @Override
    public void sendFileToPc(Context context, final String uri) {
        File file = new File(uri);
        if (!file.exists()) {
            //文件不存在
            CommonToast.showShortToast(context, com.nd.pptshell.recordlesson.R.string.file_transfer_not_exist);
            return ;
        }

        NetDiskDependency netDiskDependency = NetDiskDependency.getInstance();
        // With a PC connected, the file goes straight to the transfer record list; otherwise a
        // dialog offers to connect by scanning a code and passes the path along.
        if (netDiskDependency.isConnected()) {
            NetDiskDependency.getInstance().startFileRecordListActivity(context, uri);
        }else {
            NetDiskDialogUtil.showUnConnectedPCDialog((Activity)context, new NetDiskDialogUtil.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(Object... objects) {
                    NetDiskDependency.getInstance().scanCodeConnectPC(uri);
                }
            });
        }
    }

    @Override
    public void renameVideo(final Context context, final RecordLessonInfo info, final Callback0 callback) {
        // 获取文件路径，带扩展名的
        final String filePath = info.getSavePath();
        File file = new File(filePath);
        if (!file.exists()) {
            //文件不存在
            CommonToast.showShortToast(context, com.nd.pptshell.recordlesson.R.string.file_transfer_not_exist);
            return ;
        }

        // The dialog works with the name without its extension, so the checks below compare
        // against that bare name.
        final String oldName = FileUtils.getFileNameWithoutExtension(filePath);
        new ToolDialogHelper().showRenameDialog((Activity) context, 255, oldName,
                null, new Callback3<Dialog, TextView, String>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void call(final Dialog dialog, final TextView warningTextView, final String newName) {
                        // 文件名不能为空
                        if (TextUtils.isEmpty(newName)) {
                            // A failed check keeps the dialog open and shows the reason in its
                            // warning view; the checks run in order: empty, special characters,
                            // unchanged.
                            warningTextView.setText(context.getString(com.nd.pptshell.R.string.netdisk_error_empty_file_name));
                            warningTextView.setVisibility(View.VISIBLE);
                            return;
                        }

                        if (FileUtils.isExistsSpecialChar(newName)) {
                            warningTextView.setText(context.getString(com.nd.pptshell.R.string.netdisk_error_tips_exist_special_characters));
                            warningTextView.setVisibility(View.VISIBLE);
                            return;
                        }

                        // 文件名没改，则直接消失
                        if (oldName.equals(newName)) {
                            dialog.dismiss();
                            return;
                        }

                        // The result is delivered on the main thread, so onNext can update the
                        // dialog views directly.
                        renameVideoInternal(info, newName).subscribe(new Subscriber<Boolean>() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Boolean result) {
                                // false covers both an unusable name and a failed file move, and
                                // both show the same-name warning.
                                if (!result) {
                                    warningTextView.setText(context.getString(com.nd.pptshell.R.string.netdisk_error_tips_same_name));
                                    warningTextView.setVisibility(View.VISIBLE);
                                } else {
                                    // On success, the rename event is recorded, then the dialog
                                    // closes, then the optional callback runs.
                                    RecordDataCollector.eventRename(oldName, newName);
                                    dialog.dismiss();
                                    if (callback != null) {
                                        callback.call();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    private Observable<Boolean> renameVideoInternal(final RecordLessonInfo info, final String newFileName) {
        // The seed value is ignored; it only starts the chain so that the body runs on the IO
        // scheduler chosen below.
        return Observable.just("").flatMap(new Func1<String, Observable<Boolean>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<Boolean> call(String s) {
                // 判断能不能使用
                boolean isCanUse = ScreenRecordUtils.isVideoNameCanUse(newFileName);
                // The name is checked before the file is touched, so a rejected name changes
                // nothing.
                if (!isCanUse) {
                    return Observable.just(false);
                }

                // 老的地址
                String oldFilePath = info.getSavePath();
                // 新的地址
                String newFilePath = ScreenRecordUtils.getVideoSavePath(newFileName);

                RecordLessonInfoDao dao = (RecordLessonInfoDao) DbManager.getDao(RecordLessonInfo.class);
                File file = new File(oldFilePath);
                // The record is updated only after the move succeeds, so if renameTo fails the
                // database keeps the old path.
                if (!file.renameTo(new File(newFilePath))) {
                    return Observable.just(false);
                }

                // 更新数据库
                info.setSavePath(newFilePath);
                // The in-memory info is changed as well as the stored row, so any caller holding
                // it sees the new path.
                dao.insertOrReplace(info);

                return Observable.just(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void showToast(Context context, String text) {
        // Shows the given text as a short toast.
        CommonToast.showShortToast(context, text);
    }
}
