package com.nd.pptshell.user.fogetpwd.dao;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.Code;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * User-center lookups of the password reset and the phone binding: which mobile or e-mail an
 * account has, and whether a mobile number has an account. The user center keeps its accounts on
 * the device (UCManager), so it answers them there.
 */
public class CheckUserDao {

    public static class CheckUserResult {
        public String mobile;
        public String email;
    }

    public CheckUserResult checkAccount(String account, String orgName, SessionResult session)
            throws ResourceException, DaoException {
        User user = find(account);
        CheckUserResult result = new CheckUserResult();
        result.mobile = user.getMobile();
        result.email = user.getIsbindEmail() == 1 ? user.getUserName() : null;
        return result;
    }

    /** Returns when the number has an account; throws UC/ACCOUNT_NOT_EXIST when it has none. */
    public void checkPhone(String mobile, SessionResult session) throws ResourceException, DaoException {
        find(mobile);
    }

    private static User find(String account) throws ResourceException {
        User user = UCManager.getInstance().findUser(account);
        if (user == null) {
            Code code = Code.ACCOUNT_NOT_EXIST;
            throw new ResourceException(new Status(404, code.getMessage()),
                    new ExtraErrorInfo(code.getCode(), code.getMessage(), null, null, null, null));
        }
        return user;
    }
}
