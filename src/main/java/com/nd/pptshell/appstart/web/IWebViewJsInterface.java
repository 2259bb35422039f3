package com.nd.pptshell.appstart.web;

import com.nd.pptshell.callback.Callback1;

/**
 * 内部接口
 *
 */
public interface IWebViewJsInterface {

    /**
     * 加载一个页面
     *
     * @param url uri
     */
    void loadUrl(String url);

    /**
     * 设置标题
     *
     * @param sequence 标题
     */
    void setTitle(CharSequence sequence);

    /**
     * 执行JS脚本
     *
     * @param toCall   要执行的脚本
     * @param callback 执行结果回调
     */
    void evaluateJavascript(String toCall, final Callback1<String> callback);

}
