/*
 * Offers two methods marked for the app JS bridge, each returning a string. One returns the
 * current user's tokens as a JSON string. The other builds the MAC content for a given uri and
 * HTTP method. Both return null when there is no logged-in user, when the input is invalid, or
 * when JSON parsing fails.
 */
package com.nd.smartcan.accountclient;

import android.content.Context;

import com.nd.smartcan.commons.util.language.AppFactoryJSBridge;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.RequestDelegateImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class UcSDKJsInterfaceImp {
    private static final String TAG = "UcSDKJsInterfaceImp";
    private Context mContext;

    public UcSDKJsInterfaceImp(Context context) {
        mContext = context;
    }

    @AppFactoryJSBridge
    public String getCurrentLoginInfo(Context context, String strParams){
    	CurrentUser user = UCManager.getInstance().getCurrentUser();
    	// A user id of 0 is treated as no login, so null is returned.
    	if(null != user && user.getUserId() != 0){
    		JSONObject json = new JSONObject();
    		try {
				json.put("account_id", String.valueOf(user.getUserId()));
				json.put("access_token", user.getMacToken().getAccessToken());
				json.put("refresh_token", user.getMacToken().getRefreshToken());
				json.put("mac_key", user.getMacToken().getMacKey());
				json.put("mac_algorithm", user.getMacToken().getMacAlgorithm());
				json.put("login_time", user.getLoginTime());
				// tp_platform_type is added only when the user has third-party login parameters.
				if(user.getThirdLoginParam() != null)
				{
					json.put("tp_platform_type", user.getThirdLoginParam().getPlatformType());
				}
			} catch (JSONException e) {
				// The keys already added stay in the object, so a partial JSON string is still
				// returned.
				e.printStackTrace();
			}
    		return json.toString();
    	}
    	return null;
    }

    @AppFactoryJSBridge
    public String getMACContent(Context context, String strParams) {
        String strContext = null;
        try {
            // strParams must be a JSON object with "uri" and "method"; if either is missing, a
            // JSONException is thrown and null is returned.
            JSONObject json = new JSONObject(strParams);
            String strUri = json.getString("uri");
            String strMethod = json.getString("method");
            // request method ids as expected by RequestDelegateImpl
            int methodId = 0;
            // The match ignores case, so "post" maps to 1; these ids are the values
            // RequestDelegateImpl expects.
            if ("DEPRECATED_GET_OR_POST".equalsIgnoreCase(strMethod)) {
                methodId = -1;
            } else if ("GET".equalsIgnoreCase(strMethod)) {
                methodId = 0;
            } else if ("POST".equalsIgnoreCase(strMethod)) {
                methodId = 1;
            } else if ("PUT".equalsIgnoreCase(strMethod)) {
                methodId = 2;
            } else if ("DELETE".equalsIgnoreCase(strMethod)) {
                methodId = 3;
            } else if ("HEAD".equalsIgnoreCase(strMethod)) {
                methodId = 4;
            } else if ("OPTIONS".equalsIgnoreCase(strMethod)) {
                methodId = 5;
            } else if ("TRACE".equalsIgnoreCase(strMethod)) {
                methodId = 6;
            } else if ("PATCH".equalsIgnoreCase(strMethod)) {
                methodId = 7;
            } else {
                // An unknown method name, such as "CONNECT", returns null without building a
                // request.
                Logger.e(TAG, "invalid method : " + strMethod);
                return strContext;
            }
            RequestDelegateImpl requestDelegate = new RequestDelegateImpl(new ClientResource(strUri), methodId);
            String strContent = UCManager.getInstance().getMACContent(requestDelegate, false);
            // Renames the quoted key, so "access_token":"x" becomes "MAC id":"x" in the returned
            // string.
            strContext = strContent.replace("\"access_token\"", "\"MAC id\"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strContext;
    }
}
