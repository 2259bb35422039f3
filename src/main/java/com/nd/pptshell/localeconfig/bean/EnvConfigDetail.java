/*
 * Carries settings parsed from JSON into public fields, plus helpers that answer feature and
 * platform questions from those fields. Feature switches are looked up in switchMap by enum or
 * string name. Per-channel values are chosen by the running app's channel name, with a fallback to
 * the default channel. getValue reads a field by name through reflection, and replaceValue
 * overlays the non-null public fields of another instance onto this one, merging maps instead of
 * replacing them.
 */
package com.nd.pptshell.localeconfig.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.nd.pptshell.App;
import com.nd.pptshell.util.AppChannelUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnvConfigDetail {
    public String env;
    public String channel;
    public String COURSEWARE_GROUP;
    public String PORTAL_ORG_NAME;
    public String VIRTUAL_ORG;
    public String UCLogin_BaseURL;
    public String UCLogin_CSSession;
    public String UCLogin_AvatarInstance;
    public String UCLogin_AvatarServer;
    public String UCLogin_AvatarCDNServer;
    public String UCLogin_CaptchaServer;
    public String UCLogin_UCVORGBaseUrl;
    public String PPTServiceName;
    public Map<String,String> SAMPLE_ID;
    /**
     * Read from the JSON key switch and checked by isSupport, where 0 turns a feature on and any
     * other value turns it off.
     */
    @SerializedName("switch")
    public Map<String,Integer> switchMap;
    public String ORG_NODE_ID;
    public String OrgName;
    public String LifeCycleURL;
    public String DATA_DICTIONARY_SERVER_URL;
    public String K12_GATEWAY_HOST;
    public String NOTIFICATION_PUSH_SERVER_HOST;
    public String PBL_PROXY_SERVER_HOST;
    public String PBL_TASK_SERVER_HOST;
    public String NOTICE_HOST;
    public String CPS_HOST;
    public String DATA_COLLECT_HOST;
    public String NOTICE_LIGHT_COMPONENT_HOST;
    public String NDRURL;
    /** The resource votes service (UrlKey.NDR_PROXY_HOST). */
    public String NDR_PROXY_HOST;
    public String AUTH_HOST;
    public String UC_RESTFUL_URL;
    public String WebIMServiceURL;
    public String WebIMExtraServiceURL;
    public String IMCoreHookURL;
    public String LocaleServiceURL;
    public String IMCoreURL;
    public Map<String,String> AD_NAME_LIST;
    public String SHARE_WEB_SITE;
    public ArrayList<String> Support_Share;
    public String ABOUT_QR_CODE;
    public String OFFICE_WEB_SITE;
    public String PUSH_APP_KEY;
    public String PUSH_AUTHORIZATION;
    public String PUSH_CLIENT_CONNECT_HOST;
    public String ThirdLogin_URL;
    public String UC_THIRD_NEW_URL;
    public List<String> Default_ThirdPlatform_List;
    public String ThirdLogin_InfoList;
    public Map<String,Integer> ThirdLogin_ChannelID_Android;
    public String GRAY_UPDATE_SERVER_URL;
    public String LEVEL4CULTURE_HOST;
    public String PRIVACY_POLICY_ONLINE_URL;
    public ArrayList<String> Support_Languages;
    public ArrayList<String> Privacy_Support_Languages;
    public String Privacy_Prefix;
    public int Privacy_Update_Notice_Style;
    public String Contact_Number;
    public String Contact_Email;
    public String ORGANIZATION_PROXY_HOST;
    public String UC_LOG_OFF_HOST;
    public String CS_SERVER_URL;
    public String TERMS_OF_USER_URL;
    public String MYPAGE_REL_HOST;
    public String COURSEWARE_H5_HOST;
    public String SERVER_ROOM_HOST;
    public String PROTOCOL_MANAGER_HOST;   //协议地址
    public String OPERATING_ACTIVITY_HOST;
    public String OPERATING_ACTIVITY_POP_WINDOW_URL;
    /**
     * Base URL of the subject-tool pages (resource library).
     */
    public String SUBJECT_TOOL_SUPPORT;

    public EnvConfigDetail() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Constant names are used verbatim as switchMap keys through name(), so renaming a constant
     * changes which JSON entry it reads.
     */
    public enum SwitchKey {
        SlidingMenu_COURSEWARE,
        SlidingMenu_WEBIM,
        SlidingMenu_SHARE,
        SlidingMenu_OCR,
        Hidden_Courage,
        AI_ASSISTANT,
        THIRD_LOGIN,
        USER_REGISTER,
        USER_FORGET_PWD,
        SETTING_AGREEMENT,
        DATA_ANALYSIS,
        NET_DISK,
        LOG_OFF,
        SETTING_PRIVACY,
        USER_TASK,
        WECHAT_OA,
        H5_NOTICE,
        OPERATING_ACTIVITY,
        PLAY_PPT,
        MARKET_SCORE,
        SHORT_VIDEO,
        FAMILY_TOOL,
        RECORD_LESSON;

        SwitchKey() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    public boolean isSupport(SwitchKey key) {
        String k = key.name();
        return isSupport(k);
    }

    /**
     * Defaults to supported: an empty key, a null or empty switchMap, or a key not in the map all
     * give true. A present key gives true only when its value is 0. For example, {LOG_OFF:0} gives
     * true, while {LOG_OFF:1} or a null value gives false.
     */
    public boolean isSupport(String key) {
        if(!TextUtils.isEmpty(key)) {
            if(switchMap != null && switchMap.size() > 0) {
                if(switchMap.containsKey(key)) {
                    Integer i = switchMap.get(key);
                    return (i == null || i != 0) ? false : true;
                }
            }
        }
        return true;
    }

    /**
     * Picks the ID for the running app's channel name, falling back to the default channel's
     * entry. If the map is null or empty, or neither name has an entry, the result is 0.
     */
    public  int getThirdLoginChannelId() {
        int id = 0;

        if(ThirdLogin_ChannelID_Android != null && ThirdLogin_ChannelID_Android.size() > 0) {
            String channelName = AppChannelUtils.getChannelName(App.context());
            Integer integer = ThirdLogin_ChannelID_Android.get(channelName);
            if(integer == null) {
                integer = ThirdLogin_ChannelID_Android.get(AppChannelUtils.getDefChannelName());
            }

            id = integer == null ? 0 : integer;
        }
        return id;
    }

    /**
     * False when the list is null; otherwise List.contains matches names exactly and
     * case-sensitively. isSupportThirdShare applies the same rule to Support_Share.
     */
    public boolean isSupportThirdLogin(String name) {
        return Default_ThirdPlatform_List != null && Default_ThirdPlatform_List.contains(name);
    }

    public boolean isSupportThirdShare(String name) {
        return Support_Share != null && Support_Share.contains(name);
    }

    /**
     * Unlike getThirdLoginChannelId, the default channel is also tried when the current channel
     * maps to an empty string, and a missing value yields an empty string rather than null.
     */
    public String getAdName() {
        String adName = "";

        if(AD_NAME_LIST != null && AD_NAME_LIST.size() > 0) {
            String channelName = AppChannelUtils.getChannelName(App.context());
            adName = AD_NAME_LIST.get(channelName);

            if(TextUtils.isEmpty(adName)) {
                adName = AD_NAME_LIST.get(AppChannelUtils.getDefChannelName());
            }

            if(adName == null) {
                adName = "";
            }
        }

        return adName;
    }


    /**
     * Looks the name up with getDeclaredField on the runtime class, so only fields declared there
     * are found; any failure is printed and yields null. The cast is unchecked, so a wrong T
     * surfaces as a ClassCastException where the caller uses the result, not here.
     */
    public <T> T getValue(String filed) {
        T v = null;
        try {
            Field filed1 = this.getClass().getDeclaredField(filed);
            if(filed1 != null) v = (T) filed1.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Copies every non-null public field of config onto this instance. Map fields are merged
     * through replaceByMap, and everything else, lists included, is overwritten; null fields leave
     * this instance's value untouched. The int Privacy_Update_Notice_Style boxes to a non-null
     * Integer, so it is always copied, even when 0. For example, this.switchMap {A:0,B:1} merged
     * with config.switchMap {B:0} becomes {A:0,B:0}. Returns this for chaining.
     */
    public EnvConfigDetail replaceValue(EnvConfigDetail config) {
        if(config != null) {
            Field[] fields = this.getClass().getFields();

            for(Field field : fields) {
                try {
                    Object object = field.get(config);
                    if(object != null) {
                        String name = field.getName();

                        if(object instanceof Map) {
                            replaceByMap(name, (Map) object);

                        }else {
                            replaceValue(name, object);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        return this;
    }

    private void replaceValue(String name, Object object) {

        if(object != null) {
            try {
                Field field = this.getClass().getField(name);
                field.set(this, object);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * An empty map in config is skipped, so it cannot clear an existing map. Otherwise config's
     * entries are put into this instance's existing map object in place, overriding equal keys, or
     * into a new HashMap when the field is null.
     */
    private void replaceByMap(String name, Map object) {

        try {
            if(object != null && object.size() > 0) {

                Field field = this.getClass().getField(name);
                Object object1 = field.get(this);
                if(object1 == null) {
                    object1 = new HashMap();
                }else {
                    object1 = (Map) object1;
                }

                ((Map) object1).putAll(object);

                field.set(this, object1);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string only when SAMPLE_ID is null; if the map has no android entry, the
     * result is null.
     */
    public String getSample() {
        return SAMPLE_ID == null ? "" : SAMPLE_ID.get("android");
    }
}
