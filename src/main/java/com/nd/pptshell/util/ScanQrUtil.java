/*
 * Parses the text of a scanned QR code into connection details, asks the link service to connect,
 * and shows the scan-failure dialog. handleScanQrResult writes its results into static fields of
 * ConstantUtils (PC_ID, PC_ID_V2, BLUETOOTH_MAC, PRIVATE_IP, REMOTE_HOST_NAME_REMARK, PC_EXT).
 * Those fields keep the last parsed values until the next call. The content is a list of
 * '&'-separated tokens: id, MAC, one or more IPs ended by the token ipfin, then optional pcid, e=
 * and c= parts.
 */
package com.nd.pptshell.util;

import static com.nd.pptshell.util.ConstantUtils.BLUETOOTH_MAC;
import static com.nd.pptshell.util.ConstantUtils.PC_EXT;
import static com.nd.pptshell.util.ConstantUtils.PC_ID;
import static com.nd.pptshell.util.ConstantUtils.PC_ID_V2;
import static com.nd.pptshell.util.ConstantUtils.PRIVATE_IP;
import static com.nd.pptshell.util.ConstantUtils.REMOTE_HOST_NAME_REMARK;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.AppService;
import com.nd.pptshell.R;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.daoutil.LinkInfoDaoUtil;
import com.nd.pptshell.event.StartLinkEvent;
import com.nd.pptshell.localeconfig.bean.PCExt;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.zbar.lib.decode.CaptureActivityHandler;

