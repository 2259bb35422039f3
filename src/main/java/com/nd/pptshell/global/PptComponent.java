/*
 * Acts as the app's component in the AppFactory framework. onInit switches the language, runs App
 * setup, registers with EventBus and injects the web JS modules. afterInitByAsyn then registers
 * for AppFactory events and adds the share menu. goPage and getPage turn page names into activity
 * starts or a forced logoff. The SubscribeEvent methods handle customer-service web IM events and
 * share clicks, and the EventBus subscriber posts a net-disk logout when the user is found logged
 * out. onDestroy unregisters from both buses.
 */
package com.nd.pptshell.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nd.pptshell.App;
import com.nd.pptshell.R;
import com.nd.pptshell.appstart.web.OperatingActivitiesJsModule;
import com.nd.pptshell.appstart.web.module.RandomRollCallJsToNativeModule;
import com.nd.pptshell.bean.UserLogoffEvent;
import com.nd.pptshell.commonsdk.bean.RefreshUserLogin;
import com.nd.pptshell.commonsdk.utils.InvalidTokenHelper;
import com.nd.pptshell.event.FeedbackMsgReadEvent;
import com.nd.pptshell.eventbus.AppFactoryEventBus;
import com.nd.pptshell.eventbus.SubscribeEvent;
import com.nd.pptshell.guide.GuideActivity;
import com.nd.pptshell.newui.HomeTabContainerActivity;
import com.nd.pptshell.notice.H5NoticeJsModule;
import com.nd.pptshell.notice.NoticeHelper;
import com.nd.pptshell.share.SocialShareHelper;
import com.nd.pptshell.slidemenu.feedback.WebIMRequest;
import com.nd.pptshell.slidemenu.feedback.WebIMResponse;
import com.nd.pptshell.tab.TabType;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.PreferenceUtil;
import com.nd.pptshell.util.SwitchLanguageUtil;
import com.nd.pptshell.util.ToastHelper;
import com.nd.sdp.android.netdisk.event.NetDiskLogoutEvent;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.common.MenuBean;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.view.tabcomponent.SwitchTabPageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.schedulers.Schedulers;

public class PptComponent extends ComponentBase {
    /**
     * These names are matched against PageUri.getPageName in goPage and getPage.
     */
    public static final String PAGE_MAIN = "home";
    public static final String PAGE_LAUNCH = "launch_page";
    public static final String LOGOFF = "logoff";
    public static final String SHARE_MENU_ID = "ppt101_share_menu_id";
    /**
     * The same string is the share menu's click event name and the event that onShareClickEvent
     * subscribes to, so a menu click reaches that handler.
     */
    public static final String SHARE_MENU_EVENT = "ppt101_share_menu_click_event";
    private static final String Tag = "PptComponent";
    /**
     * This is the application context, set in onInit; getMainClass and the web IM error toast read
     * it, and it is null before onInit.
     */
    private Context sContext;
    @Override
    public void onInit() {
        sContext = getContext().getApplicationContext();
        SwitchLanguageUtil.changeLanguage(sContext);
        Log.d("PptComponent######", "onInit");
        GlobalParams.fromOtherAppLaunch = false;
        App.getApp().onCreate();
        // The isRegistered check keeps a repeated onInit from registering twice, which EventBus
        // rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AppFactory.instance().getIApfJs().injectJsModule(new H5NoticeJsModule());
        NoticeHelper.updateNoticeLightComponent();
        AppFactory.instance().getIApfJs().injectJsModule(new OperatingActivitiesJsModule());
        // the roll-call page's bridge (ppt.randomPicker), injected into every web page like the two above
        AppFactory.instance().getIApfJs().injectJsModule(new RandomRollCallJsToNativeModule());
    }

    @Override
    public void afterInit() {
        super.afterInit();
    }


