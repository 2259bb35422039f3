/*
 * Implements the subject-tool reads over Retrofit by passing each call straight to
 * SubjectToolService. The base URL is the subject-tool host from CommonSdkConstant, and the header
 * map from getHeader carries sdp-app-id. Both endpoints sit under the visitor path and ask for
 * JSON. No argument is checked or changed on the way through, so null or empty values reach the
 * request builder as given.
 */
package com.nd.pptshell.commonsdk.dao.impl;

import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.bean.subjecttool.Subject;
import com.nd.pptshell.commonsdk.bean.subjecttool.SubjectTool;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.dao.ISubjectToolDao;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public class SubjectToolDao extends BaseRetrofitDao<SubjectToolDao.SubjectToolService> implements ISubjectToolDao {

    public SubjectToolDao() {
        // Keeps a reference to Hack in this class; never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getBaseUrl() {
        // Every SubjectToolService path begins with a slash and is resolved against this host.
        return CommonSdkConstant.getBaseUrl(UrlKey.SUBJECT_TOOL_HOST);
    }

    @Override
    protected Map<String, String> getHeader(Request request) {
        // A new map on each call, holding only the app id from CommonSdkConstant.mSdpId.
        Map<String, String> headers = new HashMap<>();
        headers.put("sdp-app-id", CommonSdkConstant.mSdpId);
        return headers;
    }

    @Override
    public Observable<Subject.SubjectList> getSubjects() {
        return getService().getSubjects();
    }

    @Override
    public Observable<SubjectTool.SubjectToolList> getPreparedState(String area_code, String language,
                                                                    String os_type, String subject_code,
                                                                    String subject_area, String chapter_path,
                                                                    String group_leteracy_enable, String include_common,
                                                                    String knowledge_label_ids, Integer offset, Integer limit) {
        // Arguments are forwarded in their declared order. Since most are Strings, swapping two
        // still compiles, so the order must match the service signature. os_type goes out as the
        // win_version query parameter.
        return getService().getPreparedState(area_code, language, os_type, subject_code, subject_area,
                chapter_path, group_leteracy_enable, include_common, knowledge_label_ids, offset, limit);
    }

    protected interface SubjectToolService {
        @GET("/v1/visitor/subjects")
        @Headers({"Accept:application/json","Content-Type:application/json"})
        Observable<Subject.SubjectList> getSubjects();

        @GET("/v1/visitor/subject_tools/prepared_state")
        @Headers({"Accept:application/json","Content-Type:application/json"})
        Observable<SubjectTool.SubjectToolList> getPreparedState(
                @Query("area_code") String area_code, @Query("language") String language, @Query("win_version") String os_type,
                @Query("subject_code") String subject_code, @Query("subject_area") String subject_area,
                @Query("chapter_path") String chapter_path, @Query("group_leteracy_enable") String group_leteracy_enable,
                @Query("include_common") String include_common, @Query("knowledge_label_ids") String knowledge_label_ids,
                @Query("offset") Integer offset, @Query("limit") Integer limit);
    }
}
