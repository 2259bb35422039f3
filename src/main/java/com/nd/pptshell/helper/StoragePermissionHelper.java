/*
 * Requests WRITE_EXTERNAL_STORAGE for one activity and handles the result through mCallBack. The
 * first denial that the optional listener does not consume shows a dialog whose button asks again;
 * a second unconsumed denial finishes the activity. As with other permission helpers, the activity
 * must forward onRequestPermissionsResult to dealRequestPermissionsResult after requestPermission.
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
 * 写入存储卡 权限申请
 */
public class StoragePermissionHelper {
    /**
     * Owner of the request, the dialog context, and the activity finished after a second denial.
     */
    private Activity mActivity;
    /**
     * Optional listener; null means the built-in deny handling always runs.
     */
    private PermissionRequestCallBack mPermissionRequestCallBack;

    // 判断是否是第一次拒绝
    private boolean mIsFirstDenyAppPermission = true;

    public StoragePermissionHelper(@NonNull Activity activity) {
        mActivity = activity;
    }

    public void requestPermission() {
        // Request code 256 must match the case labels in mCallBack.
        PermissionUtils.requestPermissions(mActivity, "", mCallBack,
                256,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * 在activity上调用，进行授权请求的回调
     */
    public void dealRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with other request codes have no effect.
        PermissionUtils.dealRequestPermissionResult(requestCode, grantResults, mCallBack);
    }

    /**
     * 设置 权限请求 的回调
     */
    public void setPermissionRequestCallBack(PermissionRequestCallBack permissionRequestCallBack) {
        // Replaces any earlier listener.
        mPermissionRequestCallBack = permissionRequestCallBack;
    }

    PermissionUtils.OnPermissionRequestCallBack mCallBack = new PermissionUtils.OnPermissionRequestCallBack() {

        @Override
        public void onPermissionsGranted(int requestCode) {
            switch (requestCode) {
                case 256:
                    if (mPermissionRequestCallBack != null) {
                        // The listener's return value on grant is ignored.
                        mPermissionRequestCallBack.onPermissionsGranted();
                    }
                    break;
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode) {
            switch (requestCode) {
                case 256:

                    if (mPermissionRequestCallBack != null) {
                        // Returning true consumes the denial and skips the dialog and the finish;
                        // mIsFirstDenyAppPermission also stays unchanged.
                        boolean isConsume = mPermissionRequestCallBack.onPermissionsDenied();
                        if (isConsume) {
                            return;
                        }
                    }

                    // 如果是第一次询问，告诉原因，再次请求权限
                    if (mIsFirstDenyAppPermission) {
                        DialogBuilder builder = new DialogBuilder(mActivity);
                        Dialog dialog = builder
                                .setTitle(mActivity.getString(R.string.common_prompt))
                                .setContent(mActivity.getString(R.string.permission_writestorage_need_warn))
                                .addButton(new IButton() {
                                    @Override
                                    public String getLabel() {
                                        return mActivity.getString(R.string.dlg_understand);
                                    }

                                    @Override
                                    public boolean isDefault() {
                                        return false;
                                    }

                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        // Asks again, so the next result comes back through this
                                        // same callback.
                                        requestPermission();
                                    }
                                })
                                .build();
                        // Non-cancelable, so the only way out is the button that asks again.
                        dialog.setCancelable(false);
                        dialog.show();
                    } else {
                        // 再次被拒绝，结束当前 Activity
                        mActivity.finish();
                    }
                    // Cleared after either branch. Trace: first denial shows the dialog and sets
                    // false, the button asks again, and a second denial finishes the activity.
                    mIsFirstDenyAppPermission = false;
                    break;
            }
        }
    };
}
