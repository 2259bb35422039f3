/*
 * Checks mobile numbers against a per-country-code regex table. Only codes present in the table
 * are really checked; an empty or unknown code lets any non-empty number pass as possibly valid.
 */
package com.nd.pptshell.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PhoneNumberUtils {

    /**
     * The map and its patterns are rebuilt on every call, so adding a country means adding one put
     * here.
     */
    private static Map<String, String> getPhoneNumberRegexMap() {
        Map<String, String> regexMap = new HashMap<String, String>() {
            {
                // Example: "13812345678" matches, because "138" fits 13[0-9] and exactly 8 digits
                // follow, giving 11 digits in all.
                put("+86", "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,1,3,5-8])|(18[0-9])|166|198|199)\\d{8}$");
                // Accepts exactly 10 digits starting with 1, e.g. "1012345678".
                put("+20", "^1\\d{9}$");
            }
        };
        return regexMap;
    }

    /**
     * 区号是否可以用正则校验手机号.
     * @param countryCode
     * @return true: 可以校验，false：不可以校验
     */
    public static boolean isCanCheckPhoneNumberValid(String countryCode) {
        return getPhoneNumberRegexMap().containsKey(countryCode);
    }

    /**
     * 对于不在固定的地区号码数据集的手机号不做校验.
     * @param countryCode 国家代码
     * @param phoneNumber 手机号码
     * @return false:手机号无效，true:可能有效
     */
    public static boolean isPhoneNumberValid(String countryCode, String phoneNumber) {
        // An empty number is rejected before the country code is looked at, even for unknown
        // codes.
        if(TextUtils.isEmpty(phoneNumber)){
            return false;
        }
        Map<String, String> regexMap = PhoneNumberUtils.getPhoneNumberRegexMap();
        // Unknown or empty codes return true, so callers cannot tell "valid" from "not checkable"
        // here; isCanCheckPhoneNumberValid answers that.
        if (TextUtils.isEmpty(countryCode) || !regexMap.containsKey(countryCode)) {
            return true;
        }
        String regex = regexMap.get(countryCode);
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(phoneNumber).matches();
    }
}
