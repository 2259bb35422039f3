/*
 * Sends a login body as a POST to the tokens resource under the ${UCBaseUrl} prefix and turns the
 * response into a LoginResult. Options from opts are applied only when they hold usable values,
 * and the uc-coll header is always added. A failed request is reported with its trace id and then
 * rethrown.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

public class LoginImpl implements Login {
    private static final String TAG = "LoginImpl";

    @Override
    public LoginResult login(String strBody, LoginOptions opts) throws ResourceException {
    	
        ClientResource oClientResource = new ClientResource("${UCBaseUrl}tokens");
        
        oClientResource.addField(strBody);
        // A null opts keeps every default set by ClientResource.
        if (null != opts) {
        	int connectionTimeout = opts.getConnectionTimeout();
        	int readTimeout = opts.getReadTimeout();
        	int retryAttempts = opts.getRetryAttempts();        	
        	int retryDelay = opts.getRetryDelays();
        	
        	if (connectionTimeout > 0) {
        		oClientResource.setConnectionTimeout(connectionTimeout);
        	}
        	if (readTimeout > 0) {
        		oClientResource.setReadTimeout(readTimeout);
        	}
        	// Unlike the other options, zero is passed through here; only negative values keep the
        	// default.
        	if (retryAttempts > -1) {
        		oClientResource.setRetryAttempts(retryAttempts);
        	}
        	if (retryDelay > 0) {
        		oClientResource.setRetryDelay(retryDelay);
        	}
        }
        oClientResource.addHeader("uc-coll", UCUtil.getUcColl(AppContextUtils.getContext()));
    	
        try {
        	return oClientResource.post(new LoginResult.LoginResultConverter());
        } catch (ResourceException oEx) {
        	// The exception is reported with this request's trace id and then rethrown, so the
        	// caller still handles the failure.
        	UcExceptionReporterHelper.reportException(oClientResource.getTraceId(), oEx);
        	throw oEx;
        }
    }

}
