package com.nd.pptshell.helper;

/**
 * The permission helpers in this package ignore the result of onPermissionsGranted.
 */
public interface PermissionRequestCallBack {

    /**
     * 授权成功时调用
     */
    boolean onPermissionsGranted();

    /**
     * 授权失败时调用
     *
     * return true 表示已处理，不再显示默认的 dialog
     */
    boolean onPermissionsDenied();
}
