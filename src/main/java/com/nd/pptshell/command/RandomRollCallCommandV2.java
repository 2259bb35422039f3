/*
 * Opens the random roll-call tool on the phone after checking that the phone and the connected PC
 * are signed in as the same user. execute either sends the open order over the server link and
 * shows a loading dialog, or first asks the user to sync the login. The reply arrives later as a
 * RandomRollCallHandlerEvent on the main thread, and its code decides whether
 * RandomRollCallActivity opens with a web page URL, a toast appears, or a login or retry dialog is
 * shown. The dialog fields are shared by all handlers, and a disconnect, a playback stop or a
 * close order dismisses them all together.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.event.DisconnectEvent;
import com.nd.pptshell.event.LoginSyncEvent;
import com.nd.pptshell.event.PPTPlayStatusEvent;
import com.nd.pptshell.event.RandomRollCallHandlerEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.manager.LoginManager;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.Constant;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.RandomRollCallActivity;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.RandomRollCallDataStatisticsHelper;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.Variable;
import com.nd.pptshell.tools.interactclass.randomrollcallv2.bean.OpenResponseInfo;
import com.nd.pptshell.ui.dialog.CustomDialog;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.ui.dialog.LoadingDialog;
import com.nd.pptshell.util.Log;
import com.nd.smartcan.accountclient.UCManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class RandomRollCallCommandV2 extends BaseCommand {
    private final String TAG = getClass().getSimpleName();
    /**
     * 课堂随机点名接口和端请求参数路径
     */
    public static final String RANDOM_ROLL_CALL_PATH = "/#/random?";
    /**
     * 教学模式：自由模式
     */
    private final int TEACHING_MODE_FREE = 1;
    /**
     * 教学模式：有班模式
     */
    private final int TEACHING_MODE_CLASS = 2;
    /**
     * 页面类型：随堂抽选主页面
     */
    private final int PAGE_TYPE_MAIN = 1;
    /**
     * 页面类型：点名结果页面
     */
    private final int PAGE_TYPE_RESULT = 2;
    /**
     * 未登录错误提示框
     */
    private CustomDialog loginDialog;

    /**
     * Retry dialog for a failed login sync; it is built on first use and the same instance is
     * reused afterwards.
     */
    private CustomDialog asyncFailedDialog;

    /**
     * Holds the last sync-login prompt. showaAsyncLoginDialog replaces it with a newly built
     * dialog on each call, so dismissAsyncLoginDialog reaches only the most recent one.
     */
    private CustomDialog asyncLoginDialog;
    /**
     * 加载框
     */
    private LoadingDialog loadingDialog;

    public RandomRollCallCommandV2(Activity activity, View contentView) {
        super(activity, contentView);
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void create() {
        super.create();
        // The loading dialog exists only after create, and the show and dismiss helpers do nothing
        // while it is null.
        initLoadingDialog();
    }

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void execute() {
        Log.d(TAG, "execute");
        // Four cases come from phone login state and whether a PC user id has been recorded. The
        // first two behave the same: the open order is sent and the reply code decides what
        // follows. For example, with the phone signed in as user 42, a pcUserId of "42" sends the
        // order, while "7" asks for a login sync.
        if (!App.isLogin() && TextUtils.isEmpty(GlobalParams.pcUserId)) {
            // 移动端未登录，且未记录PC端登录异步数据
            TalkWithServer.getInstance().getSendRandomRollCallHelper().sendOpenOrder();
            showLoadingDialog();
        } else if (!App.isLogin() && !TextUtils.isEmpty(GlobalParams.pcUserId)) {
            // 移动端未登录，PC端已登录
            TalkWithServer.getInstance().getSendRandomRollCallHelper().sendOpenOrder();
            showLoadingDialog();
        } else if (App.isLogin() && TextUtils.isEmpty(GlobalParams.pcUserId)) {
            // 移动端已登录，PC端未登录
            showaAsyncLoginDialog(activity.getString(R.string.random_async_login_tips));
        } else {
            // 都已经登录
            String userId = String.valueOf(UCManager.getInstance().getCurrentUserId());
            // The phone user id is compared as a string, and an empty pcUserId cannot reach this
            // branch because the third case catches it.
            if (userId.equals(GlobalParams.pcUserId)) {
                showLoadingDialog();
                TalkWithServer.getInstance().getSendRandomRollCallHelper().sendOpenOrder();
            } else {
                // 两端登录账号不一致，提示异步登录
                showaAsyncLoginDialog(activity.getString(R.string.random_async_login_tips2));
            }
        }
        // The entry statistic is recorded on every execute, whichever branch ran above, with its
        // source chosen from the operate type.
        RandomRollCallDataStatisticsHelper.eventRandomRollCallEnter(getOperateType().equals(OperateType.MINE) ? RandomRollCallDataStatisticsHelper.RANDOM_OPERATE_FROM_TOOL_BOX : RandomRollCallDataStatisticsHelper.RANDOM_OPERATE_FROM_MINE);
    }

    /**
     * 未登录提示框
     */
    private void showLoginDialog() {
        // Built lazily once and reused; the isShowing check keeps a second call from showing it
        // again.
        if (loginDialog == null) {
            DialogBuilder dialogBuilder = new DialogBuilder(activity);
            dialogBuilder.setContent(activity.getString(R.string.random_login_tips));
            dialogBuilder.addButton(new IButton() {

                @Override
                public String getLabel() {
                    return activity.getString(R.string.courseware_cancel_login);
                }

                @Override
                public boolean isDefault() {
                    return false;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.addButton(new IButton() {

                @Override
                public String getLabel() {
                    return activity.getString(R.string.courseware_login);
                }

                @Override
                public boolean isDefault() {
                    return true;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    // On a successful login, the new account is pushed to the PC and the loading
                    // dialog waits for the next reply. A failed login does nothing more, since the
                    // prompt is already closed.
                    LoginManager.getInstance().login(activity, new LoginManager.OnLoginListener() {
                        @Override
                        public void onSuccess() {
                            sendLogonInfo();
                            showLoadingDialog();
                        }

                        @Override
                        public void onFailure(String msg) {
                        }
                    });
                }
            });
            // Cached, so later calls only show this same instance.
            loginDialog = dialogBuilder.build();
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /**
     * 隐藏未登录提示框
     */
    private void dismissLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * 异步登录失败提示
     */
    private void showAsyncFailedDialog() {
        if (asyncFailedDialog == null) {
            DialogBuilder dialogBuilder = new DialogBuilder(activity);
            dialogBuilder.setContent(activity.getString(R.string.random_async_login_fail_tips));
            dialogBuilder.addButton(new IButton() {

                @Override
                public String getLabel() {
                    return activity.getString(R.string.random_no);
                }

                @Override
                public boolean isDefault() {
                    return false;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.addButton(new IButton() {

                @Override
                public String getLabel() {
                    return activity.getString(R.string.random_retry);
                }

                @Override
                public boolean isDefault() {
                    return true;
                }

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    // Retry resends the login info and waits behind the loading dialog. A
                    // LoginSyncEvent failure or an open response closes it again.
                    sendLogonInfo();
                    showLoadingDialog();
                }
            });
            asyncFailedDialog = dialogBuilder.build();
        }
        if (!asyncFailedDialog.isShowing()) {
            asyncFailedDialog.show();
        }
    }

    /**
     * 关闭异步登录失败框
     */
    private void dismissAsyncFailedDialog() {
        if (asyncFailedDialog != null && asyncFailedDialog.isShowing()) {
            asyncFailedDialog.dismiss();
        }
    }

    /**
     * 提示未登录，异步登录
     */
    private void showaAsyncLoginDialog(String title) {
        // A new dialog is built on every call, with a single acknowledge button that starts the
        // login sync. The caller's text tells whether the PC is not signed in or the two accounts
        // differ.
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setContent(title);
        dialogBuilder.addButton(new IButton() {

            @Override
            public String getLabel() {
                return activity.getString(R.string.common_iknow);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                sendLogonInfo();
                showLoadingDialog();
            }
        });
        asyncLoginDialog = dialogBuilder.build();

        if (!asyncLoginDialog.isShowing()) {
            asyncLoginDialog.show();
        }
    }

    private void dismissAsyncLoginDialog() {
        if (asyncLoginDialog != null && asyncLoginDialog.isShowing()) {
            asyncLoginDialog.dismiss();
        }
    }

    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            // Not cancelable, so only a response or event handler closes it: open response,
            // failed login sync, RANDOM_CLOSE, disconnect or playback stop.
            loadingDialog.setCancelable(false);
        }
    }

    /**
     * 显示加载框
     */
    private void showLoadingDialog() {
        // The null check covers calls made before create.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Closes the loading dialog and all three prompts at once; it is used for disconnect, playback
     * stop and the close order.
     */
    private void dismissAllDialog() {
        dismissLoadingDialog();
        dismissLoginDialog();
        dismissAsyncFailedDialog();
        dismissAsyncLoginDialog();
    }

    private void sendLogonInfo() {
        // The logon info is sent from an RxJava io worker, so the socket write runs off the main
        // thread that calls this method.
        Schedulers.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                TalkWithServer.getInstance().getSendUserOrderHelper().sendLogonInfo(UCManager.getInstance().getCurrentUser(), 1);
            }
        });
    }

    /**
     * 断开连接事件，关闭所有弹框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent event) {
        Log.d(TAG, "ConnectSuccessEvent sendAsyncUserInfo");
        // Any open prompt or loading dialog would otherwise stay on screen with no reply able to
        // close it.
        dismissAllDialog();
    }

    /**
     * PPT播放状态事件，退出播放时关闭所有弹框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PPTPlayStatusEvent event) {
        Log.d(TAG, "ConnectSuccessEvent sendAsyncUserInfo");
        if (!event.getStatus()) {
            dismissAllDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSyncEvent loginSyncEvent) {
        Log.d(TAG, "LoginSyncEvent");
        // Success only shows a toast. Failure closes the loading dialog and offers the retry dialog.
        if (loginSyncEvent.isLoginSyncSuccess) {
            CommonToast.showShortToast(activity, R.string.random_login_sync_success);
        } else {
            dismissLoadingDialog();
            showAsyncFailedDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RandomRollCallHandlerEvent randomRollCallHandlerEvent) {
        Log.d(TAG, "RandomRollCallHandlerEvent");
        switch (randomRollCallHandlerEvent.getOrder()) {
            // The loading dialog is closed first, so every outcome below, including an unmatched
            // code, leaves it hidden.
            case RANDOM_OPEN_RESPONE:
                // 加载数据，打开页面
                dismissLoadingDialog();
                // Gson returns null for a null or empty result, and that case falls to the
                // no-class toast below.
                OpenResponseInfo openResponseInfo = new Gson().fromJson(randomRollCallHandlerEvent.getResult(), OpenResponseInfo.class);
                if (openResponseInfo != null) {
                    // These values are saved to Variable before the code is checked, so they are
                    // set even when the page does not open.
                    Variable.classInfo = openResponseInfo.getClassInfo();
                    Variable.rollCallNumber = openResponseInfo.getInitNumber();
                    // A range of 0 means the scope status is missing or exactly "all". Any other
                    // text gives 1.
                    Variable.range = openResponseInfo.getScopeButtonStatus() != null && !openResponseInfo.getScopeButtonStatus().equals("all") ? 1 : 0;
                    int code = openResponseInfo.getCode();
                    // Reply codes are compared with enum ordinals, so the numbers sent in the
                    // reply must match the declaration order in Constant.OpenResponseCode. A code
                    // matching none of the branches shows nothing.
                    if (code == Constant.OpenResponseCode.RANDOM_OPEN_SUCCESS.ordinal()) {
                        // The URL built here has the form base +
                        // "/#/random?page_type=1&teaching_mode=N".
                        StringBuilder stringBuilder = new StringBuilder(CommonSdkConstant.getBaseUrl(UrlKey.RANDOM_ROLL_CALL_HOST));
                        stringBuilder.append(RANDOM_ROLL_CALL_PATH);
                        stringBuilder.append("page_type=");
                        stringBuilder.append(PAGE_TYPE_MAIN);
                        stringBuilder.append("&teaching_mode=");
                        // A null class info gives class mode (2). Otherwise free mode gives 1 and
                        // class mode gives 2.
                        stringBuilder.append(Variable.classInfo == null ? TEACHING_MODE_CLASS : Variable.classInfo.getFreeMode() ? TEACHING_MODE_FREE : TEACHING_MODE_CLASS);
                        RandomRollCallActivity.startActivity(activity, activity.getString(R.string.random_people), stringBuilder.toString(), RandomRollCallActivity.class);
                    } else if (code == Constant.OpenResponseCode.RANDOM_NO_CLASS.ordinal()) {
                        CommonToast.showShortToast(activity, R.string.random_no_class);
                    } else if (code == Constant.OpenResponseCode.RANDOM_NO_STUDENT.ordinal()) {
                        CommonToast.showShortToast(activity, R.string.random_no_student);
                    } else if (code == Constant.OpenResponseCode.RANDOM_ASYNC_LOGIN_FAILED.ordinal()) {
                        // 异步登录失败，提示重试
                        showAsyncFailedDialog();
                    } else if (code == Constant.OpenResponseCode.RANDOM_NOT_LOGIN_NO_STUDENT.ordinal()) {
                        showLoginDialog();
                    }
                } else {
                    // 无响应数据，按无班级处理
                    CommonToast.showShortToast(activity, R.string.random_no_class);
                }
                break;
            case RANDOM_REQUEST_SYNCACCOUNT:
                // The PC side asks for an account sync, so the prompt uses the accounts-differ
                // text. Acknowledging it starts the same sync as in execute.
                showaAsyncLoginDialog(activity.getString(R.string.random_async_login_tips2));
                break;
            case RANDOM_CLOSE:
                dismissAllDialog();
                break;
            case RANDOM_PICKER_RESULT:
                // The raw result JSON is kept in Variable and the result page opens with
                // page_type=2. The teaching mode is always class mode here, and the loading dialog
                // is not touched.
                Variable.randomResultJsonStr = randomRollCallHandlerEvent.getResult();
                StringBuilder stringBuilder = new StringBuilder(CommonSdkConstant.getBaseUrl(UrlKey.RANDOM_ROLL_CALL_HOST));
                stringBuilder.append(RANDOM_ROLL_CALL_PATH);
                stringBuilder.append("page_type=");
                stringBuilder.append(PAGE_TYPE_RESULT);
                stringBuilder.append("&teaching_mode=");
                stringBuilder.append(TEACHING_MODE_CLASS);
                RandomRollCallActivity.startActivity(activity, activity.getString(R.string.random_people), stringBuilder.toString(), RandomRollCallActivity.class);
                break;
            default:
                break;
        }

    }
}
