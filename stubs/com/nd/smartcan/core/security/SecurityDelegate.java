// Stand-in for the maker's request security (not served): signs requests with the signed-in user's MAC token
// (nonce, then HMAC-SHA256 of "nonce\nMETHOD\npath\nhost\n" keyed by the MAC key).
package com.nd.smartcan.core.security;

import android.util.Base64;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;

import org.json.JSONObject;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityDelegate {
    private static final SecurityDelegate INSTANCE = new SecurityDelegate();
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    private final List<BeforeSendHandler> mHandlers = new CopyOnWriteArrayList<>();

    public static SecurityDelegate getInstance() {
        return INSTANCE;
    }

    public void addBeforeSendHandler(BeforeSendHandler handler) {
        mHandlers.add(handler);
    }

    public void deleteBeforeSendHandler(BeforeSendHandler handler) {
        mHandlers.remove(handler);
    }

    public String calculateMACContent(int method, String host, String path, boolean encode) {
        return calculateMACContent(method >= 0 && method < METHODS.length ? METHODS[method] : "GET", host, path, encode);
    }

    /** JSON {access_token, nonce, mac}; empty JSON when nobody is signed in. */
    public String calculateMACContent(String method, String host, String path, boolean encode) {
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        if (user == null) {
            return "{}";
        }
        try {
            String nonce = System.currentTimeMillis() + ":" + Integer.toString(new Random().nextInt(1 << 24), 36);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(user.getMacToken().getMacKey().getBytes("UTF-8"), "HmacSHA256"));
            String text = nonce + "\n" + method + "\n" + path + "\n" + host + "\n";
            String signature = Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
            return new JSONObject().put("access_token", user.getMacToken().getAccessToken()).put("nonce", nonce)
                    .put("mac", signature).toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
