package com.nd.pptshell.user.fogetpwd.dao;

import com.google.gson.Gson;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User-center lookups of the password reset: which mobile or e-mail an account has, and whether
 * a mobile number is registered. Requests go through the user-center REST client in the session
 * the caller opened.
 */
public class CheckUserDao {

    public static class CheckUserResult {
        public String mobile;
        public String email;
    }

    public CheckUserResult checkAccount(String account, String orgName, SessionResult session)
            throws ResourceException, DaoException {
        JSONObject body = new JSONObject();
        try {
            body.put("login_name", account);
            body.put("org_name", orgName);
            body.put("session_id", session == null ? null : session.getSessionId());
        } catch (JSONException e) {
            throw new DaoException(e);
        }
        ClientResource resource = new ClientResource("${UCBaseUrl}users/actions/check");
        resource.addField(body.toString());
        return new Gson().fromJson(resource.post(), CheckUserResult.class);
    }

    /** Throws when the number cannot be used (e.g. it is already registered). */
    public void checkPhone(String mobile, SessionResult session) throws ResourceException, DaoException {
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", mobile);
            body.put("session_id", session == null ? null : session.getSessionId());
        } catch (JSONException e) {
            throw new DaoException(e);
        }
        ClientResource resource = new ClientResource("${UCBaseUrl}users/actions/check_mobile");
        resource.addField(body.toString());
        resource.post();
    }
}
