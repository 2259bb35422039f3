/*
 * Supplies the OCR feature with what it needs from the host app: connection and play-mode state,
 * the current user and organization ids, and actions that send recognized text to the PC or upload
 * a file to the network disk. insertToPpt sends text straight out through TalkWithServer, while
 * connectThenBack instead posts a connect request and caches an insert command. Every remaining
 * on* hook forwards its arguments to DataAnalysisHelper or StatisticalUtil for usage statistics.
 */
package com.nd.pptshell.tools.ocr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nd.pptshell.bean.StatisticaInfo;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.command.Command;
import com.nd.pptshell.event.ConnectRequestEvent;
import com.nd.pptshell.event.ExecuteCommandEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.ocr.dependency.OcrDependency;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.ToolHelper;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.StatisticalUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.android.netdisk.data.bean.MediaTypeCategory;
import com.nd.sdp.android.netdisk.data.bean.ResourceType;
import com.nd.sdp.android.netdisk.data.dao.INetDiskDao;
import com.nd.sdp.android.netdisk.data.factory.NetDiskDaoFactory;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.social3.org.NodeInfo;
import com.nd.social3.org.Org;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Func1;

/**
 * ocr依赖实现类
 */
public class OcrDependencyImpl extends OcrDependency {

    @Override
    public boolean isSupportInsertTextToPc() {
        // Support is looked up in GlobalParams under the OCR_INSERT_TEXT tool version position.
        return GlobalParams.isSupportFunctionForPc(VersionInfo.TOOL_VERSION_POSITION.OCR_INSERT_TEXT);
    }

    @Override
    public boolean isPptInPlayMode() {
        // Returns the shared ConstantUtils.PPT_PLAY_STATUS flag as it stands at call time.
        return ConstantUtils.PPT_PLAY_STATUS;
    }

    @Override
    public boolean isNotConnectPc() {
        return !GlobalParams.isConnected();
    }

    @Override
    public String getUserId() {
        return Long.toString(UCManager.getInstance().getCurrentUserId());
    }

    @Override
    public Observable<String> getOrgId() {
        // The lookup runs inside flatMap, so it happens on each subscription rather than when
        // getOrgId is called. Any exception, including one from a null selected node, is swallowed
        // and the empty string is emitted, so each subscriber receives exactly one value.
        return Observable.just(null)
                .flatMap(new Func1<Object, Observable<String>>() {
                    @Override
                    public Observable<String> call(Object o) {
                        String orgId = "";
                        try {
                            NodeInfo orgNode = Org.getIOrgManager().getSelectedOrgTypeNode();
                            orgId=Long.toString(orgNode.getObjId());
                        } catch (Exception e) {
                        }
                        return Observable.just(orgId);
                    }
                });
    }

    @Override
    public String getOcrComponentId() {
        return "2";
    }

    @Override
    public String getOcrObjectId() {
        return "1";
    }

    /**
     * Posts a connect request with code 1101. It then wraps the text under key "text" in an
     * OCR_INSERT_TEXT command and hands it to ToolHelper.cacheCommandEventExecuteAfterConnect
     * instead of sending it now.
     */
    @Override
    public void connectThenBack(Context context,String text) {
        //发个连接请求
        EventBus.getDefault().post(new ConnectRequestEvent(1101));
        //发个缓存的命令
        Bundle parameter = new Bundle();
        parameter.putString("text",text);
        ToolHelper.cacheCommandEventExecuteAfterConnect(new ExecuteCommandEvent(Command.OCR_INSERT_TEXT, parameter));
    }

    @Override
    public void gotoMainActivityAndOpenMenu(Context context) {
        // Only finishes the given Activity; for any other Context it does nothing.
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }

    @Override
    public void insertToPpt(String text, final ActionCallback callback) {
        // The boolean from sendControlInsertTextOrder alone decides success, and failure is
        // reported with a null message. A null callback is allowed and simply skips reporting.
        boolean isSendOk = TalkWithServer.getInstance().getSendControlPPTOrderHelper().sendControlInsertTextOrder(text);
        if (callback != null) {
            if (isSendOk) {
                callback.onSuccess();
            } else {
                callback.onFailure(null);
            }
        }
    }

    @Override
    public void uploadToNetworkDisk(String filePath, final ActionCallback callback) {
        // Uploads the file as a TXT asset, passing null for the first two arguments. callback is
        // used without a null check, so it must be non-null. Failure and cancel both report
        // onFailure with an empty message, and the exception is not passed on.
        NetDiskDaoFactory.getInstance().getNetDiskDao().syncLocalResourceToNetDisk(
                null, null,
                filePath, ResourceType.ASSETS, MediaTypeCategory.TXT,
                new INetDiskDao.SimpleSyncListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        callback.onSuccess();
                    }
                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure("");
                    }
                    @Override
                    public void onCancel() {
                        callback.onFailure("");
                    }
                });
    }

    /**
     * This hook and the ones after it pass their arguments unchanged to the matching
     * DataAnalysisHelper event.
     */
    @Override
    public void onTakePhoto(int net, int flash, int markLine, long time) {
        DataAnalysisHelper.getInstance().eventOcrTakePhoto(net, flash, markLine, time);
    }

    @Override
    public void onReferenceLineModeChange(int net, int flash, int markLine) {
        DataAnalysisHelper.getInstance().eventOcrReferenceLineModeChange(net, flash, markLine);
    }

    @Override
    public void onFlashModeChange(int net, int flash, int markLine) {
        DataAnalysisHelper.getInstance().eventOcrFlashModeChange(net, flash, markLine);
    }

    @Override
    public void onPickFromGallery() {
        DataAnalysisHelper.getInstance().eventOcrPickFromGallery();
    }

    @Override
    public void onRotateImage(float rotate) {
        DataAnalysisHelper.getInstance().eventOcrRotateImage(rotate);
    }

    @Override
    public void onScrawlImage(float percent, long time) {
        DataAnalysisHelper.getInstance().eventOcrScrawlImage(percent, time);
    }

    @Override
    public void onRecognizeImage(int mode, String words, long time) {
        DataAnalysisHelper.getInstance().eventOcrRecognizeImage(mode, words, time);
    }

    @Override
    public void onEditText(long time) {
        DataAnalysisHelper.getInstance().eventOcrEditText(time);
    }

    @Override
    public void onInsertTextToPPT(int mode, String words, long time) {
        DataAnalysisHelper.getInstance().eventOcrInsertTextToPPT(mode, words, time);
    }

    @Override
    public void onUploadTextToNetDisk(int mode, String words, long time) {
        DataAnalysisHelper.getInstance().eventOcrUploadTextToNetDisk(mode, words, time);
    }

    @Override
    public void onStartOcr() {
        // Logs a StatisticaInfo with code 9987 through StatisticalUtil rather than
        // DataAnalysisHelper.
        StatisticalUtil.getInstance().add(new StatisticaInfo(9987));
    }

    @Override
    public void showToast(Context context, String text) {
        // Messages are always shown as long toasts.
        ToastHelper.showLongToast(context, text);
    }
}
