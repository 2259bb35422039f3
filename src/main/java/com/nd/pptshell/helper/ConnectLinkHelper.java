/*
 * Manages the saved PC link records (LinkInfo) stored through LinkInfoDaoUtil: renaming, hiding,
 * listing the visible ones, probing each one's reachability, and starting a connection either from
 * a saved record or by scanning a QR code. Results go back to callers only through mMainHandler,
 * so every callback runs later on the main thread. A quick connect copies the record's fields into
 * ConstantUtils globals and then calls ScanQrUtil.startCreateLink. A QR connect stores its
 * permission callback in mCameraPermissionCallback, so the activity must forward
 * onRequestPermissionsResult to dealRequestPermissionsResult for the scanner to open.
 */
package com.nd.pptshell.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.pptshell.R;
import com.nd.pptshell.callback.Callback0;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.callback.Callback2;
import com.nd.pptshell.collection.util.PcDeviceUtil;
import com.nd.pptshell.common.util.StringUtils;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.dao.LinkInfoDao;
import com.nd.pptshell.daoutil.LinkInfoDaoUtil;
import com.nd.pptshell.socket.ConnectionInspectController;
import com.nd.pptshell.socket.ConnectionInspector;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.PermissionUtils;
import com.nd.pptshell.util.ScanQrUtil;
import com.nd.pptshell.util.ToastHelper;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ConnectLinkHelper {
    /**
     * Intent extra key under which scanFrom is sent to CaptureActivity.
     */
    public static final String IS_FROM_CONN = "isFromConnection";

    /**
     * Sent to the scanner as the IS_FROM_CONN extra; nothing in this class changes it.
     */
    private int scanFrom = 2;

    /**
     * Null until the first connectLinkByQrCode call, so permission results that arrive before then
     * are dropped; each new QR request replaces it.
     */
    private PermissionUtils.OnPermissionRequestCallBack mCameraPermissionCallback;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread even when a method is
     * called from a background thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 重命名链接
     */
    public void renameLink(final LinkInfo linkInfo, String newName, final Callback0 callback) {
        // newName must not be null, since its length is read before anything else; the whole range
        // is passed, so finalName is the full name as StringUtils.subStringWithEmoji returns it.
        String finalName = StringUtils.subStringWithEmoji(newName, 0, newName.length());
        if (!TextUtils.isEmpty(finalName)) {
            linkInfo.setPcRemark(finalName);
            LinkInfoDaoUtil.insertLinkInfo(linkInfo);
        } else {
            linkInfo.setPcName(linkInfo.getPcName());
            // An empty name clears the remark instead of storing it, and the save is made with
            // LinkInfoDao.Properties.PcRemark passed along.
            linkInfo.setPcRemark(null);
            LinkInfoDaoUtil.insertLinkInfo(linkInfo, LinkInfoDao.Properties.PcRemark);
        }
        // The event records the PC name with the new name, which is empty when the remark was
        // cleared.
        DataAnalysisHelper.getInstance().eventQuickRename(linkInfo.getPcName(), finalName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * 设置 链接的显示与隐藏
     */
    public void setLinkInfoVisibility(LinkInfo linkInfo, boolean isVisible, final Callback0 callback) {
        // Hiding only sets the flag and saves the record; getVisibleLinkList then leaves it out.
        linkInfo.setIsVisible(isVisible);
        LinkInfoDaoUtil.insertLinkInfo(linkInfo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.call();
                }
            }
        });

        // 删除的数据分析
        if (!isVisible){
            // The analytics name prefers the user's remark and falls back to the PC name.
            String name = linkInfo.getPcRemark();
            if (TextUtils.isEmpty(name)){
                name = linkInfo.getPcName();
            }
            // The id reported is the one from PcDeviceUtil, not a field of the hidden link.
            String id = PcDeviceUtil.getPcDeviceData().getDeviceId();
            DataAnalysisHelper.getInstance().eventQuickDelConn(id, name);
        }
    }

    /**
     * 获得所有可见的链接列表
     */
    public void getVisibleLinkList(Callback1<List<LinkInfo>> callback) {
        List<LinkInfo> list = LinkInfoDaoUtil.getLinkInfoList();
        List<LinkInfo> visibleList = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            LinkInfo linkInfo = list.get(i);
            // A record with no visibility flag counts as visible.
            if (linkInfo.getIsVisible() == null || linkInfo.getIsVisible()) {
                visibleList.add(linkInfo);
            }
        }
        // At most six links are returned: with nine visible records, only the first six in the
        // order getLinkInfoList gives are kept.
        int limitCount = 6;
        if (visibleList.size() > limitCount) {
            visibleList = visibleList.subList(0, limitCount);
        }
        // An effectively final copy is needed for the anonymous Runnable to capture.
        final List<LinkInfo> finalVisibleList = visibleList;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.call(finalVisibleList);
                }
            }
        });

    }

    /**
     * 快速 建立链接
     */
    public void quickConnectLink(Activity activity, LinkInfo linkInfo) {
        // An empty private IP field sets the global to null; otherwise it is split on "&", so
        // "A&B" becomes the array {"A", "B"}.
        if (TextUtils.isEmpty(linkInfo.getPrivateIp())) {
            ConstantUtils.PRIVATE_IP = null;
        } else {
            ConstantUtils.PRIVATE_IP = linkInfo.getPrivateIp().split("&");
        }
        ConstantUtils.PC_ID_V2 = linkInfo.getPublicIp();
        ConstantUtils.BLUETOOTH_MAC = linkInfo.getMac();
        ConstantUtils.PC_ID = linkInfo.getPcId();
        ConstantUtils.REMOTE_HOST_NAME = linkInfo.getPcName();
        ConstantUtils.REMOTE_HOST_NAME_REMARK = linkInfo.getPcRemark();
        ScanQrUtil.startCreateLink(activity, false);
        // The start time and quick-connect flag are set after startCreateLink has been called.
        ConstantUtils.operateBeginTime = System.currentTimeMillis();
        ConstantUtils.isQuickConn = true;
    }

    /**
     * 通过扫描二维码-->建立链接
     */
    public void connectLinkByQrCode(Activity activity, final int connectRequestCode) {
        final Activity permissionActivity;
        // For an embedded child activity the parent both asks for the permission and starts the
        // scanner, so onActivityResult arrives on the parent.
        if (activity.isChild()) {
            permissionActivity = activity.getParent();
        } else {
            permissionActivity = activity;
        }
        if (permissionActivity.isFinishing()) {
            return;
        }
        mCameraPermissionCallback = new PermissionUtils.OnPermissionRequestCallBack() {

            @Override
            public void onPermissionsGranted(int requestCode) {
                // Only code 260 is handled; it must stay equal to the request code passed at the
                // call below.
                switch (requestCode) {
                    case 260:
                        //开启捕捉Activity
                        Intent openCameraIntent = new Intent(permissionActivity, CaptureActivity.class);
                        openCameraIntent.putExtra(IS_FROM_CONN, scanFrom);
                        // The caller's request code travels to the scanner as an extra, while the
                        // scanner itself is started with request code 203.
                        openCameraIntent.putExtra("extra_request_code", connectRequestCode);
                        permissionActivity.startActivityForResult(openCameraIntent, 203);
                        break;
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode) {
                // No toast is shown once the activity is finishing.
                if (permissionActivity.isFinishing()) {
                    return;
                }
                switch (requestCode) {
                    case 260:
                        ToastHelper.showShortToast(permissionActivity, R.string.toast_no_qrcode_permission);
                        break;
                }
            }
        };
        PermissionUtils.requestPermissions(permissionActivity, permissionActivity.getString(R.string.dlg_tv_qrcode_permission),
                mCameraPermissionCallback, 260, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * 在 onRequestPermissionsResult()回调中执行
     */
    public void dealRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is checked inside the callback, so results for other requests are
        // ignored there.
        if (mCameraPermissionCallback != null) {
            PermissionUtils.dealRequestPermissionResult(requestCode, grantResults, mCameraPermissionCallback);
        }
    }

    /**
     * 检测 所有链接是否可用
     * @param callback 检测结果回调，成功与失败都会回调
     */
    public void inspectLinkListConnectable(final Callback2<LinkInfo, Boolean> callback) {
        // A null or empty list returns at once and the callback is never called.
        List<LinkInfo> linkInfoList = LinkInfoDaoUtil.getLinkInfoList();
        if (linkInfoList == null || linkInfoList.isEmpty()) {
            return;
        }
        HashSet<ConnectionInspector> inspectors = new HashSet<>();
        for (final LinkInfo linkInfo : linkInfoList) {
            // Each callback captures its own linkInfo, so every result names the link it belongs
            // to; results arrive in the order inspections finish.
            ConnectionInspector.Callback checkCallback = new ConnectionInspector.Callback() {
                @Override
                public void onSuccess(ConnectionInspector completeInspector) {
                    super.onSuccess(completeInspector);
                    updateConnectable(true);
                }

                @Override
                public void onFail(ConnectionInspector completeInspector) {
                    super.onFail(completeInspector);
                    updateConnectable(false);
                }

                private void updateConnectable(final boolean isConnectable) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null){
                                callback.call(linkInfo, isConnectable);
                            }
                        }
                    });
                }
            };
            ConnectionInspector inspector = new ConnectionInspector(linkInfo, checkCallback);
            inspectors.add(inspector);
        }
        // All inspectors are handed over together after the loop has built one per link.
        ConnectionInspectController.startInspect(inspectors);
    }
    private void runOnUiThread(Runnable runnable){
        mMainHandler.post(runnable);
    }
}
