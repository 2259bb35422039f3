/*
 * Builds a fixed, nested configuration map: a root holding a "native" list of twelve entry maps.
 * Each entry describes one component, with a "component" map (name and namespace) and optionally
 * "android", "ios" and "type" class or kind strings. A Stack tracks the current container. Each
 * step pushes a freshly added list element or map value, fills it through peek, then pops back
 * toward the root. LinkedHashMap is used everywhere, so keys come out in the order they were put.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Implements IJsonMapCreator by returning a newly built map on every call, so a caller's changes
 * never reach later calls.
 */
public class G_app_announce implements IJsonMapCreator {
    /**
     * Boolean.FALSE unboxes to false, so the print never runs; the constructor only refers to
     * Hack.
     */
    public G_app_announce() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Casts of peek results are unchecked, so each push must leave on top exactly the container
     * type the next cast expects; a mismatch fails with ClassCastException at run time.
     */
    @Override
    public Map<String, Object> createMap(){

        Stack<Object> stack = new Stack<Object>();
        Map<String, Object> rootMap = new LinkedHashMap<>(1);
        stack.push(rootMap);
        //native
        ((Map<String, Object>)stack.peek()).put("native", new ArrayList<>(11));
        // The list's capacity of 11 is only a starting size; twelve entries are added and the
        // ArrayList grows as needed.
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(2));
        // The index passed to get must equal the position of the map just added (list size minus
        // one). Inserting or removing an entry requires renumbering every later get, or the wrong
        // map is filled or an IndexOutOfBoundsException is thrown.
        stack.push(((ArrayList)stack.peek()).get(0));
        ((Map<String, Object>)stack.peek()).put("android", "com.nd.pptshell.global.PptComponent");
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        // Pushed so the next two puts land in the component map instead of the entry.
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("name", "ppt101android");
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.pptshell");
        // Pops the component map, then the entry, leaving the native list on top.
        stack.pop();
        stack.pop();
        //android entry
        stack.pop();
        // The list was popped just before, leaving only the root, so it is looked up again by its
        // key and pushed back.
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(3));
        // Entry 1 gets capacity 3 for its android, component and ios keys.
        stack.push(((ArrayList)stack.peek()).get(1));
        ((Map<String, Object>)stack.peek()).put("android", "com.nd.android.socialshare.config.ShareComponent");
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("name", "socialShare");
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.social");
        // Back to the entry so that "ios" is stored beside "android", not inside the component
        // map.
        stack.pop();
        //ios
        ((Map<String, Object>)stack.peek()).put("ios", "SocialShareComponent");
        //android && ios entry
        stack.pop();
        // Second pop removes the list; the root is again the only element, which the next
        // get("native") relies on.
        stack.pop();
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(3));
        stack.push(((ArrayList)stack.peek()).get(2));
        ((Map<String, Object>)stack.peek()).put("android", "com.nd.sdp.uc.UcComponent");
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("name", "uc_component");
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.sdp");
        stack.pop();
        //ios
        ((Map<String, Object>)stack.peek()).put("ios", "UCComponent");
        //android && ios entry
        stack.pop();
        stack.pop();
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(3));
        stack.push(((ArrayList)stack.peek()).get(3));
        ((Map<String, Object>)stack.peek()).put("android", "com.nd.pptshell.appstart.MyMainComponent");
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("name", "main_component");
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.smartcan.appfactory");
        stack.pop();
        //ios
        ((Map<String, Object>)stack.peek()).put("ios", "APFMainComponent");
        //android && ios entry
        stack.pop();
        stack.pop();
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(2));
        // Entry 4 has no "android" key, only component and ios, so readers of this map must allow
        // for a missing android value.
        stack.push(((ArrayList)stack.peek()).get(4));
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("name", "common_skin_component");
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.sdp");
        stack.pop();
        //ios
        ((Map<String, Object>)stack.peek()).put("ios", "CommonSkinComponent");
        //android && ios entry
        stack.pop();
        stack.pop();
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(3));
        stack.push(((ArrayList)stack.peek()).get(5));
        ((Map<String, Object>)stack.peek()).put("android", "com.nd.qrcode.module.QRCodeComponent");
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("name", "qr-code");
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.social");
        stack.pop();
        //ios
        ((Map<String, Object>)stack.peek()).put("ios", "QRCodeComponent");
        //android && ios entry
        stack.pop();
        stack.pop();
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(4));
        // Entry 6 is the only one with four keys, hence capacity 4; the extra key is "type" with
        // value "library".
        stack.push(((ArrayList)stack.peek()).get(6));
        ((Map<String, Object>)stack.peek()).put("android", "com.nd.social.rbac.RBACCompontent");
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("name", "rbaccmp");
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.sdp.component");
        stack.pop();
        //ios
        ((Map<String, Object>)stack.peek()).put("ios", "RbacComponent");
        //type
        ((Map<String, Object>)stack.peek()).put("type", "library");
        //android && ios entry
        stack.pop();
        stack.pop();
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(3));
        stack.push(((ArrayList)stack.peek()).get(7));
        ((Map<String, Object>)stack.peek()).put("android", "com.nd.sdp.cs.CsComponent");
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("name", "cscom");
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.sdp.library");
        stack.pop();
        //ios
        ((Map<String, Object>)stack.peek()).put("ios", "CSComponent");
        //android && ios entry
        stack.pop();
        stack.pop();
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(3));
        stack.push(((ArrayList)stack.peek()).get(8));
        ((Map<String, Object>)stack.peek()).put("android", "com.nd.sdp.smartcan.appfactoryjssdk.JsSdkComponent");
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("name", "jssdk");
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.sdp.appfactory");
        stack.pop();
        //ios
        ((Map<String, Object>)stack.peek()).put("ios", "APFJavascriptSDKComponent");
        //android && ios entry
        stack.pop();
        stack.pop();
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(3));
        stack.push(((ArrayList)stack.peek()).get(9));
        ((Map<String, Object>)stack.peek()).put("android", "com.nd.social3.org.internal.OrgComponent");
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("name", "orgs");
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.social3");
        stack.pop();
        //ios
        ((Map<String, Object>)stack.peek()).put("ios", "OrgComponent");
        //android && ios entry
        stack.pop();
        stack.pop();
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(3));
        // Entry 10 has the same component name and ios value as entry 4 but adds an android class.
        // Because "native" is a list, both entries are kept.
        stack.push(((ArrayList)stack.peek()).get(10));
        ((Map<String, Object>)stack.peek()).put("android", "com.nd.sdp.android.common.res.CommonResComponent");
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("name", "common_skin_component");
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.sdp");
        stack.pop();
        //ios
        ((Map<String, Object>)stack.peek()).put("ios", "CommonSkinComponent");
        //android && ios entry
        stack.pop();
        stack.pop();
        stack.push(((Map<String, Object>)stack.peek()).get("native"));
        ((ArrayList)stack.peek()).add(new LinkedHashMap<>(3));
        // Entry 11 puts its keys in a different order (component first, with namespace before
        // name, then android and ios), and the insertion-ordered maps keep that order.
        stack.push(((ArrayList)stack.peek()).get(11));
        //component
        ((Map<String, Object>)stack.peek()).put("component", new LinkedHashMap<>(2));
        stack.push(((Map<String, Object>)stack.peek()).get("component"));
        ((Map<String, Object>)stack.peek()).put("namespace", "com.nd.sdp.component");
        ((Map<String, Object>)stack.peek()).put("name", "h5-notice");
        stack.pop();
        //android
        ((Map<String, Object>)stack.peek()).put("android", "com.nd.notice.NoticeH5Component");
        //ios
        ((Map<String, Object>)stack.peek()).put("ios", "NoticeH5Component");
        //android && ios entry
        stack.pop();
        // Pops the native list, so the root is the last element left.
        stack.pop();
        // The final pop returns the root and leaves the stack empty.
        return (Map<String, Object>) stack.pop();
    }
}
