/*
 * Fetches a privacy protocol document from the protocol manager service through a Retrofit
 * interface whose host comes from the current locale configuration. Both public methods build a
 * lookup key from the locale config and the device's language-and-country value, then issue the
 * same GET with the app id header. They differ only in the key they build.
 */
package com.nd.pptshell.slidemenu.privacy.dao;

import com.nd.pptshell.App;
import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.localeconfig.LocaleAnalysis;
import com.nd.pptshell.localeconfig.bean.EnvConfigDetail;
import com.nd.pptshell.slidemenu.privacy.bean.ProtocolManagerBean;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.SwitchLanguageUtil;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public class PrivacyDao extends BaseRetrofitDao<PrivacyDao.PrivacyService> {

    @Override
    protected String getBaseUrl() {
        return LocaleAnalysis.getInstance().getCurrentState().PROTOCOL_MANAGER_HOST;
    }

    public Observable<ProtocolManagerBean> getPrivacyProtocol() {
        EnvConfigDetail envConfigDetail = LocaleAnalysis.getInstance().getCurrentState();
        // Stays empty, and is still sent, when the config's supported-language list is null or
        // empty.
        String key = "";
        if (envConfigDetail.Privacy_Support_Languages != null
                && envConfigDetail.Privacy_Support_Languages.size() > 0) {
            String languageAndCountry = SwitchLanguageUtil.getCurrentLangAndCountry(App.context());
            if (envConfigDetail.Privacy_Support_Languages.contains(languageAndCountry)) {
                // Example: with supported languages [A, B] and current value B the key is
                // Privacy_Prefix + B; with current value C it falls back to Privacy_Prefix + A.
                key = envConfigDetail.Privacy_Prefix + languageAndCountry;
            }else {
                // fall back to the first supported language
                key = envConfigDetail.Privacy_Prefix + envConfigDetail.Privacy_Support_Languages.get(0);
            }
        }
        return  getService().getProtocol(ConstantUtils.SDP_APP_ID, key);
    }

    /**
     * The children's privacy protocol: the same lookup with "children_" after Privacy_Prefix.
     */
    public Observable<ProtocolManagerBean> getChildrenPrivacyProtocol() {
        EnvConfigDetail envConfigDetail = LocaleAnalysis.getInstance().getCurrentState();
        String key = "";
        if (envConfigDetail.Privacy_Support_Languages != null
                && envConfigDetail.Privacy_Support_Languages.size() > 0) {
            String languageAndCountry = SwitchLanguageUtil.getCurrentLangAndCountry(App.context());
            // An unsupported device language falls back to the first listed one, as in
            // getPrivacyProtocol.
            if (!envConfigDetail.Privacy_Support_Languages.contains(languageAndCountry)) {
                languageAndCountry = envConfigDetail.Privacy_Support_Languages.get(0);
            }
            key = envConfigDetail.Privacy_Prefix + "children_" + languageAndCountry;
        }
        return getService().getProtocol(ConstantUtils.SDP_APP_ID, key);
    }

    public interface PrivacyService {
        /**
         * These fixed headers go on every request; the leading slash makes the path resolve from
         * the host root, ignoring any path in the base URL. The app id travels as the sdp-app-id
         * header and the key as a query parameter.
         */
        @Headers({
                "Accept:application/json",
                "Content-Type:application/json",
                "Authorization:def"
        })
        @GET("/v0.1/c/protocol_manager_infos")
        Observable<ProtocolManagerBean> getProtocol(@Header("sdp-app-id") String appId,
                                                    @Query("key") String key);
    }
}
