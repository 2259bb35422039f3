/*
 * Implements the NDR resource reads over Retrofit against the NDR gateway base URL, using the
 * sdp-app-id header map from getHeader. Most public methods add the tenant id read from
 * CommonSdkConstant.mTenantId and delegate to the matching ChapterService call. getResourceById
 * instead builds a search filter for one id, runs it through the older search endpoint and reduces
 * the result to its first item. Tenant and app ids are read from CommonSdkConstant on each call,
 * so they need to be set before any request is made.
 */
package com.nd.pptshell.commonsdk.dao.impl;

import android.text.TextUtils;

import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.bean.ndr.Hierarchy;
import com.nd.pptshell.commonsdk.bean.ndr.NdrChapterNode;
import com.nd.pptshell.commonsdk.bean.ndr.NdrRequestBody;
import com.nd.pptshell.commonsdk.bean.ndr.NdrRequestBody2;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.pptshell.commonsdk.bean.ndr.NdrResourceType;
import com.nd.pptshell.commonsdk.bean.ndr.ResourceCatalog;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.dao.INdrResourceDao;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

public class NdrResourceDao extends BaseRetrofitDao<NdrResourceDao.ChapterService> implements INdrResourceDao {

    public NdrResourceDao() {
        // Keeps a reference to Hack in this class; never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * ChapterService paths are resolved against this gateway URL.
     */
    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.NDR_GATEWAY);
    }

    @Override
    public Observable<Hierarchy.HierarchyList> getHierarchyChapterList(String onlineCode) {
        // global_filter is always sent as false.
        return getService().getHierarchyChapterList(CommonSdkConstant.mTenantId, onlineCode, false);
    }

    @Override
    @Deprecated
    public Observable<NdrResource.NdrResourceList> getNdrResource(String categroyPath, NdrRequestBody body) {
        // Still used by getResourceById, which builds its query with the older NdrRequestBody.
        return getService().getNdrResource(CommonSdkConstant.mTenantId, categroyPath, body);
    }

    @Override
    public Observable<NdrResource.NdrResourceList> getNdrResource2(String categroyPath, NdrRequestBody2 body) {
        return getService().getNdrResource2(CommonSdkConstant.mTenantId, categroyPath, body);
    }

    @Override
    public Observable<List<NdrChapterNode>> getNdrChapterNodes(String containerId, String cmId) {
        // cmId is sent as the tree_id query, and recursive is fixed to true.
        return getService().getNdrChapterNodes(CommonSdkConstant.mTenantId, containerId, cmId, true);
    }

    @Override
    public Observable<NdrResource> getResourceById(String resId, NdrResourceType... resourceTypes) {
        StringBuilder typeBuilder = new StringBuilder();
        NdrResourceType[] selectedTypes = resourceTypes;
        // A null or empty varargs array means no restriction was given, so all NdrResourceType
        // values are used.
        if (selectedTypes == null || selectedTypes.length <= 0) {
            selectedTypes = NdrResourceType.values();
        }

        for (NdrResourceType type : selectedTypes) {
            // Types whose value is empty are skipped; the rest are quoted, each followed by a
            // comma.
            if (!TextUtils.isEmpty(type.getValue())) {
                typeBuilder.append("'").append(type.getValue()).append("'").append(",");
            }
        }
        // Drops the comma left after the last quoted value, so values A and B give 'A','B' rather
        // than 'A','B',. If every value was empty, the builder stays empty and nothing is removed.
        if (typeBuilder.toString().endsWith(",")) {
            typeBuilder.deleteCharAt(typeBuilder.lastIndexOf(","));
        }

        StringBuilder filterBuilder = new StringBuilder();
        // Example: for type values A and B and id 42, this yields resource.resource_type_code in
        // ('A','B') and resource.id in ('42').
        filterBuilder.append("resource.resource_type_code in (").append(typeBuilder.toString()).append(")");
        filterBuilder.append(" and ").append("resource.id in ").append("('").append(resId).append("')");

        // A single page at offset 0 with limit 20, including TI, TAG, CP and REL; only the first
        // item is used below.
        NdrRequestBody requestBody = NdrRequestBody.newBuilder()
                .setFilter(filterBuilder.toString())
                .setOffset(0).setLimit(20)
                .setInclude("TI,TAG,CP,REL")
                .build();

        // Searches with container path "0" through the deprecated endpoint.
        return getNdrResource("0", requestBody).flatMap(new Func1<NdrResource.NdrResourceList, Observable<NdrResource>>() {
            {
                // Keeps a reference to Hack in this class; never runs
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<NdrResource> call(NdrResource.NdrResourceList ndrResourceList) {
                // If the list is null or has no items, a single null item is emitted instead of an
                // error, so subscribers must check for null.
                if (ndrResourceList != null
                        && ndrResourceList.getItems() != null
                        && ndrResourceList.getItems().size() > 0) {
                    return Observable.just(ndrResourceList.getItems().get(0));
                } else {
                    return Observable.just(null);
                }
            }
        });
    }

    @Override
    public Observable<List<ResourceCatalog>> getResourceCatalog(String resType, String resId) {
        // No tenant id here; the catalog path is filled from resType and resId alone.
        return getService().getResourceCatalog(resType, resId);
    }

    @Override
    protected Map<String, String> getHeader(Request request) {
        // A new map on each call, holding only sdp-app-id taken from CommonSdkConstant.mSdpId.
        Map<String, String> headers = new HashMap<>();
        headers.put("sdp-app-id", CommonSdkConstant.mSdpId);
        return headers;
    }

    /**
     * Retrofit endpoints. Paths that begin with a slash replace any path in the base URL, while
     * the catalog path, written without one, is resolved relative to it.
     */
    protected interface ChapterService {

        @GET("/v1.0/{tenant_id}/tag_cascades")
        @Headers({"Accept:application/json","Content-Type:application/json"})
        Observable<Hierarchy.HierarchyList> getHierarchyChapterList(@Path("tenant_id") int tenantId, @Query("tag_path") String tagPath, @Query("global_filter") boolean globalFilter);

        @GET("/v1.0/{tenant_id}/tree_nodes/none/children")
        @Headers({"Accept:application/json","Content-Type:application/json"})
        Observable<List<NdrChapterNode>> getNdrChapterNodes(@Path("tenant_id") int tenantId, @Query("container_id") String containerId, @Query("tree_id") String treeId, @Query("recursive") boolean recursive);

        @POST("/v1.0/{tenant_id}/search/query")
        @Deprecated
        @Headers({"Accept:application/json","Content-Type:application/json"})
        Observable<NdrResource.NdrResourceList> getNdrResource(@Path("tenant_id") int tenantId, @Query("container_id") String categroyPath, @Body NdrRequestBody body);

        @POST("/v1.0/{tenant_id}/business/actions/search")
        @Headers({"Accept:application/json","Content-Type:application/json"})
        Observable<NdrResource.NdrResourceList> getNdrResource2(@Path("tenant_id") int tenantId, @Query("container_id") String categroyPath, @Body NdrRequestBody2 body);

        /**
         * The catalog sits at a static package path, e.g. resType T and resId 42 give
         * static/edu_product/esp/T/42.pkg/resources/catalog.json.
         */
        @GET("static/edu_product/esp/{resType}/{resId}.pkg/resources/catalog.json")
        @Headers("Domain-Name:UCLogin_AvatarCDNServer")
        Observable<List<ResourceCatalog>> getResourceCatalog(@Path("resType") String resType, @Path("resId") String resId);
    }
}
