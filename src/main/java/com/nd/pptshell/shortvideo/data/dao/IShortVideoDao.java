package com.nd.pptshell.shortvideo.data.dao;

import com.nd.pptshell.shortvideo.data.bean.ResourceVote;
import com.nd.pptshell.shortvideo.data.bean.UcUserInfo;
import com.nd.pptshell.shortvideo.data.bean.VotesBody;
import com.nd.pptshell.shortvideo.data.bean.VotesVideoList;

import retrofit2.http.Body;

import rx.Observable;

/**
 * 短视频 http 接口类
 */
public interface IShortVideoDao {

    /**
     * 点赞
     */
    Observable<ResourceVote> postVotes(@Body VotesBody body);

    /**
     * 取消点赞
     */
    Observable<ResourceVote> deleteCancelVotes(String resourcesId,
            String version,
            int tenantId,
            String containerId);

    /**
     * 获取资源点赞信息
     * @param resourcesId
     * @return
     */
    Observable<ResourceVote> getVotesInfo(String resourcesId);

    /**
     * 获取资源点赞列表
     * @return
     */
    Observable<VotesVideoList> getVotesResList(boolean $count,
            int $offset, int $limit,
            String resource_type,
            String version, int tenantId,
            String containerId);

    /**
     * 获取用户信息  用于获取用户的头像
     * @param user_id
     * @param container_id
     * @return
     */
    Observable<UcUserInfo> getUserinfo(long user_id, String container_id);
}
