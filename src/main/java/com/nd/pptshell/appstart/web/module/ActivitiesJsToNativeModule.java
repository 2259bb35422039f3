/*
 * Exposes native app functions to an embedded web page through @JsMethod handlers: user token and
 * device lookups, camera capture, sharing, login, update checks, saving images to the album,
 * native alert dialogs and closing the page. Synchronous handlers build a LinkedHashMap, turn it
 * into a JSON string with the inherited toJson and return "{}" when anything throws. Handlers
 * marked sync = false return nothing and settle the script call later through
 * INativeContext.success or fail, often from callbacks that fire after the method has returned.
 * Handlers that need an Activity take it from context.getActivity().getContext() and do nothing
 * further when that context is not one.
 */
package com.nd.pptshell.appstart.web.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.DialogDelayShowManager;
import com.nd.pptshell.R;
import com.nd.pptshell.appstart.AppConfigManager;
import com.nd.pptshell.appstart.web.BaseJsModule;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.event.OptActivityShowDialogEvent;
import com.nd.pptshell.manager.LoginManager;
import com.nd.pptshell.slidemenu.update.DownLoadService;
import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.thirdLogin.share.ShareCallback;
import com.nd.pptshell.thirdLogin.share.ShareHelper;
import com.nd.pptshell.thirdLogin.share.bean.ShareData;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.CommonUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.FilePathUtils;
import com.nd.pptshell.util.ImageUtils;
import com.nd.pptshell.util.NetworkUtils;
import com.nd.pptshell.util.PhotoHelper;
import com.nd.pptshell.util.ToastHelper;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitiesJsToNativeModule extends BaseJsModule {

    /**
     * Reported to scripts as "version" by getJsModuleVersion; MODULE_NAME is the value
     * getEntryName returns.
     */
    private final int MODULE_VERSION = 1;
    private final String MODULE_NAME = "ppt.activity";

    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

    @Override
    @JsMethod
    public String getJsModuleVersion(INativeContext context, JSONObject param) {
        // Stays "{}" if building or serializing the map throws, so scripts always get a JSON
        // object back; on success the result is {"version":1,"isAllowUpdate":true}.
        String callbackJson = "{}";
        try {
            // LinkedHashMap keeps keys in insertion order, so the fields come out in the order
            // they are put.
            Map data = new LinkedHashMap();
            data.put("version", MODULE_VERSION);
            data.put("isAllowUpdate", true);
            callbackJson = toJson(data);
        } catch (Exception e) {
            // ignore
        }
        return callbackJson;
    }

    @JsMethod
    public String getUserInfo(INativeContext context, JSONObject param) {
        User user = null;
        // First asks for the user info with the true flag; if that throws, the plain getUser()
        // lookup is tried, and only when both throw does the method give up with "{}".
        try {
            user = UsManagerHelper.getUcNotChecked().getCurrentUser().getUserInfo(true);
        } catch (Exception e) {
            try {
                user = UsManagerHelper.getUcNotChecked().getCurrentUser().getUser();
            } catch (Exception e1) {
                // ignore
                return "{}";
            }
        }

        // Token, server time and user id come from the current user's MacToken and CurrentUser,
        // while only the nickname comes from the user object fetched above; any exception here
        // also yields "{}".
        try {
            CurrentUser currentUser = UsManagerHelper.getUcNotChecked().getCurrentUser();
            MacToken macToken = currentUser.getMacToken();
            Map data = new LinkedHashMap();

            data.put("access_token", macToken.getAccessToken());
            data.put("refresh_token", macToken.getRefreshToken());
            data.put("server_time", currentUser.getServiceTime());
            data.put("mac_key", macToken.getMacKey());
            data.put("mac_algorithm", macToken.getMacAlgorithm());
            data.put("user_id", currentUser.getUserId());
            data.put("user_name", user.getNickName());
            data.put("expires_at", macToken.getExpireAt());
            return toJson(data);
        } catch (Exception e) {
            // ignore
        }
        return "{}";
    }

    @JsMethod
    public void showDialog(INativeContext context, JSONObject param) {
        // Returns nothing to the script; the work is left to whatever subscribers of
        // OptActivityShowDialogEvent are registered on the default EventBus.
        EventBus.getDefault().post(new OptActivityShowDialogEvent());
    }

    @JsMethod
    public String getContext(INativeContext context, JSONObject param) {
        String callbackJson = "{}";
        try {
            // Colons are stripped from the MAC address, so "01:23:45:67:89:AB" is sent as
            // "0123456789AB".
            String macCode = NetworkUtils.getMacAddress(App.context()).replaceAll(":", "");

            String levelTwoChannelId = CommonUtils.getInstallChannelId(App.context());

            // Any exception from these lookups leaves the whole answer as "{}" rather than a
            // partial object.
            String versionId = CommonUtils.getCurrentGrayUpdateVerId();

            Map data = new LinkedHashMap();

            data.put("mac_code", macCode);
            data.put("sdp_app_id", ConstantUtils.SDP_APP_ID);
            data.put("level_two_channel_id", levelTwoChannelId);
            data.put("version_id", versionId);

            callbackJson = toJson(data);
        } catch (Exception e) {
            // ignore
        }
        return callbackJson;
    }

    @JsMethod(sync = false)
    public void takePictureBySystemCamera(final INativeContext context, final JSONObject jsonObject) {
        try {

            // If the context is not an Activity, the camera is not opened and neither success nor
            // fail is called.
            Context cont = context.getActivity().getContext();
            if (cont != null && cont instanceof Activity) {
                final Activity activity = (Activity) cont;
                // The file name is the current server time plus ".jpg" and is placed under the
                // album directory; the same name is sent back to the script as "fileName".
                final String fileName = ServerTimeUtils.getRealTime() + ".jpg";
                final String path = FilePathUtils.getAlbumDir() + fileName;
                PhotoHelper.takePhotoBySysCamera(activity, path, PhotoHelper.getPhotoHandler(), new PhotoHelper.OnResultListener() {
                    @Override
                    public void onSuccess(String path) {
                        // 进行图片等比例放缩
                        Bitmap bm = ImageUtils.getBitmapBySize(path, 720, 1080);
                        // Encodes the scaled bitmap at quality 100; the result JSON is
                        // {"code":100,"data":{"base64Data":...,"fileName":...,"size":...}}.
                        String base64Str = ImageUtils.bitmapToBase64(bm, 100);

                        Map jsonResult = new LinkedHashMap();
                        jsonResult.put("code", 100);
                        Map data = new LinkedHashMap();
                        jsonResult.put("data", data);
                        data.put("base64Data", base64Str);
                        data.put("fileName", fileName);
                        // The byte count is read before the bitmap is recycled just below, since a
                        // recycled bitmap should no longer be used.
                        data.put("size", bm.getByteCount());
                        if (!bm.isRecycled()) {
                            bm.recycle();
                        }

                        // The handler looper is quit only after the script has been answered, in
                        // both the success and the failure callback.
                        context.success(toJson(jsonResult));
                        PhotoHelper.quitHandlerLooper();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        Map jsonResult = new LinkedHashMap();
                        // Failures use code 200 with a null data field, matching the shape used
                        // when an exception is caught below.
                        jsonResult.put("code", 200);
                        jsonResult.put("data", null);
                        context.fail(toJson(jsonResult));
                        PhotoHelper.quitHandlerLooper();
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the capture report the same code-200 failure, but
            // this path does not quit the handler looper.
            Map jsonResult = new LinkedHashMap();
            jsonResult.put("code", 200);
            jsonResult.put("data", null);
            context.fail(toJson(jsonResult));
        }
    }

    @JsMethod(sync = false)
    public void share(final INativeContext context, final JSONObject param) {
        Context cont = context.getActivity().getContext();
        if (cont != null && cont instanceof Activity) {
            final Activity activity = (Activity) cont;

            // 分享内容类型，1：链接分享；2：图片分享
            final int dataType = param.optInt("dataType");

            // 分享类型，1：微信好友；2：微信朋友圈
            final ThirdConstants.ShareType finalShareType;
            // Only shareType 1 (WEIXIN) and 2 (WEIXIN_CIRCLE) are accepted; any other value ends
            // in fail("") below.
            final int type = param.optInt("shareType");
            if (type == 1) {//微信好友
                finalShareType = ThirdConstants.ShareType.WEIXIN;
            } else if (type == 2) {//微信朋友圈
                finalShareType = ThirdConstants.ShareType.WEIXIN_CIRCLE;
            } else {
                finalShareType = null;
            }

            // A missing "data" object also ends in fail(""); when the context is not an Activity,
            // the method returns without success or fail.
            if (finalShareType != null) {
                JSONObject data = param.optJSONObject("data");
                if (data != null) {
                    ShareData.Builder builder = ShareData.newBuilder();

                    // Any dataType other than 1 or 2 matches neither case, so a ShareData with
                    // nothing set is still passed to the share call.
                    switch (dataType) {
                        case 1://链接分享
                            if (finalShareType == ThirdConstants.ShareType.WEIXIN) {// 微信好友：标题是title，描述是description
                                builder.title(data.optString("title"));
                                builder.description(data.optString("description"));
                            } else {// 微信朋友圈：标题是description，描述是title
                                builder.title(data.optString("description"));
                                builder.description(data.optString("title"));
                            }
                            builder.url(data.optString("url"));
                            ShareData.Image thumb1 = new ShareData.Image();
                            // Link shares use the app's share icon from AppConfigManager as the
                            // thumbnail instead of an image from the script.
                            thumb1.url = AppConfigManager.getInstance().getShareAppIcon();
                            builder.image(thumb1);
                            break;
                        case 2://图片分享
                            ShareData.Image image = new ShareData.Image();
                            ShareData.Image thumb2 = new ShareData.Image();
                            String base64Data = data.optString("base64Data");

                            Bitmap imgBitmap = ImageUtils.base64ToBitmap(base64Data);
                            // Undecodable base64 fails the call at once, before any share is
                            // started.
                            if (imgBitmap == null) {
                                context.fail("");
                                return;
                            }
                            image.bitmap = imgBitmap;
                            builder.image(image);

                            // The thumbnail is fixed at 200 pixels wide with height scaled to keep
                            // the aspect ratio; for a 1000x1500 image, 200*1500/1000f gives 300,
                            // so the thumbnail is 200x300.
                            int imgWidth = 200;
                            int height = imgBitmap.getHeight(); // 获取高度
                            int width = imgBitmap.getWidth(); // 获取宽度
                            int imgHeight = (int) (imgWidth * height / (float) width); // 等比例算出的高度
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                                    imgBitmap, imgWidth, imgHeight,
                                    true);
                            thumb2.bitmap = scaledBitmap;
                            builder.thumb(thumb2);
                            break;
                    }

                    ShareHelper shareHelper = new ShareHelper(activity);
                    shareHelper.share(finalShareType, builder.build(), new ShareCallback() {
                        @Override
                        public void onStart(ThirdConstants.ShareType share_media) {
                            // The script is told success as soon as sharing starts; onResult and
                            // onCancel do not call back, so a cancelled share still looks
                            // successful to the page.
                            context.success("");
                        }

                        @Override
                        public void onResult(ThirdConstants.ShareType platform) {
                            // empty
                        }

                        @Override
                        public void onError(ThirdConstants.ShareType platform, Throwable t) {
                            // A null throwable yields an empty message rather than a
                            // NullPointerException.
                            context.fail(t == null ? "" : t.getMessage());
                        }

                        @Override
                        public void onCancel(ThirdConstants.ShareType platform) {
                            // empty
                        }

                        @Override
                        public void onAppUnInstall() {
                            if (ThirdConstants.ShareType.WEIXIN == finalShareType ||
                                    ThirdConstants.ShareType.WEIXIN_CIRCLE == finalShareType) {
                                ToastHelper.showCustomToast(activity,
                                        activity.getString(R.string.share_weixin_uninstalled_warn));
                            }
                            // When the target app is missing, a warning toast is shown for the
                            // WEIXIN types and the call fails with "app uninstall".
                            context.fail("app uninstall");
                        }
                    });
                } else {
                    context.fail("");
                }
            } else {
                context.fail("");
            }
        }
    }

    @JsMethod(sync = false)
    public void toLogin(final INativeContext context, final JSONObject jsonObject) {
        try {
            // The login outcome from LoginManager is passed straight through: success("") on
            // login, or fail with the listener's message.
            LoginManager.getInstance().login(context.getContext(), new LoginManager.OnLoginListener() {
                @Override
                public void onSuccess() {
                    context.success("");
                }

                @Override
                public void onFailure(String msg) {
                    context.fail(msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JsMethod(sync = false)
    public void updateSoftware(INativeContext context, JSONObject jsonObject) {
        try {
            Context cont = context.getContext();
            // Without a network a long toast is shown; none of the branches here answers the
            // script with success or fail.
            if (NetworkUtils.isNetConnected(cont)) {
                // The ConstantUtils flags act as update state shared with other code: if a
                // download is already running, the user just sees a toast.
                if (ConstantUtils.UPDATE_IS_DOWNLOADING) {//正在下载中
                    ToastHelper.showShortToast(cont, cont.getString(R.string.updating));
                } else {
                    if (ConstantUtils.UPDATE_FOCUS_IS_DOWNLOADING) {//之前自动升级正在下载
                        // While an automatic update download is in progress, only this flag is set
                        // instead of starting a new check.
                        ConstantUtils.UPDATE_FOCUS_IS_NOTIFY = true;
                    } else {//主动检测升级
                        // Otherwise the flag marks the check as started from settings before
                        // DownLoadService receives the ACTION_START_CHECK intent.
                        ConstantUtils.CHECK_UPDATE_FROM_SETTING = true;
                        Intent intent = new Intent(cont, DownLoadService.class);
                        intent.setAction("com.nd.pptshell.service.DownLoadService.ACTION_START_CHECK");
                        cont.startService(intent);
                    }
                }
            } else {
                ToastHelper.showLongToast(cont, cont.getString(R.string.toast_notwork_disable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JsMethod(sync = false)
    public void saveImage(final INativeContext context, final JSONObject param) {
        try {
            String base64Data = param.optString("base64Data");
            String fileName = param.optString("fileName");

            Bitmap bitmap = ImageUtils.base64ToBitmap(base64Data);

            // Success needs both a decodable bitmap and a non-null path from insertToAlbum; an
            // undecodable string or a failed insert ends in fail("").
            boolean isSuccess = false;
            if (bitmap != null) {
                String path = ImageUtils.insertToAlbum(context.getContext(), bitmap, fileName);
                if (path != null) {
                    isSuccess = true;
                }
            }

            if (isSuccess) {
                context.success("");
            } else {
                context.fail("");
            }
        } catch (Exception e) {
            context.fail(e == null ? "" : e.getMessage());
        }
    }

    @Override
    @JsMethod(sync = false)
    public void showAlterDialog(final INativeContext context, final JSONObject param) {
        try {
            Context context1 = context.getActivity().getContext();
            if (context1 != null && context1 instanceof Activity) {
                final Activity activity = (Activity) context1;
                final String title = param.optString("title");
                final String content = param.optString("content");
                final JSONArray buttonList = param.optJSONArray("buttonList");

                // Dialogs must be built and shown on the UI thread, so the foreground check and
                // the display are posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With the app in the background, the display is handed to
                        // DialogDelayShowManager, keyed by the activity's class, to run later
                        // instead of now.
                        if (App.getApp().isAppInForeground()) {
                            showAlterDialogInner(context, activity, title, content, buttonList);
                        } else {
                            DialogDelayShowManager.getInstance().showDelay(activity.getClass(), new Runnable() {
                                @Override
                                public void run() {
                                    showAlterDialogInner(context, activity, title, content, buttonList);
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在UI线程显示对话框
     *
     * @param context    JS回调对象
     * @param activity   Activity
     * @param title      标题
     * @param content    内容
     * @param buttonList 表示按钮内容的JSONArray，元素为{"text": "按钮文字", "isDefault": true}
     */
    private void showAlterDialogInner(final INativeContext context, Activity activity, String title, String content, JSONArray buttonList) {
        // The dialog is shown only when a title, content or non-empty button list is present;
        // otherwise nothing appears and the script call is never answered.
        boolean isCanShow = false;
        DialogBuilder builder = new DialogBuilder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
            isCanShow = true;
        }

        if (!TextUtils.isEmpty(content)) {
            builder.setContent(content);
            isCanShow = true;
        }

        if (buttonList != null && buttonList.length() > 0) {
            for (int i = 0; i < buttonList.length(); i++) {
                JSONObject buttonObj = buttonList.optJSONObject(i);
                if (buttonObj != null) {
                    final String btnText = buttonObj.optString("text");
                    final boolean isDefault = buttonObj.optBoolean("isDefault");
                    builder.addButton(new IButton() {

                        @Override
                        public String getLabel() {
                            return btnText == null ? "" : btnText;
                        }

                        @Override
                        public boolean isDefault() {
                            return isDefault;
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            // Clicking a button settles the script call: a button marked isDefault
                            // reports success, any other fails. For example, with
                            // [{"text":"OK","isDefault":true},{"text":"Cancel"}], OK gives success
                            // and Cancel gives fail.
                            if (isDefault) {
                                context.success("");
                            } else {
                                context.fail("");
                            }
                        }
                    });
                }
            }
            // A non-empty array enables display even if none of its entries was a JSON object and
            // no button was added.
            isCanShow = true;
        }

        if (isCanShow) {
            Dialog dialog = builder.build();
            // Back and outside touches cannot close the dialog, so only a button click dismisses
            // it and answers the script.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    @JsMethod(sync = false)
    public void finish(INativeContext context, JSONObject jsonObject) {
        try {
            // Closes the page's hosting activity; exceptions are only printed, and no success or
            // fail is sent.
            context.getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
