/*
 * Runs the user-center screen, which shows the avatar, nickname, account row and level badges, and
 * has a logout button. It acts as the IUserCenterContract.View for a UserCenterPresenter, which
 * onCreate builds from this activity and subscribes, and onDestroy unsubscribes. Avatar clicks go
 * to the presenter. The header dialog here checks the camera or storage permission, then either
 * calls the presenter or requests the permission with code 123 or 124; the result comes back
 * through onPermissionsGranted and onPermissionsDenied. Logout passes a net-disk transfer check,
 * then a confirmation dialog, then clears the App login state and opens the login screen. EventBus
 * handlers hide the loading view and redraw the level badges.
 */
package com.nd.pptshell.user.center;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.pptshell.App;
import com.nd.pptshell.BaseActivity;
import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.crop.CroperHelper;
import com.nd.pptshell.event.HideDialogEvent;
import com.nd.pptshell.event.UserCultivateEvent;
import com.nd.pptshell.experience.domain.factory.UserTaskBusinessFactory;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.user.UserAccountView;
import com.nd.pptshell.user.UserEditNicknameView;
import com.nd.pptshell.user.UserSubmitButton;
import com.nd.pptshell.user.login.UserLoginActivity;
import com.nd.pptshell.user.thirdlogin.UserThirdParties;
import com.nd.pptshell.util.GlideCircleTransform;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.PermissionsUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.util.UserAvatarHelper;
import com.nd.sdp.android.netdisk.util.NetDiskTaskHelper;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;

