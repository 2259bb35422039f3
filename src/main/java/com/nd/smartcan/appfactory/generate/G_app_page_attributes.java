/*
 * Builds a fixed nested map of page attributes. Top-level keys are three component ids, and each
 * maps page names to a one-entry map whose "_allow_guest" is the string "true". A Stack keeps the
 * map being filled on top: each block pushes a new child, puts it under its key in the parent,
 * fills it, and pops back. LinkedHashMap keeps insertion order, so the order of keys is the order
 * of the code.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Each createMap call builds a fresh tree; nothing is cached between calls.
 */
public class G_app_page_attributes implements IJsonMapCreator {

    public G_app_page_attributes() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Map<String, Object> createMap() {
        Stack<Object> stack = new Stack<>();
        Map<String, Object> map;

        // Capacities passed to LinkedHashMap are initial sizes only; the maps grow as needed.
        map = new LinkedHashMap<>(3);
        stack.push(map);

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        // The child is put into the parent before it is filled; since the same reference is
        // shared, the helper's later puts appear in the returned tree.
        map.put("com.nd.pptshell.ppt101android", stack.peek());
        addHomePages((Map<String, Object>)stack.peek());
        stack.pop();

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(4));
        map.put("com.nd.sdp.uc_component", stack.peek());
        addAccountPages((Map<String, Object>)stack.peek());
        stack.pop();

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(3));
        map.put("com.nd.smartcan.appfactory.main_component", stack.peek());
        addAppPages((Map<String, Object>)stack.peek());
        stack.pop();

        // map points at the root here because the peek just before the last push read the bottom
        // of the stack; for example "com.nd.sdp.uc_component" maps to login, logout, register and
        // third_login_success, each {"_allow_guest": "true"}.
        return map;
    }

    /**
     * Adds the "home" and "launch_page" entries under the given component map.
     */
    private void addHomePages(Map<String, Object> map) {
        Stack<Object> stack = new Stack<>();

        stack.push(map);
        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("home", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("launch_page", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
    }

    /**
     * Adds four account pages, each with "_allow_guest" as the string "true", not a Boolean, so
     * readers must compare it as text.
     */
    private void addAccountPages(Map<String, Object> map) {
        Stack<Object> stack = new Stack<>();

        stack.push(map);
        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("login", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("logout", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("register", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("third_login_success", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
    }

    /**
     * Adds six app pages in order: webview, main, develop, permission_list, benchmark and
     * main_virtual.
     */
    private void addAppPages(Map<String, Object> map) {
        Stack<Object> stack = new Stack<>();

        stack.push(map);
        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("webview", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("main", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("develop", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("permission_list", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("benchmark", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
        stack.push(new LinkedHashMap<>(1));
        map.put("main_virtual", stack.peek());
        ((Map<String, Object>)stack.peek()).put("_allow_guest", "true");
        stack.pop();

        map = (Map<String, Object>)stack.peek();
    }
}
