package com.nd.pptshell.commonsdk.dao;

import android.util.Pair;

import com.nd.pptshell.commonsdk.bean.ProtobufVersion;

import rx.Observable;

/**
 * 外网连接接口
 *
 */
public interface IInternetConnectDao {

    /**
     * 从服务器获取Controller Id
     * 
     * @param pptShellId PPTShellId
     * @param machineKey 机器码
     * @return 根据pptShellId和机器码返回一个Controller Id
     */
    Observable<String> getControllerId(String pptShellId, String machineKey);

    /**
     * 从服务器获取服务器IP端口
     * 
     * @param pptShellId PPTShellId
     * @param controllerId 根据PPTShellId和机器码返回的Controller Id
     * @return 根据PPTShellId以及ControllerId获取外网服务器IP及端口
     */
    Observable<Pair<String, Integer>> getServerRoomInfo(String pptShellId, String controllerId);

    /**
     * 从服务器获取Protobuf版本
     * 
     * @param pptShellId PPTShellId
     * @return 获取最新的Protobuf版本号
     */
    Observable<ProtobufVersion> getProtoVersion(String pptShellId);
}
