package com.nd.pptshell.servers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the maker's user center as the HTTP base uses it: POST /v0.93/tokens logs an
 * account in (any known account with its MD5-salted password; the default account is known) and
 * hands out a MAC token, GET /v0.93/server/time tells the server time. The env config's
 * UCLogin_BaseURL (UrlKey.UC_BASE_URL) is its url() + "v0.93/".
 */
public class UcServer extends LoopbackServer {

    private final Map<String, String> mAccounts = new LinkedHashMap<>();
    private int mTokenCount;
    private long mServerTime = System.currentTimeMillis();

    public UcServer() {
        route("POST", "/v0\\.93/tokens", r -> {
            Map<?, ?> login = r.bodyAs(Map.class);
            Object name = login == null ? null : login.get("login_name");
            Object password = login == null ? null : login.get("password");
            if (name == null || password == null || !password.equals(mAccounts.get(name))) {
                return error(401, "UC/PASSWORD_NOT_CORRECT", "wrong login name or password");
            }
            mTokenCount++;
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("user_id", Math.abs(name.hashCode()));
            token.put("mac_key", "mac-key-" + name);
            token.put("access_token", "token-" + mTokenCount);
            token.put("expires_at", format(mServerTime + 7L * 24 * 3600 * 1000));
            return ok(token);
        });
        route("GET", "/v0\\.93/server/time", r -> {
            Map<String, Object> time = new LinkedHashMap<>();
            time.put("server_time", format(mServerTime));
            return ok(time);
        });
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(millis));
    }

    /** Lets the account log in with the given (already MD5-salted) password. */
    public synchronized void addAccount(String loginName, String saltedPassword) {
        mAccounts.put(loginName, saltedPassword);
    }

    public synchronized void setServerTime(long millis) {
        mServerTime = millis;
    }

    /** How many tokens were handed out. */
    public synchronized int tokenCount() {
        return mTokenCount;
    }
}
