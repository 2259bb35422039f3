/*
 * Pushes events about a student list, random picks, search keywords, pick range, pick count,
 * restarting and entering into functions on window.pptH5Api. Each method first checks through
 * hasTargetMethod that the function exists and only then evaluates the call, passing a null
 * callback so the page's return value is ignored. The student-list and result methods insert the
 * caller's string verbatim as the argument, while the keyword, range and count methods wrap their
 * value in a one-key JSON object, for example setRandomNumber(view, 3) evaluates
 * "javascript:window.pptH5Api.setRandomNumber({\"randomNumber\":3})".
 */
package com.nd.pptshell.appstart.web.module;

import com.nd.pptshell.appstart.web.IWebViewJsInterface;
import com.nd.pptshell.callback.Callback1;

import org.json.JSONException;
import org.json.JSONObject;

public class RandomNativeToJsModule extends CommonNativeToJsModule {

    /**
     * 发送班级学生名单列表到Web
     */
    public static void onReceiveStudentList(IWebViewJsInterface webViewJsInterface, final String currentClassInfoStr) {
        // currentClassInfoStr is placed into the script unescaped, so it must already be a valid
        // JavaScript expression such as a JSON text.
        hasTargetMethod(MODULE_NAME + ".onReceiveStudentList", webViewJsInterface, new Callback1<Boolean>() {
            @Override
            public void call(Boolean hasTarget) {
                if (hasTarget) {
                    String scriptContent = appendScriptPrefix(
                            MODULE_NAME + String.format(".onReceiveStudentList(%s)", currentClassInfoStr));
                    webViewJsInterface.evaluateJavascript(scriptContent, null);
                }
            }
        });
    }

    /**
     * 发送抽选结果到Web
     */
    public static void onReceiveRandomResult(IWebViewJsInterface webViewJsInterface, final String rollCallResult) {
        // rollCallResult is likewise inserted as-is, so malformed text produces a script error in
        // the page instead of a call.
        hasTargetMethod(MODULE_NAME + ".onReceiveRandomResult", webViewJsInterface, new Callback1<Boolean>() {
            @Override
            public void call(Boolean hasTarget) {
                if (hasTarget) {
                    String scriptContent = appendScriptPrefix(
                            MODULE_NAME + String.format(".onReceiveRandomResult(%s)", rollCallResult));
                    webViewJsInterface.evaluateJavascript(scriptContent, null);
                }
            }
        });
    }

    /**
     * 向Web发送搜索关键字
     *
     * @param keyWord            搜索关键字
     */
    public static void onReceiveRandomSearchKeyWord(IWebViewJsInterface webViewJsInterface, final String keyWord) {
        hasTargetMethod(MODULE_NAME + ".onReceiveRandomSearchKeyWord", webViewJsInterface, new Callback1<Boolean>() {
            @Override
            public void call(Boolean hasTarget) {
                if (hasTarget) {
                    // If building the JSON throws, the function is still called with "{}" instead
                    // of the keyword object.
                    String jsonStr = EMPTY_OBJECT;
                    try {
                        // Wrapping in JSONObject escapes quotes in the keyword, so "a\"b" becomes
                        // {"searchKeyWord":"a\"b"} and stays valid script.
                        jsonStr = new JSONObject().put("searchKeyWord", keyWord).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String scriptContent = appendScriptPrefix(
                            MODULE_NAME + String.format(".onReceiveRandomSearchKeyWord(%s)", jsonStr));
                    webViewJsInterface.evaluateJavascript(scriptContent, null);
                }
            }
        });
    }

    /**
     * 当退出搜索页面时调用
     */
    public static void onExitSearch(IWebViewJsInterface webViewJsInterface) {
        hasTargetMethod(MODULE_NAME + ".onExitSearch", webViewJsInterface, new Callback1<Boolean>() {
            @Override
            public void call(Boolean hasTarget) {
                if (hasTarget) {
                    // Calls with no arguments; the page only learns that the search view was left.
                    String scriptContent = appendScriptPrefix(
                            MODULE_NAME + ".onExitSearch()");
                    webViewJsInterface.evaluateJavascript(scriptContent, null);
                }
            }
        });
    }

    /**
     * 设置抽取范围
     */
    public static void setRandomRange(IWebViewJsInterface webViewJsInterface, final int randomType) {
        hasTargetMethod(MODULE_NAME + ".setRandomRange", webViewJsInterface, new Callback1<Boolean>() {
            @Override
            public void call(Boolean hasTarget) {
                if (hasTarget) {
                    String jsonStr = EMPTY_OBJECT;
                    try {
                        // randomType is sent as a number, e.g. 2 becomes {"randomType":2}; a JSON
                        // failure falls back to "{}".
                        jsonStr = new JSONObject().put("randomType", randomType).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String scriptContent = appendScriptPrefix(
                            MODULE_NAME + String.format(".setRandomRange(%s)", jsonStr));
                    webViewJsInterface.evaluateJavascript(scriptContent, null);
                }
            }
        });
    }

    /**
     * 设置一次抽取的数量
     */
    public static void setRandomNumber(IWebViewJsInterface webViewJsInterface, final int count) {
        hasTargetMethod(MODULE_NAME + ".setRandomNumber", webViewJsInterface, new Callback1<Boolean>() {
            @Override
            public void call(Boolean hasTarget) {
                if (hasTarget) {
                    String jsonStr = EMPTY_OBJECT;
                    try {
                        // count is sent as {"randomNumber":count}, with "{}" as the fallback if
                        // the object cannot be built.
                        jsonStr = new JSONObject().put("randomNumber", count).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String scriptContent = appendScriptPrefix(
                            MODULE_NAME + String.format(".setRandomNumber(%s)", jsonStr));
                    webViewJsInterface.evaluateJavascript(scriptContent, null);
                }
            }
        });
    }

    /**
     * 再抽一次随机调用
     */
    public static void setRandomRestart(IWebViewJsInterface webViewJsInterface) {
        hasTargetMethod(MODULE_NAME + ".setRandomRestart", webViewJsInterface, new Callback1<Boolean>() {
            @Override
            public void call(Boolean hasTarget) {
                if (hasTarget) {
                    // Triggers another pick with no arguments once the page defines
                    // setRandomRestart.
                    String scriptContent = appendScriptPrefix(
                            MODULE_NAME + ".setRandomRestart()");
                    webViewJsInterface.evaluateJavascript(scriptContent, null);
                }
            }
        });
    }

    /**
     * 进入随机模块
     */
    public static void setEnterRandom(IWebViewJsInterface webViewJsInterface) {
        hasTargetMethod(MODULE_NAME + ".setEnterRandom", webViewJsInterface, new Callback1<Boolean>() {
            @Override
            public void call(Boolean hasTarget) {
                if (hasTarget) {
                    // Sent only after the existence check passes, like every call here; before the
                    // page defines setEnterRandom, the notification is dropped.
                    String scriptContent = appendScriptPrefix(
                            MODULE_NAME + ".setEnterRandom()");
                    webViewJsInterface.evaluateJavascript(scriptContent, null);
                }
            }
        });
    }
}
