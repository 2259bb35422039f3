/*
 * Retrofit DAO for the K12 gateway. GatewayService declares two GET endpoints with the user auth
 * and JSON accept headers, BaseRetrofitDao supplies the service for the base url from getBaseUrl,
 * and each public method runs its call through execute. The calls block, so on Android they must
 * run off the main thread.
 */
package com.nd.pptshell.commonsdk.dao.impl;

import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.bean.gateway.School;
import com.nd.pptshell.commonsdk.bean.gateway.TeacherClass;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.dao.IK12GatewayDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * The K12 gateway (K12_GATEWAY_HOST) with the user's MAC token.
 */
public class K12GatewayDao extends BaseRetrofitDao<K12GatewayDao.GatewayService> implements IK12GatewayDao {

    interface GatewayService {
        @GET("v0.1/teachers/me/classes")
        @Headers({HEADER_AUTHOR_USER, HEADER_ACCEPT_JSON})
        Call<List<TeacherClass>> getClassList();

        @GET("v0.1/users/me/schools")
        @Headers({HEADER_AUTHOR_USER, HEADER_ACCEPT_JSON})
        Call<List<School>> getSchool();
    }

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.K12_GATEWAY_HOST);
    }

    @Override
    public List<TeacherClass> getClassList() throws DaoException {
        return execute(getService().getClassList());
    }

    @Override
    public List<School> getSchool() throws DaoException {
        return execute(getService().getSchool());
    }

    /**
     * Runs the call synchronously. A non-2xx status becomes a DaoException wrapping "HTTP <code>",
     * e.g. "HTTP 401", and a transport IOException is wrapped the same way. A 2xx with no body
     * returns null.
     */
    private static <R> R execute(Call<R> call) throws DaoException {
        try {
            Response<R> response = call.execute();
            if (!response.isSuccessful()) {
                throw new DaoException(new IOException("HTTP " + response.code()));
            }
            return response.body();
        } catch (IOException e) {
            throw new DaoException(e);
        }
    }
}
