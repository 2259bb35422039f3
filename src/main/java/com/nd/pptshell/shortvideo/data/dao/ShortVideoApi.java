/*
 * Retrofit interface for the short-video HTTP endpoints: it can vote on a resource, cancel a vote,
 * read a resource's vote info, page through voted resources, and fetch a user by id. Retrofit
 * builds each request from a path constant. It fills the placeholders from the @Path arguments,
 * appends the @Query arguments and sends the fixed @Headers plus any @Header argument. Each call
 * returns an RxJava Observable of the parsed response body. ShortVideoDao is the caller: it
 * supplies the sdp-app-id header, the base URL and the interceptor.
 */
package com.nd.pptshell.shortvideo.data.dao;

import com.nd.pptshell.shortvideo.data.bean.ResourceVote;
import com.nd.pptshell.shortvideo.data.bean.UcUserInfo;
import com.nd.pptshell.shortvideo.data.bean.VotesBody;
import com.nd.pptshell.shortvideo.data.bean.VotesVideoList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 短视频 http 接口类
 */
public interface ShortVideoApi {
    /** 点赞model */
    String VOTES_PATH_V01 = "/v0.1/c/resources/votes";
    String PATH_VOTES = "/v0.1/c/resources/votes";

    /** 取消点赞，获取资源点赞信息 */
    String PATH_CANCEL_VOTES = "/v0.1/c/resources/votes/{resources_id}";
    String PATH_GET_VOTES_INFO = "/v0.1/c/resources/votes/{resources_id}";


    /** 获取点赞资源 */
    String PATH_GET_VOTES_RESOURSE_LIST = "/v0.1/c/resources/votes";

    /**
     * The {user_id} placeholder takes the long id as written. Of the endpoints here, only this one
     * sends Authorization:def and a Domain-Name header. Its container_id argument travels as the
     * query parameter named realm.
     */
    String PATH_GET_USER_INFO = "/v0.93/users/{user_id}";


    /**
     * 点赞
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @POST(ShortVideoApi.VOTES_PATH_V01)
    Observable<ResourceVote> postVotes(@Header("sdp-app-id") String sdpAppId, @Body VotesBody body);

    /**
     * 取消点赞
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @DELETE(ShortVideoApi.PATH_CANCEL_VOTES)
    Observable<ResourceVote> deleteCancelVotes(
            @Header("sdp-app-id") String sdpAppId,
            @Path("resources_id") String resourcesId,
            @Query("version") String ver,
            @Query("tenant_id") int tenant_id,
            @Query("container_id") String container_id
    );

    /**
     * 获取资源点赞信息
     * @param sdpAppId
    *@param resourcesId  @return
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @GET(ShortVideoApi.PATH_GET_VOTES_INFO)
    Observable<ResourceVote> getVotesInfo(@Header("sdp-app-id") String sdpAppId, @Path("resources_id") String resourcesId);

    /**
     * 获取点赞资源
     * @param sdpAppId
     * @return
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:user"})
    @GET(ShortVideoApi.PATH_GET_VOTES_RESOURSE_LIST)
    Observable<VotesVideoList> getVotesResList(@Header("sdp-app-id") String sdpAppId, @Query("$count") boolean $count,
            @Query("$offset") int $offset, @Query("$limit") int $limit,
            @Query("resource_type") String resource_type, @Query("version") String version, @Query("tenant_id") int tenantId,
            @Query("container_id") String containerId);

    /**
     * 获取用户信息  用于获取用户的头像
     * @param user_id
     * @param container_id
     * @return
     */
    @Headers({"Content-Type: application/json;charset=utf-8", "Accept:application/json", "Authorization:def",
            "Domain-Name:uc_server"})
    @GET(ShortVideoApi.PATH_GET_USER_INFO)
    Observable<UcUserInfo> getUserInfoById(@Path("user_id") long user_id, @Query("realm") String container_id);
}
