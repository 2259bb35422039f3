/*
 * Builds a JavaScript snippet that gathers page metadata (title, URL, favicons, share tags from
 * meta elements and, in the full variant, description and a preferred icon image) and evaluates it
 * in an IWebView. getPageInfoExt reads the current URL from the parameter map and builds the
 * snippet through getPageInfo, which picks the full or basic scan. If the web view reports a
 * bridge already injected, the snippet runs at once. Otherwise, and only at progress 100, it
 * injects a bridge script from assets and runs the snippet when the bridge reports success. The JS
 * string constants are concatenated so that every helper is declared before the trailing native
 * message call.
 */
package com.nd.pptshell.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.webview.JsMethodUtil;
import com.nd.smartcan.webview.outerInterface.IWebView;
import com.nd.smartcan.webview.webinterface.IBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class WebPageInfoUtils {

	/**
	 * Entry point: chooses between running the snippet now, injecting the bridge first, or doing
	 * nothing, based on the URL entry and the web view's inject flag and progress.
	 */
	public static void getPageInfoExt(Context context, final IWebView mWebView, Map param) {
		// Built once before branching, so the direct path and the deferred listener evaluate the
		// same string.
		final String getPageInfoJs = getPageInfo(param);
		final String curUrl;
		curUrl = (String) param.get("key_current_url");
		// Without a current URL only an error is logged and no script is evaluated.
		if (curUrl == null) {
			Logger.e("WebViewContainer", "getCurrentPageInfo = null");
		} else if (!mWebView.hasInjectBridge()) {
			// Reached only when no bridge has been marked as injected for this web view.
			int progress = mWebView.getProgress();
			// At any progress below 100 the call is ignored, so the caller must retry after the
			// page has finished loading.
			if (100 == progress) {
				// The listener is registered before the bridge script is evaluated, so it is
				// already in place when injection reports back.
				mWebView.getJsBridge().listenBridgeJS(new IBridge.BridgeListener() {
					@Override
					public void onBridgeInjectSuccess() {
						// Posts to the main looper so the page script runs on the main thread,
						// whatever thread the callback arrives on.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								mWebView.evaluateJavascript(getPageInfoJs);
							}
						});
						// Removes itself after the first success, so a later injection on the same
						// bridge does not run the snippet again.
						mWebView.getJsBridge().stopListenBridgeJs(this);
					}
				});
				// Yields an empty string if the asset cannot be read, and that empty string is
				// still evaluated.
				String mJsContent = getFromAssets(context, "mafwebview/NativeInterface.js");
				mWebView.evaluateJavascript(mJsContent);
				// Marks this URL as injected, so later calls take the direct branch below without
				// waiting for progress.
				mWebView.addHasInjectBridge(curUrl);
			} else {//进度为100前,不进行任何处理
				Logger.w("#####", "Do not do nothing when actionBar-menuItem is clicked until html is loaded completely");
			}
		} else {//已注入过标识（进度可能小于100），直接执行后续方法
			// Bridge already present, so the snippet is evaluated immediately, even while the page
			// is still loading.
			mWebView.evaluateJavascript(getPageInfoJs);
		}
	}

	//读取assets中的文件内容，出错时返回空字符串
	private static String getFromAssets(Context context, String fileName){
		// Stays empty unless every line was read, because any exception skips the assignment
		// further down.
		String result = "";
		BufferedReader bufReader = null;
		try {
			InputStreamReader inputReader = new InputStreamReader( context.getAssets().open(fileName));
			bufReader = new BufferedReader(inputReader);
			String line="";
			StringBuilder builder = new StringBuilder();
			// Each line gets a trailing newline, so an asset holding "a" and "b" on two lines
			// yields "a\nb\n".
			while((line = bufReader.readLine()) != null)
				builder.append(line).append("\n");
			result = builder.toString();
		} catch (Exception e) {
			// Exceptions are printed and swallowed, and the empty default is returned.
			e.printStackTrace();
		} finally {
			// The reader is closed in finally so the asset stream is released on both success and
			// failure.
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	//拼接获取页面信息的JS
	private static String getPageInfo(Map param) {
		if (param == null) return null;
		// Concatenating with "" turns a missing type into the text "null", which is not "FULL", so
		// the basic script is chosen.
		String curType = param.get("key_menu_parameter_type") + "";
		String js;
		// Only the full variant includes IconsInstance, because only the full scanDocumentModel
		// calls IconsInstance.getAll().
		if (curType.equals("FULL")) {
			js = JS_FIND_SHARE_INFO +
					JS_FAVICONS_INSTANCE +
					JS_ICONS_INSTANCE +
					JS_SCAN_DOCUMENT_FULL +
					JS_GET_CONTENT_MODEL +
					JsMethodUtil.sendMessageToNative(param);
		} else {
			// Helpers come first and the native call string comes last, so scanDocumentModel and
			// getContentModel exist before anything runs after them.
			js = JS_FIND_SHARE_INFO +
					JS_FAVICONS_INSTANCE +
					JS_SCAN_DOCUMENT_BASIC +
					JS_GET_CONTENT_MODEL +
					JsMethodUtil.sendMessageToNative(param);
		}
		return js;
	}

	//Common JS内容
	public static final String JS_FIND_SHARE_INFO = "function findShareTitle(){\n"
			+ "\tvar metas = window.parent.document.getElementsByTagName(\"meta\");\n"
			+ "\tif(metas){\n"
			+ "\t   for(var i=0;i<metas.length;i++){\n"
			+ "\t   \t\tvar meta = metas[i];\n"
			+ "\t   \t\tif(!meta){\n"
			+ "\t   \t\t\tcontinue;\n"
			+ "\t   \t\t}\n"
			+ "\t   \t\tvar pro = meta.getAttribute('property');\n"
			+ "\t   \t\tif(pro && pro.indexOf('title') > -1 ){\n"
			+ "\t   \t\t   var title = meta.getAttribute('content');\n"
			+ "\t   \t\t   return title;\n"
			+ "\t   \t\t}\n"
			+ "\n"
			+ "\t   }\n"
			+ "\t}\n"
			+ "}\n"
			+ "\n"
			+ "function findShareIcon(){\n"
			+ "\tvar metas = window.parent.document.getElementsByTagName(\"meta\");\n"
			+ "\tif(metas){\n"
			+ "\t   for(var i=0;i<metas.length;i++){\n"
			+ "\t   \t\tvar meta = metas[i];\n"
			+ "\t   \t\tif(!meta){\n"
			+ "\t   \t\t\tcontinue;\n"
			+ "\t   \t\t}\n"
			+ "\t   \t\tvar pro = meta.getAttribute('property');\n"
			+ "\t   \t\tif(pro && pro.indexOf('image') > -1 ){\n"
			+ "\t   \t\t   var img = meta.getAttribute('content');\n"
			+ "\t   \t\t   return img;\n"
			+ "\t   \t\t}\n"
			+ "\n"
			+ "\t   }\n"
			+ "\t}\n"
			+ "}\n"
			+ "\n"
			+ "function findShareDesc(){\n"
			+ "\tvar metas = window.parent.document.getElementsByTagName(\"meta\");\n"
			+ "\tif(metas){\n"
			+ "\t   for(var i=0;i<metas.length;i++){\n"
			+ "\t   \t\tvar meta = metas[i];\n"
			+ "\t   \t\tif(!meta){\n"
			+ "\t   \t\t\tcontinue;\n"
			+ "\t   \t\t}\n"
			+ "\t   \t\tvar pro = meta.getAttribute('property');\n"
			+ "\t   \t\tif(pro && pro.indexOf('description') > -1 ){\n"
			+ "\t   \t\t   var desc = meta.getAttribute('content');\n"
			+ "\t   \t\t   return desc;\n"
			+ "\t   \t\t}\n"
			+ "\n"
			+ "\t   }\n"
			+ "\t}\n"
			+ "}";

	/**
	 * getAll maps each icon href to a type code. A selector with any match clears the map first,
	 * so only hrefs from the last matching selector remain. With no match it guesses origin +
	 * "/favicon.ico" with code 3.
	 */
	private static final String JS_FAVICONS_INSTANCE = "var FaviconsInstance = function() {\n"
			+ "    // These integers should be kept in sync with the IconType raw-values\n"
			+ "    var ICON = 0;\n"
			+ "    var APPLE = 1;\n"
			+ "    var APPLE_PRECOMPOSED = 2;\n"
			+ "    var GUESS = 3;\n"
			+ "    \n"
			+ "    var Favicons = {\n"
			+ "    selectors: { \"link[rel~='icon']\": ICON,\n"
			+ "        \"link[rel='apple-touch-icon']\": APPLE,\n"
			+ "        \"link[rel='apple-touch-icon-precomposed']\": APPLE_PRECOMPOSED\n"
			+ "    },\n"
			+ "    init: function() {\n"
			+ "        \n"
			+ "    },\n"
			+ "    getAll: function() {\n"
			+ "        var res = {}\n"
			+ "        var foundIcons = false\n"
			+ "        \n"
			+ "        for (selector in this.selectors) {\n"
			+ "            var icons = document.querySelectorAll(selector)\n"
			+ "            if (icons.length) {\n"
			+ "                res = {}\n"
			+ "            }\n"
			+ "            for (var i = 0; i < icons.length; i++) {\n"
			+ "                var href = icons[i].href;\n"
			+ "                res[href] = this.selectors[selector];\n"
			+ "                foundIcons = true\n"
			+ "            }\n"
			+ "        }\n"
			+ "        \n"
			+ "        // If we didn't find anything in the page, look to see if a favicon.ico file exists for the domain\n"
			+ "        if (!foundIcons) {\n"
			+ "            var href = document.location.origin + \"/favicon.ico\";\n"
			+ "            res[href] = GUESS;\n"
			+ "        }\n"
			+ "        \n"
			+ "        return res;\n"
			+ "    }\n"
			+ "    }\n"
			+ "    return Favicons;\n"
			+ "}();\n"
			+ "\n";

	/**
	 * getAll maps type code to an array of {url, size} entries, with size only when a sizes
	 * attribute exists. GUESS (5) with origin + "/favicon.ico" is set only when no selector
	 * matched.
	 */
	private static final String JS_ICONS_INSTANCE = "var IconsInstance = function() {\n"
			+ "    // These integers should be kept in sync with the IconType raw-values\n"
			+ "    var ICON = 0;\n"
			+ "    var APPLE = 1;\n"
			+ "    var APPLE_PRECOMPOSED = 2;\n"
			+ "    var SHORTCUT_ICON = 3;\n"
			+ "    var BOOKMARK = 4;\n"
			+ "    var GUESS = 5;\n"
			+ "    \n"
			+ "    var Favicons = {\n"
			+ "    selectors: {\n"
			+ "        \"link[rel='icon']\": ICON,\n"
			+ "        \"link[rel='apple-touch-icon']\": APPLE,\n"
			+ "        \"link[rel='apple-touch-icon-precomposed']\": APPLE_PRECOMPOSED,\n"
			+ "        \"link[rel='shortcut icon']\": SHORTCUT_ICON,\n"
			+ "        \"link[rel='bookmark']\": BOOKMARK\n"
			+ "    },\n"
			+ "    init: function() {\n"
			+ "        \n"
			+ "    },\n"
			+ "    getAll: function() {\n"
			+ "        var res = {};\n"
			+ "        var foundIcons = false;\n"
			+ "        \n"
			+ "        for (selector in this.selectors) {\n"
			+ "            var icons = document.querySelectorAll(selector);\n"
			+ "            if (icons.length) {\n"
			+ "                iconsFound = [];\n"
			+ "                for (var i = 0; i < icons.length; i++) {\n"
			+ "                    var href = icons[i].href;\n"
			+ "                    var iconInfo = {\"url\": href};\n"
			+ "                    var size = icons[i].getAttribute(\"sizes\");\n"
			+ "                    if (size) {\n"
			+ "                        iconInfo[\"size\"] = size;\n"
			+ "                    }\n"
			+ "                    iconsFound.push(iconInfo);\n"
			+ "                    foundIcons = true;\n"
			+ "                }\n"
			+ "                res[this.selectors[selector]] = iconsFound;\n"
			+ "            }\n"
			+ "        }\n"
			+ "        \n"
			+ "        // If we didn't find anything in the page, look to see if a favicon.ico file exists for the domain\n"
			+ "        if (!foundIcons) {\n"
			+ "            var href = document.location.origin + \"/favicon.ico\";\n"
			+ "            res[GUESS] = [{\"url\": href}];\n"
			+ "        }\n"
			+ "        return res;\n"
			+ "    }\n"
			+ "    }\n"
			+ "    return Favicons;\n"
			+ "}();\n"
			+ "\n";

	/**
	 * Collects the title, URL and FaviconsInstance map, and adds the share fields only when their
	 * finder returns a truthy value.
	 */
	public static final String JS_SCAN_DOCUMENT_BASIC = "function scanDocumentModel() {    \n"
			+ "    var info = {};\n"
			+ "    \n"
			+ "    // key_current_title\n"
			+ "    var title = document.title;\n"
			+ "    info[\"key_current_title\"] = title;\n"
			+ "    \n"
			+ "    // key_current_url\n"
			+ "    var URL = window.location.href;\n"
			+ "    info[\"key_current_url\"] = URL;\n"
			+ "\n"
			+ "\n"
			+ "    // key_current_favicon\n"
			+ "    info[\"key_current_favicon\"]  = FaviconsInstance.getAll();\n"
			+ "\n"
			+ "    var shareIcon = findShareIcon();\n"
			+ "    if (shareIcon) {\n"
			+ "        info[\"shareIcon\"] = shareIcon;\n"
			+ "    }\n"
			+ "    var shareDesc = findShareDesc();\n"
			+ "    if (shareDesc) {\n"
			+ "        info[\"shareDesc\"] = shareDesc;\n"
			+ "    }\n"
			+ "    var shareTitle = findShareTitle();\n"
			+ "    if (shareTitle) {\n"
			+ "        info[\"shareTitle\"] = shareTitle;\n"
			+ "    }\n"
			+ "    console.log(info);\n"
			+ "\n"
			+ "    return info;\n"
			+ "}\n"
			+ "\n";
	/**
	 * The "image" key is overwritten in order GUESS, bookmark, shortcut, apple-precomposed, apple,
	 * icon, so the last present wins. A page with an apple-touch-icon and a shortcut icon ends
	 * with the apple-touch-icon URL. fav_icon is set only in the no-icon GUESS case. description
	 * is null without a matching meta tag.
	 */
	public static final String JS_SCAN_DOCUMENT_FULL = "function scanDocumentModel() {\n"
			+ "    var ICON = 0;\n"
			+ "    var APPLE = 1;\n"
			+ "    var APPLE_PRECOMPOSED = 2;\n"
			+ "    var SHORTCUT_ICON = 3;\n"
			+ "    var BOOKMARK = 4;\n"
			+ "    var GUESS = 5;\n"
			+ "    var info = {};\n"
			+ "    // titel, key_current_title\n"
			+ "    var title = document.title;\n"
			+ "    info[\"title\"] = title;\n"
			+ "    info[\"key_current_title\"] = title;\n"
			+ "    // url, key_current_url\n"
			+ "    var URL = window.location.href;\n"
			+ "    info[\"url\"] = URL;\n"
			+ "    info[\"key_current_url\"] = URL;\n"
			+ "    // key_current_favicon\n"
			+ "    info[\"key_current_favicon\"]  = FaviconsInstance.getAll();\n"
			+ "    // description\n"
			+ "    var meta = document.querySelector(\"meta[name='description']\");\n"
			+ "    if (meta) {\n"
			+ "        meta = meta.getAttribute(\"content\");\n"
			+ "    }\n"
			+ "    info[\"description\"] = meta;\n"
			+ "    // Icons\n"
			+ "    var allIcons = IconsInstance.getAll();\n"
			+ "    var favIcons = allIcons[GUESS];\n"
			+ "    if (favIcons && favIcons[0]) {\n"
			+ "        info[\"fav_icon\"] = favIcons[0][\"url\"];\n"
			+ "         info[\"image\"] = info[\"fav_icon\"] ;\n"
			+ "    }\n"
			+ "    var bookmarkIcons = allIcons[BOOKMARK];\n"
			+ "    if (bookmarkIcons && bookmarkIcons[0]) {\n"
			+ "        info[\"image\"] = bookmarkIcons[0][\"url\"];\n"
			+ "    }\n"
			+ "    var shortcutIcons = allIcons[SHORTCUT_ICON];\n"
			+ "    if (shortcutIcons && shortcutIcons[0]) {\n"
			+ "        info[\"image\"] = shortcutIcons[0][\"url\"];\n"
			+ "    }\n"
			+ "    var appleIconPrecomposed = allIcons[APPLE_PRECOMPOSED];\n"
			+ "    if (appleIconPrecomposed && appleIconPrecomposed[0]) {\n"
			+ "        info[\"image\"] = appleIconPrecomposed[0][\"url\"];\n"
			+ "    }\n"
			+ "    var appleIcon = allIcons[APPLE];\n"
			+ "    if (appleIcon && appleIcon[0]) {\n"
			+ "        info[\"image\"] = appleIcon[0][\"url\"];\n"
			+ "    }\n"
			+ "    var icons = allIcons[ICON];\n"
			+ "    if (icons && icons[0]) {\n"
			+ "        info[\"image\"] = icons[0][\"url\"];\n"
			+ "    }\n"
			+ "    var shareIcon = findShareIcon();\n"
			+ "    if (shareIcon) {\n"
			+ "        info[\"shareIcon\"] = shareIcon;\n"
			+ "    }\n"
			+ "    var shareDesc = findShareDesc();\n"
			+ "    if (shareDesc) {\n"
			+ "        info[\"shareDesc\"] = shareDesc;\n"
			+ "    }\n"
			+ "    var shareTitle = findShareTitle();\n"
			+ "    if (shareTitle) {\n"
			+ "        info[\"shareTitle\"] = shareTitle;\n"
			+ "    }\n"
			+ "    console.log(info);\n"
			+ "    return info;\n"
			+ "}\n"
			+ "\n";

	/**
	 * Copies every key of window.contentModel, when defined, over the scanned model, so a page
	 * setting contentModel = {title: "X"} replaces the scanned title.
	 */
	private static final String JS_GET_CONTENT_MODEL = "function getContentModel() {\n"
			+ "    var model = scanDocumentModel();\n"
			+ "    var customModel = window.contentModel;\n"
			+ "    if(customModel != undefined) {\n"
			+ "        for(var k in customModel) {\n"
			+ "            model[k] = customModel[k];\n"
			+ "        }\n"
			+ "    }\n"
			+ "    return model;\n"
			+ "}\n"
			+ "\n";

}
