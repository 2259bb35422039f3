/*
 * Turns UC error codes carried by a DaoException or an AccountException into user-facing text from
 * the app's string resources. Both getUCStringByCode overloads take a code string from the
 * exception and pass it to getStrId. getStrId compares that code against a fixed list and returns
 * the matching string resource id, or 0 when none matches. A positive id is resolved through the
 * application context's resources. A 0 makes the caller fall back to the message carried by the
 * exception itself.
 */
package com.nd.pptshell.thirdLogin.thirdlogin;

import android.text.TextUtils;

import com.nd.pptshell.common.R;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.util.AppContextUtils;

/**
 * Holds no state of its own; every method is static.
 */
public class UCI18nUtils {

    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * expcMsg stays empty when the exception, its extra error info or that info's code is null or
     * empty. Otherwise the result is the localized text or the info's own message.
     */
    public static String getUCStringByCode(DaoException exception) {
        String code = "";
        String expcMsg = "";
        // The checks run left to right, so getExtraErrorInfo() is dereferenced only after its null
        // check. TextUtils.isEmpty treats null and an empty code alike.
        if (exception != null && exception.getExtraErrorInfo() != null && !TextUtils.isEmpty(exception.getExtraErrorInfo().getCode())) {
            code = exception.getExtraErrorInfo().getCode();
            int strId = getStrId(code);
            // Example: the code "UC/SMS_EXPIRED" maps to R.string.pptshell_uc_sms_expired, so that
            // localized string is returned. An unlisted code such as "UC/OTHER" yields 0, and the
            // extra info's getMessage() is used instead.
            expcMsg = strId > 0 ? AppContextUtils.getContext().getResources().getString(strId) : exception.getExtraErrorInfo().getMessage();
        }
        return expcMsg;
    }

    /**
     * Expects a non-null exception whose getCode() is non-null, since both are dereferenced
     * without checks. A null or empty inner code is still handled, because getStrId returns 0 for
     * it.
     */
    public static String getUCStringByCode(AccountException exception) {
        String code = exception.getCode().getCode();
        String expcMsg = "";
        int strId = getStrId(code);
        // A 0 id, from an empty or unlisted code, falls back to the exception's getErrorMessage().
        expcMsg = strId > 0 ? AppContextUtils.getContext().getResources().getString(strId) : exception.getErrorMessage();
        return expcMsg;
    }

