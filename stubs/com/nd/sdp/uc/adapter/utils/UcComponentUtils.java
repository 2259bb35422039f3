// Stand-in for the maker's UC component (not served): its settings and helpers. Local accounts belong to no
// organisation and need no app ids.
package com.nd.sdp.uc.adapter.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.smartcan.accountclient.core.AccountException;

public class UcComponentUtils {
    public static boolean JudgeNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getAppId() {
        return "";
    }

    public static String getCaptchaAppId() {
        return "";
    }

    public static String getPropertyOrgName() {
        return "";
    }

    public static String getErrorMessage(Context context, AccountException e) {
        return e.getErrorMessage();
    }
}
