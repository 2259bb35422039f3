/*
 * Builds a profile of the signed-in account from UCManager's current user and caches it as a
 * static UserData, rebuilt when the current user ID differs from the cached one. The account
 * string is stored separately through setAccount; getUserData reads it to pick the account type
 * and getPhoneUserDataToPc copies it, so setAccount should come before both. getPhoneUserDataToPc
 * only reads the cache, so its result is empty until getUserData or setUserData has filled it. The
 * two list methods wrap gateway DAO calls in RequestCommands posted to a CommandCallback.
 */
package com.nd.pptshell.collection.util;

import android.text.TextUtils;
import android.util.Log;

import com.nd.pptshell.collection.bean.PhoneUserData;
import com.nd.pptshell.collection.bean.UserData;
import com.nd.pptshell.commonsdk.HttpDaoFactory;
import com.nd.pptshell.commonsdk.bean.gateway.School;
import com.nd.pptshell.commonsdk.bean.gateway.TeacherClass;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.command.CommandCallback;
import com.nd.smartcan.frame.command.RequestCommand;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserUtil {
    /**
     * Shared cache for getUserData; null until first built, replaced directly by setUserData, and
     * reset by clearData.
     */
    private static UserData userData;
    /**
     * Login account text; it decides the account type and is copied as-is into PhoneUserData.
     */
    private static String account;

    public UserUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        UserUtil.account = account;
    }

    public static void setUserData(UserData userData) {
        UserUtil.userData = userData;
    }

    /**
     * 获取账号信息
     */
    public static UserData getUserData() {
        CurrentUser currentUser = getCurrentUser();
        UserData result;
        // A user ID of 0 counts as signed out; that case returns a fresh empty UserData and leaves
        // the cache untouched.
        if (null != currentUser && currentUser.getUserId() != 0) {
            // Rebuilds only when nothing is cached or the cached ID differs, so a setAccount made
            // after the cache is built does not change its account type.
            if (userData == null || userData.getUserId() != currentUser.getUserId()) {
                userData = new UserData();
                userData.setNickname(getNickName());
                userData.setAccountType(getAccountType(account));
                userData.setAccountOrigin(getAccountOrigin());
                // getOrgExinfo never returns null, so the lookups below need no null check on the
                // map.
                Map map = getOrgExinfo();
                Object gender = map.get("gender");
                // A missing gender becomes "0"; any other value is turned into text, so Integer 1
                // gives "1".
                userData.setGender(null == gender ? "0" : String.valueOf(gender));
                Object birthday = map.get("birthday");
                // Birthday is set only when present; otherwise UserData's default stays.
                if (null != birthday) {
                    userData.setBirthday(String.valueOf(birthday));
                }
            }
            result = userData;
        } else {
            result = new UserData();
        }
        return result;
    }


    /**
     * 获取手机账号信息发送给PC
     */
    public static PhoneUserData getPhoneUserDataToPc() {
        PhoneUserData phoneUserData = new PhoneUserData();
        // With no cache, every field keeps PhoneUserData's default, account included.
        if (userData != null) {
            phoneUserData.setAccountOrigin(userData.getAccountOrigin());
            phoneUserData.setAccountType(userData.getAccountType());
            phoneUserData.setBirthday(userData.getBirthday());
            phoneUserData.setGender(userData.getGender());
            phoneUserData.setGrade(userData.getGrade());
            phoneUserData.setIdentityCard(userData.getIdentityCard());
            phoneUserData.setIticId(userData.getIticId());
            phoneUserData.setNickname(userData.getNickname());
            phoneUserData.setSchool(userData.getSchool());
            phoneUserData.setSchoolType(userData.getSchoolType());
            phoneUserData.setStage(userData.getStage());
            phoneUserData.setSubject(userData.getSubject());
            phoneUserData.setUserClass(userData.getUserClass());
            // The account comes from the static field, not from the cached UserData.
            phoneUserData.setAccount(account);
        }
        return phoneUserData;
    }

    /**
     * 清空账号信息
     */
    public static void clearData() {
        // Only the cache is dropped; account keeps its value, and the next getUserData rebuilds
        // from the current user.
        if (userData != null) {
            userData = null;
        }
    }

    /**
     * 获得当前用户信息
     */
    public static CurrentUser getCurrentUser() {
        return UCManager.getInstance().getCurrentUser();
    }

    /**
     * 获取用户ID
     */
    public static long getUserId() {
        // Returns 0 when no user is signed in, the same value getUserData treats as signed out.
        return getCurrentUser() != null ? getCurrentUser().getUserId() : 0;
    }

    /**
     * 获取用户名
     */
    public static String getUsersName() {
        if (getCurrentUser() != null) {
            // Any exception, a null user info included, is printed and the method falls through to
            // return an empty string.
            try {
                return getCurrentUser().getUserInfo().getUserName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static int getAccountType(String account) {
        return isMobileNumber(account) ? 1 : (isEmail(account) ? 2 : 3);
    }

    /**
     * 获得昵称
     */
    public static String getNickName() {
        if (getCurrentUser() != null) {
            try {
                // Same fallback as getUsersName, with the exception also logged under the tag
                // UserUtil.
                return getCurrentUser().getUserInfo().getNickName();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("UserUtil", e.getMessage(), e);
            }
        }
        return "";
    }

    /**
     * 获取自定义数据
     */
    private static Map getOrgExinfo() {
        Map orgExInfo = new HashMap();
        CurrentUser currentUser = getCurrentUser();
        if (currentUser != null) {
            try {
                User userInfo = currentUser.getUserInfo();
                if (null != userInfo) {
                    // Falls back to an empty HashMap when there is no user, no user info, no map,
                    // or an exception.
                    Map userOrgExInfo = userInfo.getOrgExInfo();
                    if (userOrgExInfo != null) {
                        orgExInfo = userOrgExInfo;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return orgExInfo;
    }

    /**
     * 获得学校
     */
    public static String getSchool() {
        // Reads org_full_name from the org extra info; an absent key or no user gives an empty
        // string.
        Object orgFullName = getCurrentUser() != null ? getOrgExinfo().get("org_full_name") : null;
        return orgFullName != null ? orgFullName.toString() : "";
    }

    /**
     * 获取账号来源
     */
    public static String getAccountOrigin() {
        if (getCurrentUser() != null) {
            try {
                String origin = getCurrentUser().getUserInfo().getSourcePlat();
                // A null or empty source platform, no user, or an exception all yield the same
                // fixed default name.
                if (TextUtils.isEmpty(origin)) {
                    origin = "示例平台";
                }
                return origin;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "示例平台";
    }

    /**
     * 获取当前的行政班或是教学班列表
     */
    public static void getCurrentClassList(final CommandCallback<List<TeacherClass>> callback) {
        // Runs in execute() through command.post. A DaoException is passed on, so the callback
        // then gets the failure.
        RequestCommand<List<TeacherClass>> command = new RequestCommand<List<TeacherClass>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<TeacherClass> execute() throws Exception {
                List<TeacherClass> resList = null;
                try {
                    resList = HttpDaoFactory.getInstance().getGatewayDao().getClassList();
                } catch (DaoException e) {
                    e.printStackTrace();
                    throw e;
                }
                // A null from the DAO is treated as no classes, so the callback gets an empty
                // list.
                if (resList == null) {
                    resList = new ArrayList<>();
                }
                // Sorts the DAO's list in place by class type, ascending, then copies it so the
                // returned list is a separate ArrayList.
                Collections.sort(resList, new SortByClass());
                List<TeacherClass> list = new ArrayList<>();
                list.addAll(resList);
                return list;
            }
        };
        command.post(callback);
    }


    /**
     * 获取学校列表
     */
    public static  void getSchool(CommandCallback<List<School>> callback){
        RequestCommand<List<School>> command=new RequestCommand<List<School>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public List<School> execute() throws Exception {
                // A DaoException is passed on; a null result yields an empty list, never null.
                List<School> school=null;
                try{
                    school= HttpDaoFactory.getInstance().getGatewayDao().getSchool();
                } catch (DaoException e) {
                    e.printStackTrace();
                    throw e;
                }
                if(school==null){
                    school = new ArrayList<>();
                }
                return school;
            }
        };
        command.post(callback);
    }

    /**
     * 是否符合邮箱规则
     *
     * @param email 邮箱地址
     */
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 是否是手机号
     *
     * @param mobiles 手机号
     */
    public static boolean isMobileNumber(String mobiles) {
        boolean flag;
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // Requires 11 characters in all, a three-character prefix such as 138, 145 or 177 followed
        // by eight digits, so "13812345678" matches and "12012345678" does not.
        Pattern p = Pattern.compile("^((1[3,5,8][0-9])|(14[5,7])|(17[0,6,7,8]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        flag = m.matches();
        return flag;
    }

    /**
     * Raw comparator used to sort TeacherClass lists; it casts both arguments, so any other type
     * throws ClassCastException, and it orders them by calling compareTo on their class types.
     */
    static class SortByClass implements Comparator {

        SortByClass() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            TeacherClass c1 = (TeacherClass) lhs;
            TeacherClass c2 = (TeacherClass) rhs;
            return c1.getClassType().compareTo(c2.getClassType());

        }
    }


}
