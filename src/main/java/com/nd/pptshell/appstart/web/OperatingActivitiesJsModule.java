/*
 * Exposes app data and actions to web pages through the JSBridge under the entry name
 * "ppt.activity": the signed-in user's token data, the language and environment info as JSON
 * strings, plus opening URLs, toasts, statistics reporting, and dialog show or close requests
 * relayed as EventBus events. Methods returning data build an insertion-ordered map, serialize it
 * with the base class's toJson and answer "{}" whenever any step throws. Action methods read
 * inputs with optString or optInt, so missing keys become empty strings or 0 rather than errors.
 */
package com.nd.pptshell.appstart.web;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.nd.pptshell.App;
import com.nd.pptshell.LoadUrlActivity;
import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.common.util.CommonToast;
import com.nd.pptshell.event.OptActivityCloseDialogEvent;
import com.nd.pptshell.event.OptActivityShowDialogEvent;
import com.nd.pptshell.fileintertransmission.util.PageCtrl;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 运营活动-jsModule：供页面通过jsbridge调用的api
 */

public class OperatingActivitiesJsModule extends BaseJsModule {

    /**
     * Version string the page reads through getJsModuleVersion.
     */
    private final String MODULE_VERSION = "0";
    /** 模块名称 用于页面中js调用模块 */
    private final String MODULE_NAME = "ppt.activity";

    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

    @Override
    @JsMethod
    public String getJsModuleVersion(INativeContext context, JSONObject param) {
        return MODULE_VERSION;
    }

    /**
     * JSBridge方法：获取用户信息
     *
     * @return {
     * "access_token" : ,
     * "refresh_token" : ,
     * "server_time" : ,
     * "mac_key" : ,
     * "mac_algorithm" : ,
     * "user_id" : ,
     * "user_name" : ,
     * "expires_at" :
     * }
     */
    @JsMethod
    public String getUserInfo(INativeContext context, JSONObject param) {
        try {
            User user = null;
            try {
                // getUserInfo(true) is tried first; if it throws, the stored user from getUser()
                // is used, and if that also throws the page gets "{}".
                user = UsManagerHelper.getUcNotChecked().getCurrentUser().getUserInfo(true);
            } catch (Exception e) {
                try {
                    user = UsManagerHelper.getUcNotChecked().getCurrentUser().getUser();
                } catch (Exception ee) {
                    return EMPTY_OBJECT;
                }
            }
            // Token fields come from the current user's MacToken; a null user or token throws here
            // or below and ends in the outer catch, returning "{}" rather than a partial object.
            CurrentUser currentUser = UsManagerHelper.getUcNotChecked().getCurrentUser();
            MacToken macToken = currentUser.getMacToken();

            String accessToken = macToken.getAccessToken();
            String refreshToken = macToken.getRefreshToken();
            Object serviceTime = currentUser.getServiceTime();
            String macKey = macToken.getMacKey();
            String macAlgorithm = macToken.getMacAlgorithm();
            Object userId = currentUser.getUserId();
            String userName = user.getNickName();
            Object expiresAt = macToken.getExpireAt();
            // LinkedHashMap keeps the keys in the documented order in the JSON output.
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("access_token", accessToken);
            map.put("refresh_token", refreshToken);
            map.put("server_time", serviceTime);
            map.put("mac_key", macKey);
            map.put("mac_algorithm", macAlgorithm);
            map.put("user_id", userId);
            map.put("user_name", userName);
            map.put("expires_at", expiresAt);
            return toJson(map);
        } catch (Exception e) {
        }
        return EMPTY_OBJECT;
    }

    /**
     * JSBridge方法：打开一个网页
     *
     * @param param
     *         {
     *         "url" : web页面的地址
     *         "type" : "default_browser"(在应用内打开) / "system_browser"（纯粹调系统浏览器）
     *         }
     */
    @JsMethod
    public void openUrl(INativeContext context, JSONObject param) {
        try {
            String url = param.optString("url");
            String type = param.optString("type");
            // Both url and type must be non-empty; any type other than the two documented values
            // is silently ignored.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(type)) {
                if (type.equals("default_browser")) {
                    LoadUrlActivity.startActivity(context.getContext(), "", url);
                } else if (type.equals("system_browser")) {
                    PageCtrl.startThirdPartyBrowser(context.getContext(), url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * JSBridge方法：获取语言
     */
    @JsMethod
    public String getLanguage(INativeContext context, JSONObject param) {
        try {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("lang", SwitchLanguageUtil.getCurrentLanguage(context.getContext()));
            return toJson(map);
        } catch (Exception e) {
        }
        return EMPTY_OBJECT;
    }

    /**
     * JSBridge方法：关闭活动原生弹框/弹卡
     */
    @JsMethod
    public void closeDialog(INativeContext context, JSONObject param) {
        // Only posts the event; the dialog is handled by subscribers of the default EventBus, and
        // nothing happens if none is registered.
        EventBus.getDefault().post(new OptActivityCloseDialogEvent());
    }

    /**
     * JSBridge方法：显示活动原生弹框/弹卡
     */
    @JsMethod
    public void showDialog(INativeContext context, JSONObject param) {
        EventBus.getDefault().post(new OptActivityShowDialogEvent());
    }

    /**
     * JSBridge方法：自定义打点
     *
     * @param param
     *         {
     *         "event_id": 200, --打点id
     *         "event_data": {"key1":"value1", "key2":"value2"} --打点数据
     *         }
     */
    @JsMethod
    public void reportStatisticData(INativeContext context, JSONObject param) {
        try {
            // A missing event_id gives 0. When event_data is sent as a JSON object, optString
            // yields its text, which Gson parses into a map:
            // {"event_id":200,"event_data":{"key1":"value1"}} reports id 200 with {key1=value1},
            // and numeric values arrive as Double. Parse errors are printed and nothing is
            // reported.
            int eventId = param.optInt("event_id");
            String eventData = param.optString("event_data");
            Map<String, Object> map = getGson().fromJson(eventData, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            CollectionManager.addFlag(eventId, map, 0L, 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSBridge方法：获取App环境信息
     *
     * @return {
     * "mac_code":"", --mac地址
     * "sdp_app_id":"", --sdp平台分配的appId
     * "level_two_channel_id":"", --二级渠道ID
     * "version_id":"" --版本号ID
     * }
     */
    @JsMethod
    public String getContext(INativeContext context, JSONObject param) {
        try {
            // Colons are stripped from the MAC address, so "AA:BB:CC:DD:EE:FF" becomes
            // "AABBCCDDEEFF"; a null address throws and the page gets "{}".
            String macCode = NetworkUtils.getMacAddress(App.context()).replaceAll(":", "");
            String sdpAppId = ConstantUtils.SDP_APP_ID;
            String levelTwoChannelId = CommonUtils.getInstallChannelId(App.context());
            String versionId = CommonUtils.getCurrentGrayUpdateVerId();

            Map<String, Object> map = new LinkedHashMap<>();
            map.put("mac_code", macCode);
            map.put("sdp_app_id", sdpAppId);
            map.put("level_two_channel_id", levelTwoChannelId);
            map.put("version_id", versionId);
            return toJson(map);
        } catch (Exception e) {
        }
        return EMPTY_OBJECT;
    }

    /**
     * JSBridge方法：app显示toast
     */
    @JsMethod
    public void showToast(INativeContext context, JSONObject param) {
        try {
            String message = param.optString("message");
            // An empty or missing message shows no toast.
            if (!TextUtils.isEmpty(message)) {
                CommonToast.showCustomToast(context.getContext(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
