/*
 * Implements IShortVideoDao on top of the ShortVideoApi Retrofit service returned by getService().
 * Every vote method passes its arguments through and adds CommonSdkConstant.mSdpId as the
 * sdp-app-id header. getUserinfo maps to getUserInfoById. getBaseUrl and getInterceptorList
 * override BaseRetrofitDao hooks to supply the NDR proxy host and a single
 * BaseUrlConfigInterceptor. A lazily created shared instance is reached through getInstance and
 * released by onDestory.
 */
package com.nd.pptshell.shortvideo.data.dao.impl;

import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.shortvideo.data.bean.ResourceVote;
import com.nd.pptshell.shortvideo.data.bean.UcUserInfo;
import com.nd.pptshell.shortvideo.data.bean.VotesBody;
import com.nd.pptshell.shortvideo.data.bean.VotesVideoList;
import com.nd.pptshell.shortvideo.data.dao.BaseUrlConfigInterceptor;
import com.nd.pptshell.shortvideo.data.dao.IShortVideoDao;
import com.nd.pptshell.shortvideo.data.dao.ShortVideoApi;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

import rx.Observable;

public class ShortVideoDao extends BaseRetrofitDao<ShortVideoApi> implements IShortVideoDao {

    public static final String NDR_V20 = "v1.0";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ShortVideoDao shortVideoDao;

    public ShortVideoDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating one.
     */
    public static ShortVideoDao getInstance() {
        if (shortVideoDao == null) {
            synchronized (ShortVideoDao.class) {
                if (shortVideoDao == null) {
                    shortVideoDao = new ShortVideoDao();
                }
            }
        }
        return shortVideoDao;
    }

    @Override
    protected String getBaseUrl() {
        // The host is looked up by key from the shared constants each time this is called, not
        // stored here.
        return CommonSdkConstant.getBaseUrl(UrlKey.NDR_PROXY_HOST);
    }

    public Observable<ResourceVote> postVotes(VotesBody body) {
        // mSdpId is read at call time, so whatever value is set when the request is made is the
        // one sent.
        return getService().postVotes(CommonSdkConstant.mSdpId, body);
    }

    public Observable<ResourceVote> deleteCancelVotes(String resourcesId, String version,int tenantId, String container_id) {
        return getService().deleteCancelVotes(CommonSdkConstant.mSdpId, resourcesId, version, tenantId, container_id);
    }

    public Observable<ResourceVote> getVotesInfo(String resourcesId) {
        return getService().getVotesInfo(CommonSdkConstant.mSdpId, resourcesId);
    }

    public Observable<VotesVideoList> getVotesResList(boolean $count, int $offset, int $limit,
            String resource_type, String version,int tenantId, String containerId) {
        return getService().getVotesResList(CommonSdkConstant.mSdpId, $count, $offset, $limit, resource_type, version,tenantId ,containerId);
    }

    @Override
    public Observable<UcUserInfo> getUserinfo(long user_id, String container_id) {
        // container_id is sent as the realm query parameter, and no sdp-app-id header is added on
        // this path.
        return getService().getUserInfoById(user_id, container_id);
    }

    @Override
    protected List<Interceptor> getInterceptorList() {
        // An anonymous ArrayList with capacity 1, filled in its instance initializer with one
        // interceptor built from the shared context.
        return new ArrayList<Interceptor>(1) {
            {
                add(new BaseUrlConfigInterceptor(CommonSdkConstant.mContext));
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        };
    }

    /**
     * Clears only the static reference, so the next getInstance builds a fresh dao. References
     * callers already hold keep working.
     */
    public void onDestory(){
        shortVideoDao = null;
    }
}