public class UserHomeActivity extends BaseActivity implements View.OnClickListener,IUserCenterContract.View, PermissionsUtil.PermissionCallbacks, UserSculptureFragment.OnActivityCallback {
    private static final String Tag  = "UserHomeActivity";
    private ImageView piUserAvatar;
    private UserEditNicknameView piUserNickname;
    private ImageView imgCamera;
    private UserAccountView piUserAccount;
    private UserSubmitButton btnLogout;
    private TitleBar titleBar;
    /**
     * Assigned in onCreate and replaceable through setPresenter; every avatar, permission and
     * logout path calls into it.
     */
    private UserCenterPresenter mPresenter;
    private LinearLayout llBadge;
    private RelativeLayout rlPhotoBg;
    /**
     * Last Uri given to setSculpture(Uri), handed to each new preview fragment; stays null until
     * that setter runs.
     */
    private Uri currentUri = null;
    /**
     * Preview fragment most recently created by showHeaderPreview; a new one replaces it on every
     * call.
     */
    private UserSculptureFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run first: refreshLevelView below and every view setter write into fields
        // that initUI assigns.
        initUI();
        mPresenter = new UserCenterPresenter(this,this);
        mPresenter.subscribe();
        // On recreation, the camera photo path kept in the static CroperHelper.mCurrentPhotoPath
        // is put back from the key that onSaveInstanceState wrote, so it survives the activity
        // being rebuilt.
        if (savedInstanceState != null){
            mPresenter.getmCroperHelper();
            CroperHelper.mCurrentPhotoPath = savedInstanceState.getString("cameraPicturePath");
        }
        refreshLevelView();
        // Analytics enter event, paired with the exit event sent from onBackPressed.
        DataAnalysisHelper.getInstance().getUserDataHelper().eventEnterUserCenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUI() {
        setContentView(R.layout.activity_user_info);
        titleBar = (TitleBar) findViewById(R.id.titlebar_view);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showRightButton(false);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                UserHomeActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });
        titleBar.showLogo(false);
        titleBar.showBackground(false);
        titleBar.setTitle(getString(R.string.userhome_tv));
        piUserAvatar = (ImageView) findViewById(R.id.iv_head_sculpture);
        piUserNickname = (UserEditNicknameView) findViewById(R.id.nickname_container);
        // The nickname view gets the activity reference before any text is set on it.
        piUserNickname.setActivity(this);
        piUserAccount = (UserAccountView) findViewById(R.id.pi_user_info_account);
        btnLogout = (UserSubmitButton) findViewById(R.id.btn_user_info_logout);
        imgCamera = (ImageView) findViewById(R.id.img_camera);
        llBadge = (LinearLayout) findViewById(R.id.ll_user_info_user_badge);
        rlPhotoBg = (RelativeLayout) findViewById(R.id.layout_sculpture);

        // Called only after all view fields are assigned, because onNext writes to piUserNickname,
        // piUserAccount and imgCamera.
        getThirdPartyType();

        piUserAvatar.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        imgCamera.setOnClickListener(this);
    }

    private void getThirdPartyType() {
        UserThirdParties.getThirdPartyType().subscribe(new Observer<UserAccountView.AccountType>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failure is only logged; the account row and icons keep their layout defaults.
                Log.e(Tag, e.getMessage());
            }

            @Override
            public void onNext(UserAccountView.AccountType type) {
                // The branch depends on whether App has a stored third-party login type, not on
                // the emitted value; the emitted type only picks the icon or the account kind
                // shown.
                if (!TextUtils.isEmpty(App.readThirdLoginType())) {
                    // third-party login: hide the account row and show the platform icon next to the nickname
                    View accountView = findViewById(R.id.pi_user_info_account);
                    if (accountView != null) {
                        accountView.setVisibility(View.GONE);
                    }
                    piUserNickname.setShowTypeIcon(type, true);
                    piUserAccount.setVisibility(View.GONE);
                    // The camera icon stays on screen here but stops taking clicks, while the
                    // normal branch makes it visible.
                    imgCamera.setClickable(false);
                } else {
                    piUserNickname.setShowTypeIcon(null, false);
                    piUserAccount.setVisibility(View.VISIBLE);
                    piUserAccount.setAccountType(type);
                    imgCamera.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless clickResponseHelper.onClick() returns true.
        if (clickResponseHelper.onClick()) {
            // while the nickname is being edited only logout is handled
            if (!piUserNickname.isInputComplete()){
                if (v.getId() == R.id.btn_user_info_logout){
                    showLogoutDialog();
                }
                return;
            }
            switch (v.getId()) {
                case R.id.img_camera:
                case R.id.iv_head_sculpture:
                    mPresenter.clickUpdateHeader();
                    break;
                case R.id.btn_logout:
                case R.id.btn_user_info_logout:
                    showLogoutDialog();
                    break;
            }
            
        }
    }
    /**
     * While the nickname is being edited and some view holds focus, lifting the finger hides the
     * keyboard. The event is passed to super in every case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!piUserNickname.isInputComplete() && getCurrentFocus() != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                piUserNickname.hideKeyboard();
            }
        }
        return super.onTouchEvent(event);
    }



    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the static photo path under the same key that onCreate reads back.
        mPresenter.getmCroperHelper();
        outState.putString("cameraPicturePath",CroperHelper.mCurrentPhotoPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter's onActivityResult. Results with any request code
        // other than 208 also go to onImageCallback, and an OK result counts as a photo-use event,
        // album picks included.
        mPresenter.onActivityResult(requestCode,resultCode,data);
        if (requestCode != 208) {
            mPresenter.onImageCallback(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                DataAnalysisHelper.getInstance().getUserDataHelper().eventUseTakePhoto();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HideDialogEvent event) {
        // Closes the loading view, for example the one logout shows.
        Log.i(Tag, "HideDialogEvent---->");
        this.hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserCultivateEvent event) {
        CurrentUser curUser = UCManager.getInstance().getCurrentUser();
        // With no signed-in user the event is ignored.
        if (curUser != null) {
            String userid = String.valueOf(curUser.getUserId());

            // Redraws only for REFRESH_LEVEL events aimed at this user. For example, a current id
            // of 1001 becomes "1001", so an event with userId "1001" refreshes the view, while an
            // empty userId or "1002" does nothing.
            if ((event.operateType == UserCultivateEvent.OperateType.REFRESH_LEVEL.getValue()) &&
                    (!TextUtils.isEmpty(event.userId) && userid.equals(event.userId))) {
                refreshLevelView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the subscribe made in onCreate.
        mPresenter.unsubscribe();

    }

    @Override
    public void onBackPressed() {
          // With no fragment on the back stack, the screen closes. setResult(209) comes before
          // super so the caller receives that code, and the exit event is sent. Otherwise the
          // preview fragment that showHeaderPreview pushed is popped and the activity stays.
          if (getSupportFragmentManager().getBackStackEntryCount() == 0){
              setResult(209);
              super.onBackPressed();
              DataAnalysisHelper.getInstance().getUserDataHelper().eventExitUserCenter();
          }else{
              getSupportFragmentManager().popBackStack();
          }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Codes match the requestPermissions calls in showUpdateHeaderDialog: 123 asks for the
        // camera and 124 for external storage. Any other code is ignored.
        switch (requestCode){
            case 123:
                mPresenter.takePicture();
                break;
            case 124:
                mPresenter.pickImage();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Each denied code gets its own toast; other codes are ignored.
        switch (requestCode){
            case 123:
                ToastHelper.showShortToast(this,R.string.toast_no_photo_permission);
                break;
            case 124:
                ToastHelper.showShortToast(this,R.string.toast_no_read_photo_permission);
                break;
        }
    }

    @Override
    public void back() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showHeaderPreview() {
        // Each call builds a fresh fragment and shows it in frame_show_sculpture with the current
        // avatar Uri. addToBackStack lets onBackPressed pop it instead of closing the screen.
        // commitAllowingStateLoss lets this run even after state is saved, at the cost of the
        // transaction possibly being lost on restore.
        fragment = new UserSculptureFragment();
        fragment.setActivityCallback(this);
        fragment.setCurrentUri(currentUri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_show_sculpture, fragment, UserSculptureFragment.class.getSimpleName());
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void showUpdateHeaderDialog() {
        final String [] defaultValues = new String [] {
                getString(R.string.dlg_take_photo),//拍照
                getString(R.string.dlg_select_from_album) };//相册中选择

        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setButtonOrientation(1);
        // First option, taking a photo: the dialog is dismissed, then the camera permission
        // decides between calling the presenter now and asking for permission with code 123.
        dialogBuilder.setContent(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_take_photo);//拍照
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (PermissionsUtil.hasPermissions(UserHomeActivity.this,Manifest.permission.CAMERA)){
                    mPresenter.takePicture();
                }else {
                    PermissionsUtil.requestPermissions(UserHomeActivity.this,getString(R.string.dlg_tv_photograph_permission),getString(R.string.dlg_confirm),getString(R.string.dlg_btn_reject),
                            123, Manifest.permission.CAMERA);
                }

            }
        });
        // Second option, the album: the same pattern with WRITE_EXTERNAL_STORAGE and code 124.
        dialogBuilder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return getString(R.string.dlg_select_from_album);//相册中选择
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                if (PermissionsUtil.hasPermissions(UserHomeActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mPresenter.pickImage();
                } else {
                    PermissionsUtil.requestPermissions(UserHomeActivity.this,getString(R.string.dlg_tv_sd_permission),getString(R.string.dlg_confirm),getString(R.string.dlg_btn_reject),
                            124, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            }
        });
        dialogBuilder.showCancelButtonSection(getString(R.string.dlg_btn_cancel));
        dialogBuilder.showAtBottom(true);
        dialogBuilder.show();

    }

    @Override
    public void showLogoutDialog() {
        // The helper decides which callback runs. The first opens the confirmation dialog; the
        // second logs out right away with no confirmation.
        NetDiskTaskHelper.checkTransmittingWhenLogout(this, new Callback0() {
            @Override
            public void call() {
                showLogoutDialogInternal();
            }
        }, new Callback0() {
            @Override
            public void call() {
                logout();
            }
        });
    }

    private void showLogoutDialogInternal() {
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        // Two buttons: cancel only records a cancel event, and exit calls logout.
        dialogBuilder.setContent(getString(R.string.dlg_logout_ensure));
        //用户中心/退出登录/确定退出登录弹窗
        dialogBuilder.addButton(
                new IButton() {
                    @Override
                    public String getLabel() {
                        return getString(R.string.dlg_cancel);
                    }

                    @Override
                    public boolean isDefault() {
                        return false;
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        DataAnalysisHelper.getInstance().eventLogoutCancel();
                    }
                }

        );
            dialogBuilder.addButton(
                    new IButton() {
                        @Override
                        public String getLabel() {
                            return getString(R.string.ocr_dlg_exit);
                        }

                        @Override
                        public boolean isDefault() {
                            return true;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            logout();
                        }
                    }
            );
        dialogBuilder.show();
        // The logout analytics event is recorded when the dialog opens, before the user chooses.
        DataAnalysisHelper.getInstance().eventLogout();
    }

    private void logout() {
        // Order matters for state: the loading view appears, then App's nickname and login flag
        // are cleared. onLogoutSuccess opens the login screen and finishes this one before
        // mPresenter.logout is called, so the screen switch does not wait for the presenter's
        // result.
        showLoading(getResources().getString(R.string.dlg_logouting));
        App.setNickName("");
        App.setLogin(false);
        onLogoutSuccess();
        mPresenter.logout(this);
        DataAnalysisHelper.getInstance().eventLogoutConfirm();
    }

    @Override
    public void setSculpture(String icon) {
        // Drawing is skipped once the activity is finishing, but GlobalParams.userAvatar is still
        // updated.
        if (!isFinishing())
            UserAvatarHelper.getInstance().displayCircle(piUserAvatar, icon, R.drawable.img_icon_sculpture);
        GlobalParams.userAvatar = icon;
    }

    @Override
    public void setSculpture(Uri headIcon) {
        // The Uri is kept even when finishing, so a later preview uses it.
        currentUri = headIcon;
        if (!isFinishing()) {
            // Disk and memory caching are both turned off, so a new image written to the same Uri
            // is loaded again rather than served from cache. The default sculpture image serves as
            // placeholder and error image.
            Glide.with(this)
                    .load(headIcon)
                    .transform(new GlideCircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.img_icon_sculpture)
                    .error(R.drawable.img_icon_sculpture)
                    .into(piUserAvatar);
        }
    }

    @Override
    public void setAccount(String account) {
        piUserAccount.setText(account);
    }

    @Override
    public void setNicknameView(String nick) {
        piUserNickname.setText(nick);
    }

    @Override
    public void setPresenter(IUserCenterContract.Presenter presenter) {
        // The cast means only a UserCenterPresenter can be set; any other Presenter implementation
        // throws ClassCastException.
        mPresenter = (UserCenterPresenter)presenter;
    }

    @Override
    public void toast(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg)) ToastHelper.showCustomToast(mContext, msg);
    }

    @Override
    public void showLoadingView(String msg) {
        showLoading(msg, this);
    }

    @Override
    public void hideLoadingView() {
        hideLoading();
    }

    @Override
    public void onLogoutSuccess() {
        hideLoadingView();
        Intent intent = new Intent(mContext, UserLoginActivity.class);
        // CLEAR_TOP removes the activities above an existing login activity in the task, and
        // finish closes this screen too.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLogoutFailed() {
        // The loading view closes first, then a one-button dialog reports the failure and just
        // closes when tapped.
        hideLoadingView();
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setContent(getString(R.string.dlg_logout_failure)).addButton(new IButton() {
            @Override
            public String getLabel() {
                return getResources().getString(R.string.dlg_confirm);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onFragmentBackPressed() {
        // Back from the preview fragment goes through the same back-stack check, so it pops the
        // fragment.
        onBackPressed();
    }

    @Override
    public void takePhoto() {
        // Called from the preview fragment; unlike the dialog path, it calls the presenter without
        // a permission check here.
        mPresenter.takePicture();
    }

    @Override
    public void pickImage() {
        mPresenter.pickImage();
    }

    /**
     * Draws the level and badge into llBadge and the head frame into rlPhotoBg. It runs at
     * creation and on matching REFRESH_LEVEL events.
     */
    private void refreshLevelView() {
        UserTaskBusinessFactory.getInstance().getUserLevelPrivilegeBusiness().showLevelAndBadge(getContext(), llBadge);
        UserTaskBusinessFactory.getInstance().getUserLevelPrivilegeBusiness().showHeadFrame(getContext(), rlPhotoBg);
    }
}
