/*
 * Gates the launch of the OCR camera screen behind connection, playback, login and network checks,
 * then asks a times-limit service on an IO thread how many recognitions remain before it opens the
 * camera. The wrapped context must be an Activity; if it is also a BaseActivity, its clicks are
 * turned off while the request runs and turned back on afterwards. An atomic flag and a
 * main-thread Handler work together so that repeated taps neither start overlapping requests nor
 * open several camera screens. A successful login from the dialog, or a token-invalid error, calls
 * launchOcr again, so the whole check sequence runs again.
 */
package com.nd.pptshell.tools.ocr;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.common.base.BaseActivity;
import com.nd.pptshell.commonsdk.utils.InvalidTokenHelper;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.manager.LoginManager;
import com.nd.pptshell.ocr.service.OcrTimesLimitService;
import com.nd.pptshell.ocr.service.OcrTimesLimitServiceImpl;
import com.nd.pptshell.ocr.ui.activity.CameraActivity;
import com.nd.pptshell.ocr.utils.NetworkUtil;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.UserDataHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.view.dialog.BaseDialogHelper;
import com.nd.pptshell.view.dialog.DialogManager;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OcrHelper {

    private Context mContext;
    private OcrTimesLimitService mTimesLimitService;
    /**
     * Set while a times request is in flight; launchOcr returns early while it is true, and both
     * subscriber callbacks clear it.
     */
    private volatile AtomicBoolean mIsLock;
    private DialogManager mDialogManager;
    /**
     * Bound to the main looper and used only for the delayed runnable that re-enables clicks, so
     * clearing all its callbacks cancels a pending re-enable.
     */
    private Handler mMainHandler;

    /**
     * Rejects null and non-Activity contexts up front because showLoginDialog later casts mContext
     * to Activity.
     */
    public OcrHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null.");
        }

        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must instance of Activity.");
        }

        mContext = context;
        mTimesLimitService = new OcrTimesLimitServiceImpl();
        mIsLock = new AtomicBoolean(false);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void launchOcr() {
        // The checks run before the lock test, so a blocked launch still shows its toast or login
        // dialog even while a request is pending.
        if (!isCanStartOcr()) {
            return ;
        }

        if (mIsLock.get()) {
            return ;
        }

        BaseActivity activity = null;
        if (mContext instanceof BaseActivity) {
            activity = (BaseActivity) mContext;
        }

        //防止快速点击按钮启动多个识别界面
        mIsLock.set(true);
        final BaseActivity finalActivity = activity;
        if (finalActivity != null) {
            // Drops a still-pending 500 ms re-enable from an earlier launch so that it cannot turn
            // clicks back on while this request runs.
            mMainHandler.removeCallbacksAndMessages(null);
            finalActivity.setClickable(false);
        }

        // The count is fetched on the IO scheduler and delivered on the main thread, where the
        // toasts, the activity start and the Handler are used.
        mTimesLimitService.getTimes().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //先释放锁，令牌失效时才能重新启动
                        mIsLock.set(false);
                        if (finalActivity != null) {
                            finalActivity.setClickable(true);
                        }

                        // A token-invalid error reruns the full launch, which gets past the lock
                        // test only because the flag was cleared just above; any other error ends
                        // with a network-error toast.
                        if (InvalidTokenHelper.isThrowTokenInvalid(e)) {
                            launchOcr();
                        } else {
                            ToastHelper.showLongToast(mContext, mContext.getString(R.string.ocr_network_error));
                        }

                    }

                    @Override
                    public void onNext(Integer times) {
                        // Zero or a negative count takes the no-times branch; for example, times =
                        // 1 opens the camera, while times = 0 shows the service's tips.
                        if (times > 0) {
                            StatisticalUtil.getInstance().add(new StatisticaInfo(945));
                            CameraActivity.start(mContext);

                            DataAnalysisHelper.getInstance().getOcrDataHelper().eventEnterOCR(mContext);
                            if (finalActivity != null) {
                                mMainHandler.removeCallbacksAndMessages(null);
                                // Clicks come back 500 ms after the camera is started rather than
                                // at once.
                                mMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalActivity.setClickable(true);
                                    }
                                }, 500);

                            }
                        } else {
                            mTimesLimitService.showHaveNoTimesTips(mContext);
                            if (finalActivity != null) {
                                finalActivity.setClickable(true);
                            }
                        }

                        // The flag is cleared after either branch, so the next tap can start a new
                        // request.
                        mIsLock.set(false);
                    }
                });
    }

    /**
     * 判断是否可以直接启动OCR
     * 1. 当PC端已连接但不支持识别文字直接插入时,提示暂不支持
     * 2. 当PPT处于播放状态, 不允许启动OCR
     * 3. 当未登录时弹出登录框, 网络不连接时无法使用OCR
     * **/
    private boolean isCanStartOcr() {
        // Only the last branch sets true; each earlier branch reports its reason and leaves false.
        // Order matters: connected to an unsupported PC while logged out gives the unsupported
        // toast, not the login dialog.
        boolean isCan = false;

        if (GlobalParams.isConnected() && !GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.OCR_INSERT_TEXT)) {
            ToastHelper.showShortToast(mContext, R.string.ocr_not_support_insert_text);
        } else if (ConstantUtils.PPT_PLAY_STATUS) {
            ToastHelper.showShortToast(mContext, R.string.ocr_could_not_use_when_play);
        } else if (!App.isLogin()) {
            showLoginDialog();
        } else if (!NetworkUtil.isNetConnected(mContext)) {
            ToastHelper.showLongToast(mContext, mContext.getString(R.string.ocr_not_network_tips));
        } else {
            isCan = true;
        }

        return isCan;
    }

    private void showLoginDialog() {
        // Created on first need and reused for later dialogs.
        if (mDialogManager == null) {
            mDialogManager = new DialogManager();
        }

        mDialogManager.getAccountDialogHelper().showLoginDialog((Activity) mContext, new BaseDialogHelper.OnClickListener() {
            @Override
            public void onClick(Object... values) {
                DataAnalysisHelper.getInstance().getUserDataHelper().eventDismissLoginTipDialog(true);
            }
        }, new BaseDialogHelper.OnClickListener() {
            @Override
            public void onClick(Object... values) {
                // The login starts before the dismiss event is recorded; the login's success
                // listener relaunches OCR.
                login();

                DataAnalysisHelper.getInstance().getUserDataHelper().eventDismissLoginTipDialog(false);
            }
        });

        UserDataHelper.LoginTipEntrance from = UserDataHelper.LoginTipEntrance.OCR;
        DataAnalysisHelper.getInstance().getUserDataHelper().eventShowLoginTipDialog(from);

    }

    private void login() {
        LoginManager.getInstance().login(mContext, new LoginManager.OnLoginListener() {
            @Override
            public void onSuccess() {
                // On success the whole launch sequence runs again, including the times request;
                // failure does nothing.
                launchOcr();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
