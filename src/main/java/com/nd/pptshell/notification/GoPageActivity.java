package com.nd.pptshell.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 应用通知栏点击事件处理中枢
 */
public class GoPageActivity extends NavigateActivity {

    private static final String EXTRA_URI = "uri";

    private final String PROTOCOL_HTTP = "http://";

    private final String PROTOCOL_EVENT = "event://";

    public GoPageActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onNavigate() {
        String uri = getIntent().getStringExtra(EXTRA_URI);
        if (!TextUtils.isEmpty(uri)) {

            PageUri pageUri = new PageUri(uri);
            uri = TextUtils.isEmpty(pageUri.getProtocol()) ? PROTOCOL_HTTP + uri : uri;
            if (uri.startsWith(PROTOCOL_EVENT)) {
                // 事件类型：查询参数作为事件参数传递
                String event = getHostPath(uri);
                Map<String, String> param = getUriParams(uri);
                MapScriptable mapScriptable = new MapScriptable();
                mapScriptable.putAll(param);
                AppFactory.instance().getIApfEvent().triggerEvent(this, event, mapScriptable);
            } else {
                // 跳转类型
                boolean isValid = AppFactory.instance().getIApfPage().isValidPageUrl(uri);
                // An invalid page URI is dropped without any feedback; the activity still finishes
                // afterwards.
                if (isValid) {
                    AppFactory.instance().getIApfPage().goPage(this, uri);
                }
            }
        }
    }

    /**
     * 获取URL的主机和截取路径
     *
     * @param strUri url
     * @return 主机+路径
     */
    private String getHostPath(@NonNull String strUri) {
        String hostPath = null;
        try {
            Uri uri = Uri.parse(strUri);
            String host = uri.getHost();
            String path = uri.getPath();
            hostPath = host + path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hostPath;
    }

    /**
     * 获取URL的查询参数
     *
     * @param strUri url
     * @return Map集合
     */
    private Map<String, String> getUriParams(@NonNull String strUri) {
        // Returns an empty map, never null, when there is no query or parsing fails. A repeated
        // key appears once, keeping the first value that getQueryParameter returns.
        Map<String, String> param = new HashMap<>();
        try {
            Uri uri = Uri.parse(strUri);
            Set<String> params = uri.getQueryParameterNames();
            if (params != null) {
                for (String key : params) {
                    String value = uri.getQueryParameter(key);
                    param.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 获取通知栏显示后的PendingIntent打开目标Page的intent
     *
     * @param context 应用上下文
     * @param uri     uri
     * @return intent
     */
    public static Intent getNotificationIntent(Context context, String uri) {
        Intent intent = new Intent(context, GoPageActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        // NEW_TASK is needed because the intent may be started from a non-activity context, such
        // as the application context behind a PendingIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置启动模式为新任务
        return intent;
    }

}
