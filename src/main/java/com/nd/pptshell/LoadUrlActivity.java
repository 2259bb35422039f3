/*
 * Shows a web page inside a WebContainerDelegate, with a title bar, a progress bar, an error panel
 * with a retry button, and an optional menu of extension items. The static startActivity overloads
 * add menu and title query parameters to the URL, resolve it through the AppFactory route map and
 * launch the activity. onCreate then reads the intent, builds the views, creates the web
 * container, injects the JS modules, sets up the menu and loads the URL. initView must run before
 * initWebView because the web client callbacks use mPbLoadWeb and titleBar. A menu click sends a
 * parameter map to WebPageInfoUtils, and messages that come back through sendMessageToNative with
 * the same code are re-raised as AppFactory events.
 */
package com.nd.pptshell;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.pptshell.bean.UserLogoffEvent;
import com.nd.pptshell.titlebar.TitleBar;
import com.nd.pptshell.tools.collection.DataAnalysisHelper;
import com.nd.pptshell.util.ScreenUtils;
import com.nd.pptshell.appstart.web.IWebViewJsInterface;
import com.nd.pptshell.callback.Callback1;
import com.nd.pptshell.util.StringUtils;
import com.nd.pptshell.util.ToastHelper;
import com.nd.pptshell.util.WebPageInfoUtils;
import com.nd.pptshell.view.adapter.WebMenuPopAdapter;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.appfactory.script.webkit.protocolParse.ProtocolParser;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.webview.WebContainerDelegate;
import com.nd.smartcan.webview.global.CommonConsoleMessage;
import com.nd.smartcan.webview.outerInterface.IHttpRequestInterceptionBean;
import com.nd.smartcan.webview.outerInterface.IMessageFromJsToNative;
import com.nd.smartcan.webview.outerInterface.ISslError;
import com.nd.smartcan.webview.outerInterface.ISslErrorHandler;
import com.nd.smartcan.webview.outerInterface.IWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadUrlActivity extends BaseActivity implements IMessageFromJsToNative, IWebViewJsInterface {

    /**
     * Intent extra key read in initParams; when it is true, onDestroy reports a back-home
     * analytics event.
     */
    public static final String IS_FROM_HOME = "is_from_home";
    /**
     * Put into the map as "code" by processMenuEvent and compared with the incoming code in
     * sendMessageToNative, so both sides of the menu round trip depend on this one value.
     */
    private static final String KEY_CODE = "appFactory.menuItemClickEvent";  //menuItemClickEvent

    protected String url; // 需要加载的URL
    protected WebContainerDelegate mWebDelegate;  //WebView委托类
    protected FrameLayout mWebViewContainer;  //WebView的容器
    protected ProgressBar mPbLoadWeb;  //网页进度加载条
    protected View mExceptionView; // 自定义异常界面
    protected Button mRetryBtn; // 重试按钮
    /**
     * Set by the retry button and cleared in onLoadSuccess, the only place that hides the error
     * panel again.
     */
    protected boolean isRetry;//是否刷新界面
    protected TextView mErrorTextView; // 自定义异常界面——错误提示
    protected ImageView mErrorImageView; // 自定义异常界面——错误图片
    private PopupWindow mMenuWindow;//弹出菜单
    /**
     * True only when initMenu found at least one menu item; while it is true the right button is
     * hidden during loads and shown again after success.
     */
    private boolean isMenuShow;//是否显示弹出菜单
    /**
     * True when the only requested menu id is the share id; the button then runs that item
     * directly instead of opening the popup.
     */
    private boolean isOnlyShareMenu;//是否只显示分享按钮
    protected TitleBar titleBar; // TitleBar标题栏

    private boolean isFromHome; // 是否来自于首页跳转

    /**
     * When non-empty it stays as the title, and setWebviewTitle ignores titles that the page
     * reports.
     */
    protected String mTitleText;  //标题内容
    /**
     * The last page title shown, sent as key_current_title with menu clicks; it stays null when
     * the page never supplied a usable title.
     */
    private String mCurrentTitle; //当前页面的标题

    /**
     * Read from the "menu_ids" extra; null or empty means no menu button is shown.
     */
    private ArrayList<String> mMafMenuIds;

    public LoadUrlActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /*====================================Public Methods==========================================*/

    public static void startActivity(Context context, String title, String url) {
        // Plain launch: not from home, and no share menu is added.
        startActivity(context, title, url, false, false);
    }

    public static void startActivity(Context context, String title, String url, boolean isFromHome, boolean isNeedShare) {
        startActivity(context, title, url, isFromHome, isNeedShare, LoadUrlActivity.class);
    }

    /**
     * As startActivity(context, title, url), opening the page in the given subclass.
     */
    public static void startActivity(Context context, String title, String url, Class<? extends LoadUrlActivity> cls) {
        startActivity(context, title, url, false, false, cls);
    }

    /**
     * A null or empty URL launches nothing. With isNeedShare true and no "_maf_menu_ids" already
     * in the URL, the share menu id is appended, so a menu list already in the URL always wins.
     * The title is appended only when the URL does not already carry "_maf_webview_title".
     */
    private static void startActivity(Context context, String title, String url, boolean isFromHome, boolean isNeedShare,
                                      Class<? extends LoadUrlActivity> cls) {
        if (!TextUtils.isEmpty(url)) {
            Map<String, Object> addParams = new HashMap<>();
            if ((!url.contains("_maf_menu_ids") && isNeedShare)) {//不存在菜单api参数，添加分享参数
                addParams.put("_maf_menu_ids", "ppt101_share_menu_id");
            }
            if (!url.contains("_maf_webview_title")) {
                addParams.put("_maf_webview_title", title);
            }

            // The extended URL is resolved through the AppFactory route map, and the resulting
            // PageUri is written into the intent's extras.
            PageUri pageUri = ProtocolUtils.goPageRoute(StringUtils.appendUrl(url, addParams), AppFactory.instance().getRouteMap());
            Intent intent = new Intent(context, cls);
            intent.putExtra(IS_FROM_HOME, isFromHome);
            WebViewUtils.setStartIntentExtra(context, pageUri, intent);
            // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /*=============================================LifeCycle=======================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_url);
        initParams();
        initView();
        initWebView();
        // initWebView finishes the activity and leaves mWebDelegate null when the container cannot
        // be built; returning here stops initMenu and loadUrl from using it.
        if (mWebDelegate == null) {
            return;
        }
        initMenu();
        loadUrl(url);
    }

    /*==============================================内部方法========================================*/

    /**
     * 初始化参数
     */
    private void initParams() {
        // When the "wantLoadURL" extra is missing, url stays null and that null is what onCreate
        // passes to loadUrl.
        url = getIntent().getStringExtra("wantLoadURL");
        // 从URL中拿参数
        if(!TextUtils.isEmpty(url)){
            ProtocolParser protocolParser = new ProtocolParser(this, url);
            url = WebViewUtils.dealWithMoreInfo(protocolParser.getUrl());
        }

        isFromHome = getIntent().getBooleanExtra(IS_FROM_HOME, false);

        mTitleText = getIntent().getStringExtra("webview_title");
        mMafMenuIds = getIntent().getStringArrayListExtra("menu_ids");
    }

    /**
     * 初始化页面布局
     */
    protected void initView() {
        // The right button stays hidden until initMenu decides that there is a menu.
        titleBar = (TitleBar) findViewById(R.id.titlebar_load_url);
        titleBar.setLeftButtonDrawable(R.drawable.img_back);
        titleBar.showLogo(false);
        titleBar.showRightButton(false);
        titleBar.setTextMatchParent();
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onLeftClick() {
                LoadUrlActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick() {
            }
        });

        // A fixed title is shown at once; otherwise the title comes later through onReceivedTitle.
        if (!TextUtils.isEmpty(mTitleText)) {
            titleBar.setTitle(mTitleText);
        }

        mPbLoadWeb = (ProgressBar) findViewById(R.id.pb_act_auth101);
        mExceptionView = findViewById(R.id.rl_exception);
        mRetryBtn = (Button) findViewById(R.id.btn_retry);
        mErrorTextView = (TextView) findViewById(R.id.tv_visit_error);
        mErrorImageView = (ImageView) findViewById(R.id.iv_visitException);

        // 重试按钮
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Marking a retry makes the next successful load hide the error panel; the
                // progress bar is reset to 0 and shown before the same url is loaded again.
                isRetry = true;
                mPbLoadWeb.setProgress(0);
                mPbLoadWeb.setVisibility(View.VISIBLE);
                loadUrl(url);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // Needs mWebDelegate to exist, so it can only be called after initWebView has succeeded.
        mWebDelegate.getWebView().loadUrl(url);
    }

    /**
     * 初始化WebView
     */
    protected void initWebView() {
        // If construction throws, the user sees a toast and the activity finishes without adding
        // any web view.
        try {
            mWebDelegate = new WebContainerDelegate(this, WebViewConst.isUseX5);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showShortToast(this, R.string.toast_net_can_not_connection);
            finish();
            return;
        }
        // Caching is turned off and pull-to-refresh is disabled on the container.
        mWebDelegate.getWebView().cacheOpen(false);
        mWebDelegate.getWebContainer().setWebViewContainerRefreshEnable(false);

        mWebViewContainer = (FrameLayout) findViewById(R.id.webview_container);
        mWebViewContainer.addView(mWebDelegate.getView());
        mWebDelegate.setWebClient(new IWebView.IWebClient() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onReceivedSslError(String url, ISslErrorHandler handler, ISslError error) {
                // The handler is cancelled, so the page does not load past the certificate error;
                // the progress bar is hidden, but the error panel is not shown.
                if (handler != null) {
                    handler.cancel();
                }

                mPbLoadWeb.setVisibility(View.GONE);

                mWebDelegate.getWebView().stopLoading();
            }

            @Override
            public boolean onConsoleMessage(CommonConsoleMessage consoleMessage) {
                return false;
            }

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
            }

            @Override
            public void onLoadStared(String newUrl) {
                // Defines a global JS function invoke that passes a stringified object to
                // res.invoke. It is defined again on success so it exists on the document that
                // finished loading.
                mWebDelegate.getWebView().evaluateJavascript("javascript:function invoke(obj){ res.invoke(JSON.stringify(obj)); }");
                mPbLoadWeb.setVisibility(View.VISIBLE);
                // While a page loads, the menu button is hidden, and onLoadSuccess shows it again.
                if (isMenuShow) {
                    titleBar.getImageButton().setVisibility(View.GONE);
                }
            }

            @Override
            public void isDoLoading(int progress) {
                // Progress is capped at 100; for example, 120 becomes 100 and 45 stays 45.
                mPbLoadWeb.setProgress(progress > 100 ? 100 : progress);
            }

            @Override
            public boolean onLoadSuccess() {
                // The panel is hidden here only after a retry; a normal load that follows a
                // failure without a retry leaves the panel as it is.
                if (isRetry) {
                    mExceptionView.setVisibility(View.GONE);
                    mWebViewContainer.setVisibility(View.VISIBLE);
                    isRetry = false;
                }
                mWebDelegate.getWebView().evaluateJavascript("javascript:function invoke(obj){ res.invoke(JSON.stringify(obj)); }");
                mPbLoadWeb.setVisibility(View.GONE);

                if (isMenuShow) {
                    titleBar.getImageButton().setVisibility(View.VISIBLE);
                }
                // Subclass hook that runs after the built-in success handling.
                loadSuccess();
                return false;
            }

            @Override
            public void onLoadFail(String url, int errorCode) {
                mPbLoadWeb.setVisibility(View.GONE);
                // The progress bar is hidden first; loadFail then picks the error text and image.
                loadFail(errorCode);
            }

            @Override
            public void doUpdateVisitedHistory(String url, boolean isReload) {

            }

            @Override
            public void onReceivedTitle(String title) {
                setWebviewTitle(title);
            }

            @Override
            public void onReceivedFavicon(Bitmap icon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // The decision whether to override URL loading is handed to WebViewUtils, with
                // this activity's context and web view.
                return WebViewUtils.shouldOverrideUrlLoading(mContext, mWebDelegate.getWebView(), url);
            }

            @Override
            public IHttpRequestInterceptionBean shouldInterceptRequest(View view, String url) {
                return null;
            }

            @Override
            public void onLoadResource(String url) {
            }
        });

        injectJsModules();
    }

    /**
     * Empty hook that subclasses can override; it is called after every successful load.
     */
    protected void loadSuccess() {
    }

    /**
     * 往JS中注入方法
     */
    @SuppressWarnings("unchecked")
    private void injectJsModules() {
        // 注册类级别的Module
        List<IJsModule> jsbridges = JsBridgeManager.getInstance().getJsBridge();
        // Class-level modules: null entries are skipped. An AdapterJsModule injects the module it
        // wraps under the adapter's entry name; any other module is injected as itself.
        if (jsbridges != null) {
            for (IJsModule element : jsbridges) {
                if (element == null) {
                    continue;
                }
                // 若是自定义的Module，直接注入到JS
                if (element instanceof AdapterJsModule) {
                    AdapterJsModule adapterJsModule = (AdapterJsModule) element;
                    mWebDelegate.injectToJs(adapterJsModule.getEntryName(), adapterJsModule.getWantRegisterModule());
                } else {
                    // 若不是自定义的Module
                    mWebDelegate.injectToJs(element.getEntryName(), element);
                }
            }
        }

        // 注册对象级别的Module
        Set<String> set = JsBridgeManager.getInstance().getRegisteredJsClassKeys();
        // Object-level modules: each registered key is injected together with the class name
        // registered for it.
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String myName = iterator.next();
            String myClassName = JsBridgeManager.getInstance().getRegisteredJsClassName(myName);
            mWebDelegate.injectToJs(myName, myClassName);
        }
    }

    /**
     * 初始化菜单
     */
    private void initMenu() {
        // 初始化Menu
        isMenuShow = false;
        // A menu appears only when ids were given and the registry returns at least one item for
        // them.
        if (mMafMenuIds != null && mMafMenuIds.size() > 0) {
            final Map<String, IWebViewMenuItem> menus = JsBridgeManager.getInstance().getExtendMenu(mMafMenuIds);
            if (menus != null && menus.size() > 0) {
                // For example, ids ["ppt101_share_menu_id"] give a share icon whose click runs the
                // item directly, while ids ["a","b"] give the sliding-menu icon, which opens the
                // popup.
                if (mMafMenuIds.size() == 1 && "ppt101_share_menu_id".equals(mMafMenuIds.get(0))) {
                    isOnlyShareMenu = true;
                } else {
                    isOnlyShareMenu = false;
                }
                isMenuShow = true;
                titleBar.showRightButton(true);
                titleBar.setRightButtonLevel(TitleBar.ButtonType.ImageType);
                titleBar.getImageButton().setImageResource(isOnlyShareMenu ? R.drawable.img_share : R.drawable.btn_slidingmenu);
                titleBar.getImageButton().setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        if(isOnlyShareMenu) {
                            // The map's values are copied to a list to take the first one.
                            List<IWebViewMenuItem> list = new ArrayList<>(menus.values());
                            processMenuEvent(list.get(0));
                        }else{
                            showMenuWindow(menus);
                        }
                    }
                });
            }
        }
    }

    /**
     * WebView加载失败
     *
     * @param errorcode errorcode
     */
    protected void loadFail(int errorcode) {
        // With no network, the network-failure image is shown. Otherwise error code -14 gets its
        // own image, and every other code gets the generic visit-fail image; both of these cases
        // use the same load-fail text.
        Logger.w("loadFail", "errorcode=" + errorcode);

        if (!WebViewUtils.isNetworkConnected(this)) {
            showErrorImage(R.string.dlg_network_failure, R.drawable.ic_courseware_chapter_net_fail);
        } else {
            if (errorcode == -14) {
                showErrorImage(R.string.appfactory_webview_load_page_fail, R.drawable.ic_file_transfer_file_empty);
            } else {
                showErrorImage(R.string.appfactory_webview_load_page_fail, R.drawable.webcomponent_visit_fail);
            }
        }
    }

    /**
     * 设置WebView加载后的标题
     *
     * @param title title
     */
    public void setWebviewTitle(String title) {
        if (TextUtils.isEmpty(mTitleText)) {
            String url = mWebDelegate.getWebView().getUrl();
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                if (!url.contains(title)) {
                    titleBar.setTitle(title);
                    mCurrentTitle = title;
                }
            }
        }
    }

    /**
     * 显示错误文字和图片
     *
     * @param errStrId    errStrId
     * @param imageResId  imageResId
     */
    private void showErrorImage(int errStrId, int imageResId) {
        // Nothing is changed while the activity is finishing. An id of zero or less leaves the
        // previous text or image in place.
        if (!isFinishing()) {
            mWebViewContainer.setVisibility(View.GONE);
            mExceptionView.setVisibility(View.VISIBLE);
            mRetryBtn.setVisibility(View.VISIBLE);
            if (errStrId > 0) {
                mErrorTextView.setText(getString(errStrId));
            }
            if (imageResId > 0) {
                mErrorImageView.setImageResource(imageResId);
            }
        }
    }

    /**
     * 弹出扩展菜单
     */
    private void showMenuWindow(final Map<String, IWebViewMenuItem> menus) {
        // The popup is built once, on first use, with the menus map passed that time; later calls
        // only show it again.
        if (mMenuWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popwindow_web_menu, null);
            ListView listView = (ListView) view.findViewById(R.id.lv_popupwindow);
            WebMenuPopAdapter menuPopAdapter = new WebMenuPopAdapter(this, menus);
            menuPopAdapter.setOncItemClick(new WebMenuPopAdapter.OnItemClick() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(IWebViewMenuItem item) {
                    processMenuEvent(item);
                    mMenuWindow.dismiss();
                }
            });
            listView.setAdapter(menuPopAdapter);

            // The width is 120dp converted to pixels, and the height wraps the list. With the
            // background set, outside touches allowed and focus enabled, a tap outside the popup
            // closes it.
            mMenuWindow = new PopupWindow(view, ScreenUtils.dip2px(mContext, 120), ViewGroup.LayoutParams.WRAP_CONTENT);
            mMenuWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
            mMenuWindow.setOutsideTouchable(true);
            mMenuWindow.setFocusable(true);
        }
        mMenuWindow.showAsDropDown(titleBar.getImageButton());
    }

    /**
     * 处理Menu点击事件，构造参数后交给WebPageInfoUtils处理
     *
     * @param iMenuItem iMenuItem
     */
    private void processMenuEvent(IWebViewMenuItem iMenuItem) {
        // A null item is ignored. A FULL menu type is passed as FULL, and any other type is passed
        // as BASIC.
        if (iMenuItem != null) {
            WebViewConst.MenuType menuType = iMenuItem.getType();

            Map<String, String> extraInfoMap = new HashMap<>();
            extraInfoMap.put("key_menu_extend_message", iMenuItem.getExtendMsg());
            extraInfoMap.put("key_current_title", mCurrentTitle);
            extraInfoMap.put("key_menu_click_event_name", iMenuItem.getClickEventName());
            extraInfoMap.put("key_current_url", mWebDelegate.getWebView().getUrl());
            if (WebViewConst.MenuType.FULL.equals(menuType)) {
                extraInfoMap.put("key_menu_parameter_type", WebViewConst.MenuType.FULL.toString());
            } else {
                extraInfoMap.put("key_menu_parameter_type", WebViewConst.MenuType.BASIC.toString());
            }
            extraInfoMap.put("code", KEY_CODE);
            // The map, including the current URL and title, is handed to WebPageInfoUtils together
            // with the web view.
            WebPageInfoUtils.getPageInfoExt(mContext, mWebDelegate.getWebView(), extraInfoMap);
            Logger.i(TAG, "转到webView-wrapper，构造需要自定义的参数。");
        }
    }

    @Override
    public void sendMessageToNative(final String code, final String param) {
        // Both code and param must be non-empty; codes other than KEY_CODE are ignored.
        if (ProtocolUtils.isEmpty(code) || ProtocolUtils.isEmpty(param)) {
            Logger.w(TAG, "sendMessageToNative：code 或 param 为空！");
            return;
        }

        if (code.equals(KEY_CODE)) {
            //处理扩展菜单项的点击事件
            dealWithMenuItemClickEvent(param);
        }
    }

    /**
     * 处理菜单点击事件
     */
    private void dealWithMenuItemClickEvent(String param) {
        if (ProtocolUtils.isEmpty(param)) {
            Logger.w(TAG, "dealWithMenuItemClickEvent：param 为空！");
            return;
        }

        // 字符串Param 转 JSON
        JSONObject paramJson;
        // A param that is not valid JSON is logged and dropped, and no event is fired.
        try {
            paramJson = new JSONObject(param);
        } catch (JSONException e) {
            Logger.e(TAG, "param转JSON 失败: " + e.getMessage() + ", param content: " + param);
            return;
        }

        // 自定义map
        MapScriptable paramMap =  new MapScriptable<>();

        // 获得JSON 的 key 枚举
        Iterator<String> iterator = paramJson.keys();
        // Every JSON key is copied as a string; a key whose value cannot be read as a string is
        // stored with null.
        while (iterator.hasNext()) {
            String key = iterator.next();

            String value = null;
            try {
                value = paramJson.getString(key); //在json中取值
            } catch (JSONException e) {
                Logger.e(TAG, "在paramJson中取值失败: " + e.getMessage());
            }
            paramMap.put(key, value);
        }

        // Read from the same JSON; when the key is absent, eventName stays null.
        String eventName = null;
        try {
            eventName = paramJson.getString("key_menu_click_event_name"); //在json中取eventName
        } catch (JSONException e) {
            Logger.e(TAG, "在paramJson中取eventName失败: " + e.getMessage());
        }

        // 触发事件，发送给AppFactory框架内的侦听者
        AppFactory.instance().getIApfEvent().triggerEventSync(this, eventName, paramMap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed;
        // The back key first steps back through the web history; only when there is no history
        // does the activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebDelegate.getWebView().canGoBack()) {
            mWebDelegate.getWebView().goBack();
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the case where initWebView finished early without creating a
        // delegate.
        if (mWebDelegate != null && mWebDelegate.getWebView() != null) {
            mWebDelegate.getWebView().destroy();
        }
        super.onDestroy();

        //数据分析
        if (isFromHome) {
            DataAnalysisHelper.getInstance().getNormalDataHelper().eventBackHome();
        }
    }

    @Override
    public void onBackPressed() {
        // The title bar's left button also comes here, so both back paths notify the host.
        super.onBackPressed();
        // The user left the page: the host is told, e.g. to close what the page controls.
        if (mOnPageCallback != null) {
            mOnPageCallback.onActivityFinish();
        }
    }

    /**
     * Runs a script in the page (the native-to-JS modules call the page this way); the result,
     * when asked for, comes back on the callback.
     */
    @Override
    public void evaluateJavascript(String script, final Callback1<String> resultCallback) {
        // Nothing runs if there is no web view. The callback is optional and gets the value
        // exactly as the web view delivers it.
        if (mWebDelegate != null && mWebDelegate.getWebView() != null) {
            mWebDelegate.getWebView().evaluateJavascript(script, new android.webkit.ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (resultCallback != null) {
                        resultCallback.call(value);
                    }
                }
            });
        }
    }

    /**
     * What the host of a page does when the user leaves it.
     */
    public interface OnPageCallback {
        void onActivityFinish();
    }

    /**
     * Holds a single callback; each set replaces the previous one, and setting null stops the
     * notification.
     */
    private OnPageCallback mOnPageCallback;

    public void setOnPageCallback(OnPageCallback onPageCallback) {
        mOnPageCallback = onPageCallback;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Runs on the main thread and closes the page when a UserLogoffEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogoffEvent event) {
        finish();
    }

}
