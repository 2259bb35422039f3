/*
 * Handles the parent tool icon on the home screen. A click launches a WeChat mini program with the
 * signed-in user's token data. When nobody is logged in, it first shows a login prompt that
 * launches the mini program after a successful login. It also shows a guide pointing at the tool's
 * icon after the window's next layout pass. All methods are static and work on the caller's
 * Activity. The launch reads the current user and token from UCManager at the moment it runs.
 */
package com.nd.pptshell.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nd.ppt.guide.WindowGuide;
import com.nd.ppt.guide.interfaces.GuideViewListener;
import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.RecentlyTool;
import com.nd.pptshell.manager.LoginManager;
import com.nd.pptshell.tab.view.HomeUi;
import com.nd.pptshell.thirdLogin.ThirdConstants;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.tools.collection.UserDataHelper;
import com.nd.pptshell.ui.dialog.DialogBuilder;
import com.nd.pptshell.ui.dialog.IButton;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.MacToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * function: 家长用户中心工具icon相关点击事件处理
 */

public class FamilyToolHelper {

    public FamilyToolHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The WeChat install check comes before the login check, so the user is never asked to log in
     * when the launch could not happen anyway.
     */
    public static void onToolClick(Activity activity) {
        /**
         * 点击家长端工具icon
         * 如果未登录则提示登录
         * 已登录则拉起第三方微信小程序
         */
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!UCUtil.isApkInstalled(activity, "com.tencent.mm")) {
            ToastHelper.showCustomToast(activity, activity.getString(R.string.share_weixin_uninstalled_warn));
            return;
        }
        // Login is decided by App.isLogin, but gotoWeixin checks the UCManager user and token
        // again and only logs when either is missing.
        if (App.isLogin()) {
            gotoWeixin(activity);
        } else {
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setContent(activity.getString(R.string.courseware_dialog_tips_no_login));
            // Cancel button: closes the prompt and records the dismissal with true.
            builder.addButton(new IButton() {
                                  {
                                      if (Boolean.FALSE) {
                                          System.out.println(Hack.class);
                                      }
                                  }

                                  @Override
                                  public String getLabel() {
                                      return activity.getString(R.string.courseware_cancel_login);
                                  }

                                  @Override
                                  public boolean isDefault() {
                                      return false;
                                  }

                                  @Override
                                  public void onClick(Dialog dialog) {
                                      dialog.dismiss();
                                      DataAnalysisHelper.getInstance().getUserDataHelper().eventDismissLoginTipDialog(true);
                                  }
                              }
            );
            // Login button, marked as the default. The mini program opens only from the login
            // success callback, and a failed login does nothing.
            builder.addButton(new IButton() {
                                  {
                                      if (Boolean.FALSE) {
                                          System.out.println(Hack.class);
                                      }
                                  }

                                  @Override
                                  public String getLabel() {
                                      return activity.getString(R.string.courseware_login);
                                  }

                                  @Override
                                  public boolean isDefault() {
                                      return true;
                                  }

                                  @Override
                                  public void onClick(Dialog dialog) {
                                      dialog.dismiss();
                                      LoginManager.getInstance().login(activity, new LoginManager.OnLoginListener() {
                                          {
                                              if (Boolean.FALSE) {
                                                  System.out.println(Hack.class);
                                              }
                                          }

                                          @Override
                                          public void onSuccess() {
                                              gotoWeixin(activity);
                                          }

                                          @Override
                                          public void onFailure(String errorMessage) {
                                          }
                                      });
                                      // Recorded as soon as login starts, with false, without
                                      // waiting for the login result.
                                      DataAnalysisHelper.getInstance().getUserDataHelper().eventDismissLoginTipDialog(false);
                                  }
                              }
            );
            builder.build().show();
            // The show event is recorded after the dialog is shown and is tagged with the family
            // tool entrance.
            DataAnalysisHelper.getInstance().getUserDataHelper().eventShowLoginTipDialog(UserDataHelper.LoginTipEntrance.FAMILY_TOOL);
        }
    }

    public static void showFamilyGuide(final Activity activity, HomeUi homeUi) {
        // 等布局完成后再显示家长端工具的引导
        final View targetView = homeUi.getToolViewById(RecentlyTool.Type.FamilyTool.ordinal());
        if (targetView == null || activity == null || activity.isFinishing()) {
            return;
        }
        // The listener hangs on the decor view, so the guide is placed only after a layout pass,
        // when the icon has its final position.
        final ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onGlobalLayout() {
                // When the activity is finishing at layout time, the listener is neither removed
                // nor acted on.
                if (!activity.isFinishing()) {
                    // The listener removes itself before showing the guide, so each call shows the
                    // guide at most once and not on every later layout. The removal method was
                    // renamed in API 16, hence the version branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    WindowGuide.showFamilyGuide(activity, targetView, new GuideViewListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onRemove() {
                        }
                    });
                }
            }
        });
    }

    /**
     * 跳转第三方微信小程序
     *
     * @param context 上下文
     */
    private static void gotoWeixin(Context context) {
        final String APP_ID = ThirdConstants.WEIXIN_APP_KEY; // 填应用AppId
        // A fresh WeChat API handle is created on every call, using the app key from
        // ThirdConstants.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        // Both a current user and a MAC token are required; if either is missing, the method logs
        // and returns without launching.
        if (UCManager.getInstance().getCurrentUser() == null) {
            Log.d("@@@@@@", "跳转小程序失败===>未登录");
            return;
        }
        MacToken macToken = UCManager.getInstance().getCurrentUser().getMacToken();
        if (macToken == null) {
            Log.d("@@@@@@", "跳转小程序失败===>macToken为空");
            return;
        }
        // A null expiry gives a null string here, which string concatenation then writes into the
        // path as the text "null".
        String expireAt = parseDate2Str(macToken.getExpireAt());
        long userId = UCManager.getInstance().getCurrentUserId();
        String accessToken = macToken.getAccessToken();
        String macKey = macToken.getMacKey();

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";  // 填小程序原始id
        // The mini program page receives the expiry, user id, access token and MAC key as query
        // parameters, appended as they are.
        req.path = "parents/pages/index/index?direct=0&roleType=1&expires_at=" + expireAt +
                "&user_id=" + userId + "&access_token=" + accessToken + "&mac_key=" + macKey;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Always targets the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // The request is handed to WeChat, and its return value is ignored.
        api.sendReq(req);
    }

    /**
     * 格式化日期
     *
     * @param date 日期对象
     * @return 将日期以"yyyy-MM-dd'T'HH:mm:ss.SSSZ"样式格式化显示
     */
    private static String parseDate2Str(Date date) {
        String ret;
        if (date == null) {
            ret = null;
        } else {
            // A new formatter is built on each call. The pattern yields local time with
            // milliseconds and a numeric zone offset such as +0800.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            ret = sdf.format(date);
        }
        return ret;
    }

}
