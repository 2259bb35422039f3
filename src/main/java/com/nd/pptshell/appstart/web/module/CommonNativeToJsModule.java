/*
 * Sends calls from native code into the web page by evaluating "javascript:" scripts on
 * window.pptH5Api through IWebViewJsInterface.evaluateJavascript. Each call first evaluates
 * "<function>!=undefined" and invokes the function only when that check returns the string "true",
 * so pages without the function are skipped. RandomNativeToJsModule reuses the prefix helper, the
 * existence check and these constants.
 */
package com.nd.pptshell.appstart.web.module;

import com.nd.pptshell.appstart.web.IWebViewJsInterface;
import com.nd.pptshell.callback.Callback1;

public class CommonNativeToJsModule {

    protected static final String MODULE_NAME = "window.pptH5Api";
    protected static final String EMPTY_OBJECT = "{}";

    /**
     * 给javascript语句追加前缀
     *
     * @param jsContent js语句
     * @return 返回完整的JS语句
     */
    protected static String appendScriptPrefix(String jsContent) {
        // Prefixing "javascript:" turns a plain expression into a script string handed to
        // evaluateJavascript.
        return "javascript:" + jsContent;
    }

    /**
     * 判断对象中是否存在某个方法
     *
     * @param targetMethodName 方法名
     */
    protected static void hasTargetMethod(String targetMethodName, IWebViewJsInterface webViewJsInterface, final Callback1<Boolean> callback1) {
        // If either argument is null nothing is evaluated and callback1 is never called.
        if (webViewJsInterface != null && callback1 != null) {
            String scriptContent = appendScriptPrefix(targetMethodName + "!=undefined");
            webViewJsInterface.evaluateJavascript(scriptContent, new Callback1<String>() {
                @Override
                public void call(String s) {
                    // Only the exact result "true" counts as present; "false", "null" or any other
                    // string means the function is missing.
                    callback1.call("true".equals(s));
                }
            });
        }
    }

    /**
     * 通知Web消费掉返回键的返回事件
     *
     * @param webViewJsInterface WebView
     * @param callback           Web是否消费了返回键事件
     */
    public static void consumeBack(IWebViewJsInterface webViewJsInterface, final Callback1<Boolean> callback) {
        hasTargetMethod(MODULE_NAME + ".consumeEvent", webViewJsInterface, new Callback1<Boolean>() {
            @Override
            public void call(Boolean hasTarget) {
                if (hasTarget) {
                    // The page is asked to handle "goBack"; callback receives true only if
                    // consumeEvent returns the string "true", and false both when it returns
                    // anything else and when the function does not exist.
                    String scriptContent = appendScriptPrefix(MODULE_NAME + ".consumeEvent(\"goBack\")");
                    webViewJsInterface.evaluateJavascript(scriptContent, new Callback1<String>() {
                        @Override
                        public void call(String s) {
                            callback.call("true".equals(s));
                        }
                    });
                } else {
                    callback.call(false);
                }
            }
        });
    }

    /**
     * 通知Web当前WebView的可见性发生变化
     *
     * @param visibility         当前可见性：false / true
     * @param webViewJsInterface WebView
     */
    public static void onWindowVisibilityChange(IWebViewJsInterface webViewJsInterface, final boolean visibility) {
        hasTargetMethod(MODULE_NAME + ".onWindowVisibilityChange", webViewJsInterface, new Callback1<Boolean>() {
            @Override
            public void call(Boolean hasTarget) {
                if (hasTarget) {
                    // String.valueOf(false) yields
                    // "window.pptH5Api.onWindowVisibilityChange(false)"; the result is ignored
                    // through the null callback.
                    String scriptContent = appendScriptPrefix(
                            MODULE_NAME + String.format(".onWindowVisibilityChange(%s)", String.valueOf(visibility)));
                    webViewJsInterface.evaluateJavascript(scriptContent, null);
                }
            }
        });
    }

}
