/*
 * Fetches a teacher's certification audit status. getAuditStatus derives an Authorization value
 * from the full request URL, the GET method and the caller's MAC token through MacTokenUtils. It
 * then passes that value to Retrofit as a header, along with the sdp-app-id supplied by the
 * caller.
 */
package com.nd.pptshell.commonsdk.dao.impl;

import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.bean.teacher.AuditStatusResponse;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.dao.ITeachCertificateDao;
import com.nd.pptshell.commonsdk.utils.MacTokenUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.core.MacToken;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

import rx.Observable;

/**
 * 教师认证相关接口
 */
public class TeacherCertificateDao extends BaseRetrofitDao<TeacherCertificateDao.Service> implements ITeachCertificateDao{

    public TeacherCertificateDao() {
        // Keeps a reference to Hack in this class; never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.TEACHER_CERTIFICATE_HOST);
    }

    @Override
    public Observable<AuditStatusResponse> getAuditStatus(String sdpAppId, MacToken macToken) {
        // Built from the same base URL, VERSION and path as the @GET on Service, so the
        // authorization is derived for the exact URL requested; change both together.
        final String url = getBaseUrl() + Service.VERSION + "/c/teacher_certificate/audit_status";
        // Must match the HTTP method of the Service call.
        final String method = "GET";
        String authorization = MacTokenUtils.getAuthorization(url, macToken, method);

        return getService().getAuditStatus(authorization, sdpAppId);
    }

    protected interface Service {

        String VERSION = "/v0.1";

        @GET(VERSION + "/c/teacher_certificate/audit_status")
        @Headers({"Accept:application/json","Content-Type:application/json"})
        Observable<AuditStatusResponse> getAuditStatus(@Header("Authorization") String authorization,
                                                       @Header("sdp-app-id") String sdpAppId);

    }
}