    /**
     * 根据code获取对应的string资源id，如果不存在，返回0
     * @param code
     * @return
     */
    public static int getStrId(String code){
        // 0 is the not-found result; both callers treat only ids above 0 as resource ids.
        int strId = 0;
        // A null or empty code skips every comparison and returns 0. Past this check code is
        // non-null, so code.equals cannot throw.
        if(!TextUtils.isEmpty(code)){
            // Matching is exact and case-sensitive through String.equals, testing each listed code
            // in turn until one matches. NO_CODE is the only entry without the UC/ prefix.
            // Supporting a new code needs both a new branch here and a matching string resource.
            if(code.equals("NO_CODE")){
                strId = R.string.pptshell_uc_no_code;
            }else if(code.equals("UC/ACCOUNT_LOCKED")){
                strId = R.string.pptshell_uc_account_locked;
            }else if(code.equals("UC/ACCOUNT_NOT_EXIST")){
                strId = R.string.pptshell_uc_account_not_exist;
            }else if(code.equals("UC/ADD_ROLE_FAILURE")){
                strId = R.string.pptshell_uc_add_role_failure;
            }else if(code.equals("UC/AUTH_DENIED")){
                strId = R.string.pptshell_uc_auth_denied;
            }else if(code.equals("UC/AUTH_INVALID_TIMESTAMP")){
                strId = R.string.pptshell_uc_auth_invalid_timestamp;
            }else if(code.equals("UC/AUTH_INVALID_TOKEN")){
                strId = R.string.pptshell_uc_auth_invalid_token;
            }else if(code.equals("UC/AUTH_TOKEN_EXPIRED")){
                strId = R.string.pptshell_uc_auth_token_expired;
            }else if(code.equals("UC/AUTH_UNAVAILABLE_TOKEN")){
                strId = R.string.pptshell_uc_auth_unavailable_token;
            }else if(code.equals("UC/BIND_ROLE_FAILURE")){
                strId = R.string.pptshell_uc_bind_role_failure;
            }else if(code.equals("UC/DELETE_ROLE_FAILURE")){
                strId = R.string.pptshell_uc_delete_role_failure;
            }else if(code.equals("UC/GET_ACCOUNT_ROLES_FAILURE")){
                strId = R.string.pptshell_uc_get_account_roles_failure;
            }else if(code.equals("UC/GET_REALM_ROLES_FAILURE")){
                strId = R.string.pptshell_uc_get_realm_roles_failure;
            }else if(code.equals("UC/IDENTIFY_CODE_INVALID")){
                strId = R.string.pptshell_uc_identify_code_invalid;
            }else if(code.equals("UC/IDENTIFY_CODE_REQUIRED")){
                strId = R.string.pptshell_uc_identify_code_required;
            }else if(code.equals("UC/INVALID_ARGUMENT")){
                strId = R.string.pptshell_uc_invalid_argument;
            }else if(code.equals("UC/INVALID_ATTRIBUTE_VALUE")){
                strId = R.string.pptshell_uc_invalid_attribute_value;
            }else if(code.equals("UC/INVALID_LOGIN_NAME")){
                strId = R.string.pptshell_uc_invalid_login_name;
            }else if(code.equals("UC/LOGIN_FAILURE")){
                strId = R.string.pptshell_uc_login_failure;
            }else if(code.equals("UC/LOGOUT_FAILURE")){
                strId = R.string.pptshell_uc_logout_failure;
            }else if(code.equals("UC/MAC_SIGN_INVALID")){
                strId = R.string.pptshell_uc_mac_sign_invalid;
            }else if(code.equals("UC/NODE_ADD_FAILURE")){
                strId = R.string.pptshell_uc_node_add_failure;
            }else if(code.equals("UC/NODE_MOVE_FAILURE")){
                strId = R.string.pptshell_uc_node_move_failure;
            }else if(code.equals("UC/NODE_NAME_EXIST")){
                strId = R.string.pptshell_uc_node_name_exist;
            }else if(code.equals("UC/NODE_NOT_EXIST")){
                strId = R.string.pptshell_uc_node_not_exist;
            }else if(code.equals("UC/NODE_REMOVE_FAILURE")){
                strId = R.string.pptshell_uc_node_remove_failure;
            }else if(code.equals("UC/NONCE_INVALID")){
                strId = R.string.pptshell_uc_nonce_invalid;
            }else if(code.equals("UC/ORG_NOT_EXIST")){
                strId = R.string.pptshell_uc_org_not_exist;
            }else if(code.equals("UC/ORG_OTHER_ERROR")){
                strId = R.string.pptshell_uc_org_other_error;
            }else if(code.equals("UC/ORG_USER_CODE_HAS_EXIST")){
                strId = R.string.pptshell_uc_org_user_code_has_exist;
            }else if(code.equals("UC/ORGNAME_INVALID")){
                strId = R.string.pptshell_uc_orgname_invalid;
            }else if(code.equals("UC/PARENT_NODE_NOT_EXIST")){
                strId = R.string.pptshell_uc_parent_node_not_exist;
            }else if(code.equals("UC/PASSWORD_INVALID")){
                strId = R.string.pptshell_uc_password_invalid;
            }else if(code.equals("UC/PASSWORD_NOT_CORRECT")){
                strId = R.string.pptshell_uc_password_not_correct;
            }else if(code.equals("UC/PASSWORD_SAME")){
                strId = R.string.pptshell_uc_password_same;
            }else if(code.equals("UC/PHONE_HAS_REGISTER")){
                strId = R.string.pptshell_uc_phone_has_register;
            }else if(code.equals("UC/PHONE_NUMBER_FORMAT_INVALID")){
                strId = R.string.pptshell_uc_phone_number_format_invalid;
            }else if(code.equals("UC/REQUIRE_ARGUMENT")){
                strId = R.string.pptshell_uc_require_argument;
            }else if(code.equals("UC/ROEL_NAME_EXISTED")){
                strId = R.string.pptshell_uc_roel_name_existed;
            }else if(code.equals("UC/ROLE_BINDED")){
                strId = R.string.pptshell_uc_role_binded;
            }else if(code.equals("UC/ROLE_NOT_BINDED")){
                strId = R.string.pptshell_uc_role_not_binded;
            }else if(code.equals("UC/ROLE_NOT_EXIST")){
                strId = R.string.pptshell_uc_role_not_exist;
            }else if(code.equals("UC/ROMOVE_ROLE_FAILURE")){
                strId = R.string.pptshell_uc_romove_role_failure;
            }else if(code.equals("UC/SMS_EXPIRED")){
                strId = R.string.pptshell_uc_sms_expired;
            }else if(code.equals("UC/SMS_INVALID")){
                strId = R.string.pptshell_uc_sms_invalid;
            }else if(code.equals("UC/SMS_OVER_FREQUENT")){
                strId = R.string.pptshell_uc_sms_over_frequent;
            }else if(code.equals("UC/SMS_SEND_FAILURE")){
                strId = R.string.pptshell_uc_sms_send_failure;
            }else if(code.equals("UC/SMS_TYPE_INVALID")){
                strId = R.string.pptshell_uc_sms_type_invalid;
            }else if(code.equals("UC/SMSCODE_ERROR_OVER_SUM")){
                strId = R.string.pptshell_uc_smscode_error_over_sum;
            }else if(code.equals("UC/TARGET_NODE_INVALID")){
                strId = R.string.pptshell_uc_target_node_invalid;
            }else if(code.equals("UC/TARGET_NODE_NOT_EXIST")){
                strId = R.string.pptshell_uc_target_node_not_exist;
            }else if(code.equals("UC/TOKEN_REFRESH_FAILURE")){
                strId = R.string.pptshell_uc_token_refresh_failure;
            }else if(code.equals("UC/UPDATE_ROLE_FAILURE")){
                strId = R.string.pptshell_uc_update_role_failure;
            }else if(code.equals("UC/USER_NOT_EXIST")){
                strId = R.string.pptshell_uc_user_not_exist;
            }else if(code.equals("UC/USERNAME_INVALID")){
                strId = R.string.pptshell_uc_username_invalid;
            }else if(code.equals("UC/THIRD_PART_USER_UNBIND")){
                strId = R.string.pptshell_uc_third_part_user_unbind;
            }
        }
        // Either a matched resource id, or 0 when the code was empty or matched none of the listed
        // codes; a 0 makes the callers use the exception's own message.
        return strId;
    }

}
