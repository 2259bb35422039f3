/*
 * Works out which connection methods to use for a PC and in what order, returning each as a
 * Connection.Builder for LAN, Bluetooth or Internet with a protocol version.
 * getSupportProtoVersion first probes each known LAN host over HTTP, then asks the server through
 * InternetConnectDao for the PC identified by ConstantUtils.PC_ID_V2. Both outcomes reach the
 * subscriber through onError: GetInfoSuccessException carries the chosen builder, and
 * GetInfoFailException marks failure. getMatchVersion picks the most preferred shared protocol,
 * and getAllConnection builds a fixed fallback list when no probe is used.
 */
package com.nd.pptshell.socket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.nd.android.smartcan.network.util.IpUtils;
import com.nd.pptshell.commonsdk.bean.ProtobufVersion;
import com.nd.pptshell.commonsdk.dao.impl.InternetConnectDao;
import com.nd.pptshell.socket.connection.ProtoVersion;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.smartcan.accountclient.core.MacToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 这个类负责从不同地方获取PPTShell支持的版本，然后根据一定规则排序，找出最优的一组连接方式
 */

public class VersionSync {

    /**
     * Holds ProtoVersion ordinals rather than enum values; getMatchVersion sorts this array in
     * place and prefers larger ordinals, so ordinal order decides preference.
     */
    public static final int[] supportVersions = {
            ProtoVersion.VERSION_BYTE.ordinal(),
            ProtoVersion.VERSION_PROTOBUF2.ordinal()};

    public static Observable getLinkList(String[] ips){

        return null;
    }

