/*
 * Drives the user center view. subscribe fills in the account, the nickname and the avatar address
 * once a user is logged in. An avatar change passes the chosen photo or picture through the crop
 * helper to an upload on an IO thread, and the view is updated on the main thread. Logout goes
 * through the third-party login helper. unsubscribe cancels a running upload so its callbacks no
 * longer touch the view.
 */
package com.nd.pptshell.user.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.crop.CroperHelper;
import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.thirdLogin.thirdlogin.IThirdLoginCallback;
import com.nd.pptshell.thirdLogin.thirdlogin.ThirdLoginHelper;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.frame.command.CommandCallback;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user center: shows the user's avatar, account and nickname, changes the avatar (photo or
 * picture, cropped round, then uploaded) and logs out.
 */
public class UserCenterPresenter implements IUserCenterContract.Presenter {

    private final IUserCenterContract.View mView;
    private final Context mContext;
    /**
     * Created lazily on first use and then reused for all picture requests.
     */
    private CroperHelper mCroperHelper;
    /**
     * Set while an upload runs and cleared when it ends, so unsubscribe cancels only a live one.
     */
    private Subscription mUploadSubscription;

    public UserCenterPresenter(IUserCenterContract.View view, Context context) {
        mView = view;
        mContext = context;
    }

    @Override
    public void subscribe() {
        CurrentUser user = UsManagerHelper.getUcNotChecked().getCurrentUser();
        // With no logged-in user, the view keeps whatever it already shows.
        if (user == null) {
            return;
        }
        mView.setAccount(App.getAccount());
        mView.setNicknameView(App.getNickName());
        try {
            mView.setSculpture(UsManagerHelper.getUcNotChecked().getAvatarWithUid(user.getUserId(), null, 80));
        } catch (Exception e) {
            // No avatar address (user center unreachable): the default picture stays.
            e.printStackTrace();
        }
    }

    @Override
    public void unsubscribe() {
        if (mUploadSubscription != null) {
            mUploadSubscription.unsubscribe();
            mUploadSubscription = null;
        }
    }

    public CroperHelper getmCroperHelper() {
        if (mCroperHelper == null) {
            // The context must be an Activity; any other context fails this cast with a
            // ClassCastException.
            mCroperHelper = new CroperHelper((Activity) mContext);
            // Crop results come back here: a cropped picture is uploaded, a failure shows a toast
            // and a retake starts the camera again.
            mCroperHelper.setOnResult(new CroperHelper.OnResult() {
                @Override
                public void onSuccess(Uri uri) {
                    uploadAvatar(uri);
                }

                @Override
                public void onFailure() {
                    mView.toast(mContext.getString(R.string.toast_add_pic_fail));
                }

                @Override
                public void onRephotograph() {
                    takePicture();
                }
            });
        }
        return mCroperHelper;
    }

    @Override
    public void clickUpdateHeader() {
        mView.showUpdateHeaderDialog();
    }

    @Override
    public void takePicture() {
        getmCroperHelper().takePictureCycle();
    }

    @Override
    public void pickImage() {
        getmCroperHelper().pickImageCycle();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the crop helper, which is created first if this is its first use.
        getmCroperHelper().onActivityResult(requestCode, resultCode, data);
    }

    /** A picture chosen in the preview comes back the same way as from the crop helper. */
    public void onImageCallback(int requestCode, int resultCode, Intent data) {
        // This acts only when the result is OK and the context activity is finishing; it then just
        // hides the loading view, and any other result is ignored.
        if (resultCode == Activity.RESULT_OK && mContext instanceof Activity
                && ((Activity) mContext).isFinishing()) {
            mView.hideLoadingView();
        }
    }

    void uploadAvatar(final Uri uri) {
        // The loading view stays up until onNext or onError hides it.
        mView.showLoadingView(mContext.getString(R.string.downloading));
        mUploadSubscription = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                CurrentUser user = UsManagerHelper.getUcChecked().getCurrentUser();
                // The URI's path is read as a local file. No current user counts as a failed
                // upload.
                return user != null && user.uploadAvatar(new File(uri.getPath()));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both outcomes clear the subscription first, so a later unsubscribe has
                        // nothing to cancel.
                        mUploadSubscription = null;
                        mView.hideLoadingView();
                        mView.toast(mContext.getString(R.string.toast_add_pic_fail));
                    }

                    @Override
                    public void onNext(Boolean success) {
                        mUploadSubscription = null;
                        mView.hideLoadingView();
                        if (success) {
                            // Only a successful upload replaces the avatar, which is shown
                            // straight from the local picture.
                            mView.setSculpture(uri);
                        } else {
                            mView.toast(mContext.getString(R.string.toast_add_pic_fail));
                        }
                    }
                });
    }

    @Override
    public void logout(Activity activity) {
        // The helper is final so that the completion callback below can clear the stored
        // third-party login type on it.
        final ThirdLoginHelper helper = new ThirdLoginHelper(activity);
        helper.logout(activity, new CommandCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Success and failure are only passed on to the view, which handles them.
                mView.onLogoutSuccess();
            }

            @Override
            public void onFail(Exception e) {
                mView.onLogoutFailed();
            }
        }, new IThirdLoginCallback() {
            @Override
            public void onStart(ThirdConstants.ShareType shareType) {
            }

            @Override
            public void onComplete(ThirdConstants.ShareType shareType, int action, Map<String, String> data) {
                helper.clearThirdLoginType();
            }

            @Override
            public void onError(ThirdConstants.ShareType shareType, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(ThirdConstants.ShareType shareType, int action) {
            }
        });
    }
}
