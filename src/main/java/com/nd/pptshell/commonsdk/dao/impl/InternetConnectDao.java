/*
 * Talks to the SERVER_ROOM_HOST service to set up an outside connection for a PPT shell.
 * getControllerId trades a machine key for a controller id, getServerRoomInfo turns that id into a
 * server IP and port, and getProtoVersion asks for the current protobuf version. Each method
 * starts from Observable.just("") and flatMaps into the Retrofit call, so the ORG_NAME lookup and
 * the request happen at subscription time, not when the method is called. A setUrl(ORG_NAME) made
 * before subscribing therefore still applies. Every request carries the orgname header and a fixed
 * Authorization header.
 */
package com.nd.pptshell.commonsdk.dao.impl;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.nd.pptshell.commonsdk.base.BaseRetrofitDao;
import com.nd.pptshell.commonsdk.bean.ProtobufVersion;
import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.pptshell.commonsdk.common.UrlKey;
import com.nd.pptshell.commonsdk.dao.IInternetConnectDao;
import com.nd.sdp.imapp.fix.Hack;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

public class InternetConnectDao extends BaseRetrofitDao<InternetConnectDao.ConnectService>
        implements IInternetConnectDao {

    public InternetConnectDao() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected String getBaseUrl() {
        return CommonSdkConstant.getBaseUrl(UrlKey.SERVER_ROOM_HOST);
    }

    @Override
    public Observable<String> getControllerId(final String pptShellId, final String machineKey) {
        // The seed "" is ignored; it only defers building the body and sending the request until
        // subscription.
        return Observable.just("").flatMap(new Func1<String, Observable<ControllerIdOut>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<ControllerIdOut> call(String s) {
                ControllerIdIn controllerIdIn = new ControllerIdIn();
                controllerIdIn.machineKey = machineKey;
                // If init has not run, this is null, and Retrofit then leaves out the orgname
                // header instead of sending an empty one.
                String orgName = CommonSdkConstant.getBaseUrl(UrlKey.ORG_NAME);
                return getService().getControllerId(orgName, pptShellId, controllerIdIn);
            }
        }).flatMap(new Func1<ControllerIdOut, Observable<String>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<String> call(ControllerIdOut controllerIdOut) {
                // Emits the controller_id field as parsed, which is null when the response lacks
                // it.
                return Observable.just(controllerIdOut.controllerId);
            }
        });
    }

    @Override
    public Observable<Pair<String, Integer>> getServerRoomInfo(final String pptShellId,
            final String controllerId) {
        return Observable.just("").flatMap(new Func1<String, Observable<ServerInfo>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<ServerInfo> call(String s) {
                String orgName = CommonSdkConstant.getBaseUrl(UrlKey.ORG_NAME);
                return getService().getServerInfo(orgName, pptShellId, controllerId);
            }
        }).flatMap(new Func1<ServerInfo, Observable<Pair<String, Integer>>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<Pair<String, Integer>> call(ServerInfo serverInfo) {
                // Repackages the reply as (ip, port). A reply without a port leaves the int field
                // at 0, so the pair carries 0 instead of failing.
                return Observable.just(new Pair<String, Integer>(serverInfo.ip, serverInfo.port));
            }
        });
    }

    @Override
    public Observable<ProtobufVersion> getProtoVersion(final String pptShellId) {
        return Observable.just("").flatMap(new Func1<String, Observable<ProtobufVersion>>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public Observable<ProtobufVersion> call(String s) {
                String orgName = CommonSdkConstant.getBaseUrl(UrlKey.ORG_NAME);
                // The shell id goes out as the machine_key query, and os_type is always sent as
                // the fixed value 1.
                return getService().getProtoVersion(orgName, pptShellId, 1);
            }
        });
    }

    protected interface ConnectService {
        @POST("/v0.1/c/pptshells/{pcId}/controller")
        @Headers({ "Accept:application/json", "Content-Type:application/json",
                "Authorization:def" })
        Observable<ControllerIdOut> getControllerId(@Header("orgname") String orgName,
                @Path("pcId") String pptShellId, @Body ControllerIdIn controllerIdIn);

        @GET("/v0.1/c/pptshells/{pcId}/controllers/{controllerId}/connection")
        @Headers({ "Accept:application/json", "Content-Type:application/json",
                "Authorization:def" })
        Observable<ServerInfo> getServerInfo(@Header("orgname") String orgName,
                @Path("pcId") String pptShellId, @Path("controllerId") String controllerId);

        /**
         * Retrofit drops a null machine_key from the URL, while the int os_type is always sent.
         */
        @GET("/v0.1/c/versions")
        @Headers({ "Accept:application/json", "Content-Type:application/json",
                "Authorization:def" })
        Observable<ProtobufVersion> getProtoVersion(@Header("orgname") String orgName,
                @Query("machine_key") String pptShellId, @Query("os_type") int osType);
    }

    /**
     * Gson serializes this as {"machine_key": ...}, the only field of the POST body.
     */
    public class ControllerIdIn {
        @SerializedName("machine_key")
        public String machineKey;

        public ControllerIdIn() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public class ControllerIdOut {
        @SerializedName("controller_id")
        public String controllerId;

        public ControllerIdOut() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public class ServerInfo {
        public String ip;
        public int port;

        public ServerInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
