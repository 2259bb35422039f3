/*
 * Requests READ_PHONE_STATE for one activity and routes the outcome through mCallBack to an
 * optional PermissionRequestCallBack. Calls go in this order: construct with the activity,
 * optionally set the listener, call requestPermission, then forward the activity's
 * onRequestPermissionsResult to dealRequestPermissionsResult. On a grant the listener is told; on
 * a denial the listener may consume it by returning true, otherwise a non-cancelable dialog
 * explains why the permission is needed.
 */
package com.nd.pptshell.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;

import com.nd.pptshell.R;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.PermissionUtils;

/**
 * 获取设备标识符的权限申请
 *
 */
public class PhoneStatePermissionHelper{
    /**
     * Used for the permission request and as the dialog's context, so it must be alive when the
     * result arrives.
     */
    private Activity mActivity;
    /**
     * Optional; while it is null, a grant does nothing and a denial always shows the dialog.
     */
    private PermissionRequestCallBack mPermissionRequestCallBack;

    // 判断是否是第一次拒绝
    private boolean mIsFirstDenyAppPermission = true;

    public PhoneStatePermissionHelper(@NonNull Activity activity) {
        mActivity = activity;
    }

    public void requestPermission() {
        // Request code 126 must match the case labels in mCallBack, or the result is ignored.
        PermissionUtils.requestPermissions(mActivity, "",
                mCallBack, 126, new String[]{Manifest.permission.READ_PHONE_STATE});
    }

    /**
     * 在activity上调用，进行授权请求的回调
     */
    public void dealRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with other request codes fall through the switch without effect.
        PermissionUtils.dealRequestPermissionResult(requestCode, grantResults, mCallBack);
    }

    /**
     * 设置 权限请求 的回调
     */
    public void setPermissionRequestCallBack(PermissionRequestCallBack permissionRequestCallBack) {
        mPermissionRequestCallBack = permissionRequestCallBack;
    }

    PermissionUtils.OnPermissionRequestCallBack mCallBack = new PermissionUtils.OnPermissionRequestCallBack() {

        @Override
        public void onPermissionsGranted(int requestCode) {
            switch (requestCode) {
                case 126:
                    // The boolean returned on grant is ignored.
                    if (mPermissionRequestCallBack != null) {
                        mPermissionRequestCallBack.onPermissionsGranted();
                    }
                    break;
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode) {
            switch (requestCode) {
                case 126:

                    if (mPermissionRequestCallBack != null) {
                        // Returning true stops here, so the default dialog is not shown.
                        boolean isConsume = mPermissionRequestCallBack.onPermissionsDenied();
                        if (isConsume) {
                            return;
                        }
                    }

                    DialogBuilder builder = new DialogBuilder(mActivity);
                    Dialog dialog = builder
                            .setTitle(mActivity.getString(R.string.common_prompt))
                            .setContent(mActivity.getString(R.string.permission_phone_state_need_warn))
                            .addButton(new IButton() {
                                @Override
                                public String getLabel() {
                                    return mActivity.getString(R.string.common_iknow);
                                }

                                @Override
                                public boolean isDefault() {
                                    return false;
                                }

                                @Override
                                public void onClick(Dialog dialog) {
                                    // The button only closes the dialog; no new request is made.
                                    dialog.dismiss();
                                    if (mIsFirstDenyAppPermission) {
                                        mIsFirstDenyAppPermission = false;
                                    }
                                }
                            })
                            .build();
                    // The dialog cannot be dismissed with back, so the user must press the button.
                    dialog.setCancelable(false);
                    dialog.show();
                    break;
            }
        }
    };

}