    /**
     * 根据服务端、局域网等获取当前手机支持的协议的列表，根据设计的规则，判断哪种协议的连接最优
     * 通过给定的IP地址列表，获取到对应PC端支持的版本
     */
    public static Observable getSupportProtoVersion(final List<byte[]> hosts){

        // With subscribeOn(io), the blocking LAN probes run off the caller's thread; a LAN success
        // throws inside map, so the server flatMap is skipped and the subscriber gets
        // GetInfoSuccessException as onError.
        return Observable.just(null)
                .map(getFromPcFunc(hosts)) //尝试从PC获取版本信息（这里走的是HTTP连接）
                .flatMap(new Func1<Object, Observable<Object>>() {//尝试从服务端获取PC端版本
                    @Override
                    public Observable<Object> call(Object o) {
                        // Reached only when no LAN host produced a builder; the incoming value is
                        // ignored.
                        return getFromServerNew();
                    }
                })
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 从服务端获取PC版本信息
     */
    @Deprecated
    private static Func1<MacToken, Object> getFromServerFunc() {
        // Runs the blocking server query for the given token and turns a non-null builder into
        // GetInfoSuccessException, matching how the other paths report success; otherwise it emits
        // null.
        return new Func1<MacToken, Object>() {
            @Override
            public Object call(MacToken macToken) {
                Log.i("连接相关log","2，开始从服务端获取版本信息");
                Connection.Builder builder = getProtoVersionFromServer(macToken);
                if(builder != null){
                    throw new GetInfoSuccessException(builder);
                }
                return null;
            }
        };
    }
    /**
     * 从服务端获取PC支持的协议版本(新的）
     * @return
     */
    private static Observable<Object> getFromServerNew() {
        return Observable.just("")
                .flatMap(new Func1<String, Observable<ProtobufVersion>>() {
                    @Override
                    public Observable<ProtobufVersion> call(String s) {

                        // Without a PC id there is nothing to query; this exception is caught by
                        // the onErrorReturn below and surfaces as GetInfoFailException.
                        if (TextUtils.isEmpty(ConstantUtils.PC_ID_V2)) {
                            Log.e("连接相关log", "2，从服务端获取PC支持的协议版本时，ControllerId为空");
                            throw new IllegalArgumentException("从服务端获取PC支持的协议版本时，ControllerId为空");
                        }

                        InternetConnectDao dao = new InternetConnectDao();
                        return dao.getProtoVersion(ConstantUtils.PC_ID_V2);
                    }
                })
                .flatMap(new Func1<ProtobufVersion, Observable<Connection.Builder>>() {
                    @Override
                    public Observable<Connection.Builder> call(ProtobufVersion protobufVersion) {
                        // The server sends shared versions as a comma-separated list of integers,
                        // e.g. "0,1" gives two entries decoded by ProtoVersion.parseInt; an empty
                        // value leaves the list empty, so getMatchVersion returns null.
                        String sameProtobufVersion = protobufVersion.getSamePV();
                        List<ProtoVersion> result = new ArrayList<ProtoVersion>();
                        if (!TextUtils.isEmpty(sameProtobufVersion)) {
                            String[] protoVersions = sameProtobufVersion.split(",");
                            for (int i = 0; i < protoVersions.length; i++) {
                                result.add(ProtoVersion.parseInt(Integer.parseInt(protoVersions[i])));
                            }
                        }
                        ProtoVersion protoVersion = getMatchVersion(result);
                        if (protoVersion == null) {
                            // A target version of "0" means the PC removed its version record on
                            // the server; both branches throw, so the difference shows only in the
                            // log.
                            if ("0".equals(protobufVersion.getTargetPV())) {
                                Log.i("连接相关log", "2，从服务端获取PC支持的协议版本，PC端在服务端注销版本信息，移动端使用全部协议版本尝试连接");
                                throw new IllegalArgumentException();
                            }
                            Log.e("连接相关log", "2，从服务端获取PC支持的协议版本，与移动端无匹配版本协议，不予连接");
                            throw new IllegalArgumentException();
                        } else {
                            return Observable.just(getInternetConnection(protoVersion));
                        }
                    }
                })
                .onErrorReturn(new Func1<Throwable, Connection.Builder>() {
                    @Override
                    public Connection.Builder call(Throwable throwable) {
                        Log.e("连接相关log","2，从服务端获取协议版本失败",throwable);
                        throw new GetInfoFailException();
                    }
                })
                .flatMap(new Func1<Connection.Builder, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Connection.Builder builder) {
                        // A match is reported by throwing, the same way as the LAN path, so the
                        // subscriber reads the builder from the exception's field.
                        if(builder != null){
                            throw new GetInfoSuccessException(builder);
                        }
                        return null;
                    }
                });
    }

    /**
     * 从已知的局域网内的PPTShell，获取其支持的协议项协议
     * @param hosts
     * @return
     */
    private static Func1<Object, Object> getFromPcFunc(final List<byte[]> hosts) {
        return new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                // Hosts are probed in list order and the first one reporting a matching version
                // wins; null entries are skipped, and each probe can block up to one second to
                // connect plus one second to read.
                for (byte[] host : hosts) {
                    if(host != null){
                        Connection.Builder builder = getProtoVersionFromPC(IpUtils.binaryArray2Ipv4Address(host));
                        if(builder != null){
                            throw new GetInfoSuccessException(builder);
                        }
                    }
                }
                // No host matched, so the seed value passes on and the chain continues to the
                // server query.
                return o;
            }
        };
    }

    /**
     * 获取服务端PC端的版本信息
     * @param macToken
     * @return
     */
    @Deprecated
    private static Connection.Builder getProtoVersionFromServer(MacToken macToken) throws GetInfoFailException{
        String host = null;
        if (TextUtils.isEmpty(ConstantUtils.PC_ID_V2)) {
            Log.e("连接相关log", "2，从服务端获取PC支持的协议版本时，ControllerId为空");
            throw new IllegalArgumentException("从服务端获取PC支持的协议版本时，ControllerId为空");
        }
        String method = "GET";
        // os_type=1 and the PC id form the query; the same path string is signed below, so both
        // must stay identical.
        String path = "/v0.1/c/versions?machine_key=" + ConstantUtils.PC_ID_V2 + "&os_type=1";
        host = ConstantUtils.getServerRoomHost();
        // The scheme is stripped because the bare host is both signed and used to rebuild the URL.
        host = host.replace("https://", "");
        String token = macToken.getAccessToken();
        String key = macToken.getMacKey();
        String authStr = UCDefaultUtils.getAuthorization(method, path, host, token, key);
        String url = "https://" + host + path;

        Headers headers = new Headers.Builder()
                .set("Accept", "application/json")
                .set("Content-Type", "application/json")
                .set("Authorization", authStr)
                .set("orgname", ConstantUtils.getOrgName())
                .build();

        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .get()
                .build();

        // One-second timeouts keep this synchronous call from stalling the connection sequence for
        // long.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.SECONDS)
                .build();

        try {
            Log.i("连接相关log","2，从服务端获取PC支持的协议版本 URL：" + url);
            // 日志中不输出Authorization头
            Log.i("连接相关log","2，从服务端获取PC支持的协议版本 请求头：" + headers.newBuilder().removeAll("Authorization").build().toString());
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();

            Log.i("连接相关log","2，从服务端获取PC支持的协议版本 返回格式：" + responseBody);
            JSONObject resultJson = JSON.parseObject(responseBody);
            // A reply without same_protobuf_version counts as an unusable answer and yields null
            // instead of an exception.
            if (resultJson.containsKey("same_protobuf_version")) {
                String sameProtobufVersion = resultJson.getString("same_protobuf_version");
                List<ProtoVersion> result = new ArrayList<>();
                if (!TextUtils.isEmpty(sameProtobufVersion)) {
                    String[] protoVersions = sameProtobufVersion.split(",");
                    for (int i = 0; i < protoVersions.length; i++) {
                        result.add(ProtoVersion.parseInt(Integer.parseInt(protoVersions[i])));
                    }
                }
                ProtoVersion protoVersion = getMatchVersion(result);
                if (protoVersion == null) {
                    // A target version of "0" throws IllegalArgumentException, which the
                    // IOException/JSONException catch below does not handle, so it leaves this
                    // method; any other mismatch throws GetInfoFailException.
                    if(resultJson.containsKey("target_protobuf_version") && "0".equals(resultJson.getString("target_protobuf_version"))){
                        Log.i("连接相关log", "2，从服务端获取PC支持的协议版本，PC端在服务端注销版本信息，移动端使用全部协议版本尝试连接");
                        throw new IllegalArgumentException();
                    }
                    Log.e("连接相关log", "2，" + host + "从服务端获取PC支持的协议版本，与移动端无匹配版本协议，不予连接");
                    throw new GetInfoFailException();
                } else {
                    return getInternetConnection(protoVersion);
                }
            } else {
                Log.e("连接相关log", "2，从服务端获取PC支持的协议版本失败，PCID=" + ConstantUtils.PC_ID_V2 + " json:" + resultJson);
                return null;
            }

        } catch (IOException|JSONException e) {
            // Network and JSON failures are only logged, and the method falls through to return
            // null.
            Log.e("连接相关log", "2，从服务端获取协议版本失败",e);
        }

        return null;
    }

    /**
     * 从PPTShell中获取当前版本的支持的协议列表
     * @param host
     * @return
     */
    private static Connection.Builder getProtoVersionFromPC(String host) throws GetInfoFailException{
        // The PC answers on a fixed HTTP port at /mobile/protocol.
        String url = "http://" + host + ":" + "30005" + "/mobile/protocol";

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.SECONDS)
                .readTimeout(1, TimeUnit.SECONDS)
                .build();
        try {
            Log.i("连接相关log","2，从PC端PC支持的协议版本 URL：" + url);
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();

            JSONObject resultJson = JSON.parseObject(responseBody);
            Log.i("连接相关log","2，从PC端获取版本信息JSON:"+resultJson.toString());
            if (resultJson.containsKey("target_protobuf_version")) {
                // The PC lists its versions in target_protobuf_version as comma-separated
                // integers, decoded the same way as the server's list.
                String[] protoVersions = resultJson.getString("target_protobuf_version").split(",");
                List<ProtoVersion> result = new ArrayList<ProtoVersion>();
                for (int i = 0; i < protoVersions.length; i++) {
                    result.add(ProtoVersion.parseInt(Integer.parseInt(protoVersions[i])));
                }
                ProtoVersion protoVersion = getMatchVersion(result);
                if (protoVersion == null) {
                    Log.e("连接相关log", "2，" + host + "与移动端无匹配版本协议，不予连接");
                    // Returning null lets the loop in getFromPcFunc go on to the remaining hosts.
                    return null;
                } else {
                    // A LAN match connects to the responding host on ConstantUtils.PRIVATE_PORT
                    // with the agreed version.
                    Connection.Builder builder = new Connection.Builder();
                    builder.protoVersion(protoVersion);
                    builder.connectionType(ConnectionType.LAN);
                    builder.port(ConstantUtils.PRIVATE_PORT);
                    builder.host(host);

                    return builder;
                }
            } else {
                Log.e("连接相关log", "2，" + host + " 从PC端获取版本信息失败,"+resultJson);
                return null;
            }
        } catch (IOException|JSONException e) {
            Log.e("连接相关log", "2，从PC获取版本信息失败："+url,e);
        }
        return null;
    }

    /**
     * 将服务端和PC端发送的版本列表与当前手机支持的版本做比较，筛选出一个较优的版本
     * @return
     */
    public static ProtoVersion getMatchVersion(List<ProtoVersion> targetVersions) {
        //通过排序，来应用手机支持的最优协议
        Arrays.sort(supportVersions);
        // Walks the sorted ordinals from largest to smallest and returns the first one present in
        // targetVersions, so if the PC lists both supported versions, the one with the larger
        // ordinal is chosen.
        for (int i = supportVersions.length - 1; i >= 0; i--) {
            ProtoVersion value = ProtoVersion.parseInt(supportVersions[i]);
            for (ProtoVersion protoVersion : targetVersions) {
                if (value.equals(protoVersion)) {
                    return value;
                }
            }
        }

        // No shared version; callers treat null as "do not connect with this peer".
        return null;
    }

    /**
     * Yields two Bluetooth builders, VERSION_BYTE first, when a Bluetooth MAC is known, and an
     * empty list otherwise.
     */
    public static List<Connection.Builder> getBluetoohConnections(){
        List<Connection.Builder> builders = new ArrayList<Connection.Builder>();
        if(!TextUtils.isEmpty(ConstantUtils.BLUETOOTH_MAC)){
            builders.add(getBluetoothConnection(ProtoVersion.VERSION_BYTE));
            builders.add(getBluetoothConnection(ProtoVersion.VERSION_PROTOBUF2));
        }
        return builders;
    }

    /**
     * 获取蓝牙方式连接
     * @return
     */
    private static Connection.Builder getBluetoothConnection(ProtoVersion protoVersion){
        // Returns null when no MAC is set; getAllConnection checks for this before adding.
        Connection.Builder builder = null;
        if(!TextUtils.isEmpty(ConstantUtils.BLUETOOTH_MAC)){
            builder = new Connection.Builder();
            builder.protoVersion(protoVersion);
            builder.connectionType(ConnectionType.BLUETOOTH);
            builder.bluetoothMac(ConstantUtils.BLUETOOTH_MAC);
        }
        return builder;
    }

    /**
     * 获取局域网的连接方式列表
     * @param hosts
     * @return
     */
    public static List<Connection.Builder> getAllLanConnection(List<byte[]> hosts, ProtoVersion protoVersion){
        // Builds one LAN builder per host in input order, all with the same version and
        // PRIVATE_PORT; a null or empty host list gives an empty list.
        List<Connection.Builder> builders = new ArrayList<Connection.Builder>();
        if (hosts != null && hosts.size() > 0) {
            for (byte[] host : hosts) {
                Connection.Builder builder = new Connection.Builder();
                builder.protoVersion(protoVersion);
                builder.connectionType(ConnectionType.LAN);
                builder.port(ConstantUtils.PRIVATE_PORT);
                builder.host(host);

                builders.add(builder);
            }
        }

        return builders;
    }

    /**
     *获取外部连接
     * @param protoVersion
     * @return
     */
    public static Connection.Builder getInternetConnection(ProtoVersion protoVersion){
        // Only the version and type are set, with no host or port, unlike the LAN and Bluetooth
        // builders.
        Connection.Builder builder =  new Connection.Builder();
        builder.protoVersion(protoVersion);
        builder.connectionType(ConnectionType.INTERNET);
        return builder;
    }

    /**
     * 获取全部允许的连接方式（优先级越高的越排在前面）
     * @param hosts
     * @return
     */
    public static List<Connection.Builder> getAllConnection(List<byte[]> hosts){
        // Groups by protocol first, then transport. With two hosts and a Bluetooth MAC, the list
        // has seven entries: LAN h1, LAN h2, Bluetooth and Internet with VERSION_PROTOBUF2, then
        // LAN h1, LAN h2 and Bluetooth with VERSION_BYTE. There is no Internet entry for
        // VERSION_BYTE.
        List<Connection.Builder> builders = new ArrayList<Connection.Builder>();
        //先添加最上层的协议的连接流程
        builders.addAll(getAllLanConnection(hosts, ProtoVersion.VERSION_PROTOBUF2));
        Connection.Builder builder = getBluetoothConnection(ProtoVersion.VERSION_PROTOBUF2);
        if(builder != null){
            builders.add(builder);
        }
        builders.add(getInternetConnection(ProtoVersion.VERSION_PROTOBUF2));

        //后添加最底层的协议的连接流程
        builders.addAll(getAllLanConnection(hosts, ProtoVersion.VERSION_BYTE));
        builder = getBluetoothConnection(ProtoVersion.VERSION_BYTE);
        if(builder != null){
            builders.add(builder);
        }
        //如果以后继续添加协议，在这后面继续添加

        return builders;
    }

    /**
     * Thrown to end the probing stream when no usable version could be obtained.
     */
    public static class GetInfoFailException extends RuntimeException{};

    /**
     * Thrown to end the probing stream early with a result; subscribers read the public builder
     * field from it.
     */
    public static class GetInfoSuccessException extends RuntimeException{
        public Connection.Builder builder;

        public GetInfoSuccessException(Connection.Builder builder) {
            this.builder = builder;
        }
    }
}