    @Override
    public void afterInitByAsyn() {
        try{
            // Registration errors are caught and printed so that the share menu still gets
            // registered.
            AppFactoryEventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        initShareMenu();
    }

    @Override
    public void onDestroy() {
        AppFactoryEventBus.getDefault().unRegister(this);
        // AppFactoryEventBus is unregistered unconditionally, but EventBus only when registered,
        // since unregistering an unknown subscriber is not guaranteed to be harmless.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void goPage(Context context, PageUri pageUri) {
        Log.d("PptComponent######", "goPage:" + pageUri.getPageName() + "URL:" + pageUri.getPageUrl());
        // Names are matched exactly, and unknown names do nothing. Logoff clears the login flag,
        // forces the account logout, blanks the last account, then posts UserLogoffEvent and
        // switches to the MINE tab.
        if(PAGE_MAIN.equals(pageUri.getPageName())){
            HomeTabContainerActivity.start(context);
        }else if(PAGE_LAUNCH.equals(pageUri.getPageName())){
            startLaunch(context);
        }else if(LOGOFF.equals(pageUri.getPageName())){
            App.setLogin(false);
            UCManager.getInstance().logoutForce();
            App.setLastAccount("");
            EventBus.getDefault().post(new UserLogoffEvent());
            EventBus.getDefault().post(new SwitchTabPageEvent(TabType.MINE.cls,null));
        }

    }

    @Override
    public PageWrapper getPage(Context context, PageUri pageUri) {
        Log.d("PptComponent######", "getPage:" + pageUri.getPageName() + "URL:" + pageUri.getPageUrl());
        // Here home matches ignoring case, so "HOME" opens the home screen through getPage but not
        // through goPage. The method always returns null; the navigation happens as a side effect.
        if(PAGE_MAIN.equalsIgnoreCase(pageUri.getPageName())){
            HomeTabContainerActivity.start(context);
        }else if(PAGE_LAUNCH.equals(pageUri.getPageName())){
            startLaunch(context);
        }
        return null;
    }


    private void startLaunch(Context context){
        Class<?> clsMain = getMainClass();
        // The home activity is opened through its own start helper; any other class, the guide on
        // first launch, gets a plain Intent.
        if(clsMain == HomeTabContainerActivity.class){
            HomeTabContainerActivity.start(context);
            return;
        }
        Intent ll = new Intent(context,clsMain);
        context.startActivity(ll);
    }

    private Class<?> getMainClass(){
        // A missing key reads as true. The key is written false at once, so the guide is chosen
        // only once, and a second call in the same run also resets both global first-entry flags
        // to false.
        boolean isFirstLaunch = PreferenceUtil.getValue(sContext, "is_first_launch", true);
        ConstantUtils.firstEntryImageContrast = isFirstLaunch;
        GlobalParams.isFirstEntry = isFirstLaunch;
        Class<?> clazz = null;
        if(isFirstLaunch){
            PreferenceUtil.setValue(sContext, "is_first_launch", false);
            clazz = GuideActivity.class;
        } else {
            clazz = HomeTabContainerActivity.class;
        }

        return clazz;
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener listener) {
        // This only logs the URL; listener is never called.
        Log.e("PageUri", pageUri.getPageUrl());
    }

    @Override
    public void loginEvent(MapScriptable user) {
        super.loginEvent(user);
        Log.e("loginEvent", "loginEvent");
    }

    private void initShareMenu(){
        MenuBean shareMenu = new MenuBean();
        shareMenu.setMenuId(SHARE_MENU_ID);
        shareMenu.setMenuName(getContext().getString(R.string.global_share));
        shareMenu.setMenuIcon(getContext().getResources().getDrawable(R.drawable.img_share));
        shareMenu.setOnClickEventName(SHARE_MENU_EVENT);
        shareMenu.setType(WebViewConst.MenuType.FULL);
        AppFactory.instance().getIApfH5().registerWebViewMenu(shareMenu);
    }

    @SubscribeEvent(event = "customer-service-web-im-loaded")
    public MapScriptable onWebIMLoadedEvent(SmcContext context, MapScriptable data) {
        // The request runs on the io scheduler, and the handler returns null at once without
        // waiting for the result.
        WebIMRequest.getInstance().getMessageResult()
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<WebIMResponse>() {
                    @Override
                    public void onCompleted() {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        InvalidTokenHelper.isThrowTokenInvalid(e);
                        // The error is first passed to the invalid-token check; a "USER_NO_LOGIN"
                        // message additionally shows the not-logged-in toast.
                        if ("USER_NO_LOGIN".equals(e.getMessage())) {
                            ToastHelper.showShortToast(sContext, R.string.notlogin);
                        }
                        // String.valueOf turns a missing message into "null" text.
                        Log.e("WEBIM",String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onNext(WebIMResponse webIMResponse) {
                        // Result 1 logs success and 2 logs failure; other values log nothing.
                        if (webIMResponse.result == 1) {
                            Log.e("WEBIM","Success");
                        } else if (webIMResponse.result == 2) {
                            Log.e("WEBIM","failed");
                        }
                    }
                });
        return null;
    }

    /**
     * 客服聊天界面关闭时跳转到首页
     */
    @SubscribeEvent(event = "customer-service-web-im-to-close-page")
    public MapScriptable onWebIMClosePageEvent(SmcContext context, MapScriptable data) {
        // Nothing happens when there is no top activity or its reference is empty.
        if (App.getApp().getTopActivity() != null && App.getApp().getTopActivity().get() != null) {
            Activity webViewAct = App.getApp().getTopActivity().get();
            HomeTabContainerActivity.start(webViewAct);
            // 反馈按钮小红点设置状态
            FeedbackMsgReadEvent event = new FeedbackMsgReadEvent(true);
            // A sticky post keeps the event, so subscribers that register later still receive the
            // read state.
            EventBus.getDefault().postSticky(event);
            // 验证一下登录状态
            InvalidTokenHelper.validateLogin();
        }
        return null;
    }

    @SubscribeEvent(event = "ND_WEB_IM_EVENT_TRACKING")
    public MapScriptable onWebIMTrackingEvent(SmcContext context, MapScriptable data) {
        DataAnalysisHelper.getInstance().getWebIMDataHelper().dispatch(data);
        return null;
    }

    //AppFactory传过来的事件，分享具体内容
    @SubscribeEvent(event = SHARE_MENU_EVENT)
    public MapScriptable onShareClickEvent(SmcContext context, MapScriptable params) {
        // Each value starts empty and is replaced only by a non-null entry; values are cast to
        // String, so a non-string entry throws ClassCastException.
        String currentUrl = "";
        String shareTitle = "";
        String shareDesc = "";
        String shareIcon = "";
        if(params.get("key_current_url") != null){
            currentUrl = (String)params.get("key_current_url");
        }

        if(params.get("shareTitle") != null){
            shareTitle = (String)params.get("shareTitle");
        }

        if(params.get("shareDesc") != null){
            shareDesc = (String)params.get("shareDesc");
        }

        if(params.get("shareIcon") != null){
            shareIcon = (String)params.get("shareIcon");
        }

        // The fallback keys apply only when the primary value is empty. For example, shareTitle ""
        // with key_current_title "Lesson" shares as "Lesson"; likewise description backs up
        // shareDesc and image backs up shareIcon.
        if(TextUtils.isEmpty(shareTitle)){
            if(params.get("key_current_title") != null){
                shareTitle = (String)params.get("key_current_title");
            }
        }

        if(TextUtils.isEmpty(shareDesc)){
            if(params.get("description") != null){
                shareDesc = (String)params.get("description");
            }
        }

        if(TextUtils.isEmpty(shareIcon)){
            if(params.get("image") != null){
                shareIcon = (String)params.get("image");
            }
        }

        boolean result = SocialShareHelper.shareWeb(getContext(), shareTitle, shareDesc, currentUrl, shareIcon);
        // A false return from shareWeb shows the share-failed toast.
        if(!result) {
            ToastHelper.showShortToast(getContext(), getContext().getString(R.string.share_failed));
        }

        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshUserLogin event) {
        // The handler runs on the main thread; it signals a net-disk logout only when the login
        // refresh finds the user logged out.
        if(!App.isLogin()) {
            EventBus.getDefault().post(new NetDiskLogoutEvent());
        }
    }
}