import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ScanQrUtil {
    private static final String Tag = "ScanQrUtil";

    /**
     * 处理二维码结果
     *
     * @param qrContent 扫描二维码返回的内容
     * @return true:解析成功
     */
    public static boolean handleScanQrResult(String qrContent) {
        //处理二维码内容
        if (TextUtils.isEmpty(qrContent)) {
            android.util.Log.e(Tag, "1无法识别二维码！请扫描101教育PPT电脑端的二维码");
            return false;
        }
        String[] content = qrContent.split("&");
        // Fewer than three tokens cannot hold an id, a MAC and at least a start of the IP list, so
        // such a code is rejected.
        if (content.length >= 3) {
            //pcId
            try {
                if (TextUtils.isEmpty(content[0])) {
                    PC_ID = 0;
                } else {
                    // Parsed as a long and cast to int; an unparsable first token leaves PC_ID at
                    // 0 through the catch below.
                    PC_ID = (int) Long.parseLong(content[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                PC_ID = 0;
            }

            //PC ID v2
            String[] pcIdV2Array = qrContent.split("pcid");
            if (pcIdV2Array.length < 2) {
                PC_ID_V2 = null;
            } else {
                pcIdV2Array =  pcIdV2Array[1].split("&");
                if (pcIdV2Array.length < 2) {
                    PC_ID_V2 = null;
                } else {
                    String pcIdV2Str = pcIdV2Array[1];
                    if (TextUtils.isEmpty(pcIdV2Str)) {
                        PC_ID_V2 = null;
                    } else {
                        PC_ID_V2 = pcIdV2Str;
                    }
                }
            }

            //蓝牙MAC
            if (TextUtils.isEmpty(content[1])) {
                BLUETOOTH_MAC = null;
            } else {
                // The MAC is trimmed and upper-cased with the default locale.
                BLUETOOTH_MAC = content[1].trim().toUpperCase(Locale.getDefault());
            }

            //私有IP
            int secondStartIndex = 0;
            // Counts tokens up to the ipfin marker; if the marker is absent, the count becomes the
            // full token count.
            for (String concent : content) {
                if ("ipfin".equals(concent)) {
                    break;
                }

                secondStartIndex++;
            }

            // The IPs are the tokens from index 2 up to the marker. For "123&mac&ipA&ipB&ipfin",
            // the marker is at index 4, so PRIVATE_IP holds ipA and ipB.
            PRIVATE_IP = new String[secondStartIndex - 2];
            System.arraycopy(content, 2, PRIVATE_IP, 0, secondStartIndex - 2);

            android.util.Log.i(Tag, "PC IP:" + Arrays.toString(PRIVATE_IP));
            // The stored remark is replaced only when a saved link exists for this id; otherwise
            // the previous value remains.
            LinkInfo linkInfo = LinkInfoDaoUtil.getLinkInfoByPcId(PC_ID);
            if (linkInfo != null) {
                REMOTE_HOST_NAME_REMARK = linkInfo.getPcRemark();
            }

            //解析PC-EXT
            long time = System.currentTimeMillis();
            // getValueFromResult returns "" rather than null when a key is missing, so PC_EXT
            // becomes null when neither e= nor c= is present.
            String e = getValueFromResult(content, "e");
            String c = getValueFromResult(content, "c");

            if(TextUtils.isEmpty(e) && TextUtils.isEmpty(c)) {
                PC_EXT = null;
            } else{
                if(e == null) {
                    e = "";
                }

                if(c == null) {
                    c = "";
                }

                // When only one of e and c is present, the other is passed to PCExt as "".
                PCExt pcExt = new PCExt(e, c);
                PC_EXT = pcExt.getJson();
            }

            Log.d("######", "解析EXT：" + PC_EXT + ",耗时：" + (System.currentTimeMillis() - time));
            return true;
        } else {
            android.util.Log.e(Tag, "2无法识别二维码！请扫描101教育PPT电脑端的二维码");
            return false;
        }
    }

    /**
     * Scans from the last token down to index 2, so the id and MAC tokens are never matched and
     * the last occurrence of the key wins. For example, tokens ending in "e=x" give "x" for key
     * "e", and no match gives "".
     */
    private static String getValueFromResult(String[] content, String key) {

        if (TextUtils.isEmpty(key) || content == null || content.length <= 0) {
            return "";
        }

        String prefix = key + "=";

        String value = "";

        for (int i = content.length - 1; i > 1; i--) {
            String tmp = content[i];

            if (TextUtils.isEmpty(tmp)) {
                continue;
            }

            if (!tmp.startsWith(prefix)) {
                continue;
            }

            value = content[i];
            break;
        }

        if (TextUtils.isEmpty(value)) {
            return value;
        }

        if (!value.startsWith(prefix)) {
            return value;
        }

        // Since value starts with prefix, index is 0 here and the substring is everything after
        // "key=".
        int index = value.indexOf(prefix);
        value = value.substring(index + prefix.length());

        return value;
    }

    /**
     * 开始建立连接
     *
     * @param isScanConnect true:扫码连接；false:快速连接
     */
    public static void startCreateLink(Activity activity, boolean isScanConnect) {
        StartLinkEvent.LinkType type;
        if (isScanConnect) {
            type = StartLinkEvent.LinkType.SCAN_CONNECT;
        } else {
            type = StartLinkEvent.LinkType.QUICK_CONNECT;
        }
        // If the service is not running, it is started with extras asking it to link with the
        // chosen type; otherwise the request is posted as a sticky event.
        if (App.getApp().getAppService() == null) {
            Intent startLinkIntent = new Intent(activity, AppService.class);
            startLinkIntent.putExtra("IS_START_LINKING", true);
            startLinkIntent.putExtra("LINK_CONNECT_TYPE", type.getValue());
            activity.startService(startLinkIntent);
        } else {
            // A sticky post is kept by EventBus, so a subscriber that registers after this call
            // still receives it.
            EventBus.getDefault().postSticky(new StartLinkEvent(type));
        }
    }

    /**
     * 显示扫码失败的对话框
     *
     * @param handler 高级模式扫描预览处理器
     */
    public static void showScanFailureDialog(final Activity activity, final CaptureActivityHandler handler) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(activity.getString(R.string.dlg_cannot_scan_qrcode));
        builder.setContent(activity.getString(R.string.dlg_scan_qrcode));
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_return);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                DataAnalysisHelper.getInstance().getGeneralDataHelper().eventDismissScanFailureDialog(); //对话框消失事件
                // Restarting preview and decoding lets scanning resume after the user closes the
                // dialog; without a handler, only the dialog is closed.
                if (handler != null) {
                    handler.restartPreviewAndDecode();
                }
            }
        });

        // The show event is logged after the dialog is displayed, and the dismiss event is logged
        // from the button click.
        Dialog dialog = builder.build();
        dialog.show();

        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventShowScanFailureDialog(); //显示扫描失败对话框事件
    }

    /**
     * 显示扫码失败的对话框
     *
     */
    public static void showScanFailureDialog(final Activity activity) {
        // Same dialog as the handler overload, but closing it does not restart any scanning.
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(activity.getString(R.string.dlg_cannot_scan_qrcode));
        builder.setContent(activity.getString(R.string.dlg_scan_qrcode));
        builder.addButton(new IButton() {
            @Override
            public String getLabel() {
                return activity.getString(R.string.dlg_return);
            }

            @Override
            public boolean isDefault() {
                return true;
            }

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                DataAnalysisHelper.getInstance().getGeneralDataHelper().eventDismissScanFailureDialog(); //对话框消失事件
            }
        });

        Dialog dialog = builder.build();
        dialog.show();

        DataAnalysisHelper.getInstance().getGeneralDataHelper().eventShowScanFailureDialog(); //显示扫描失败对话框事件
    }

}
