/*
 * Registers this controller with the server as command 16: getData builds a ControllerRegister
 * message with a fresh nonce, a MAC and an access token, parseCommandResult turns the reply bytes
 * into a ControllerRegisterResult, and onHandleCommand turns its result code into a success or
 * failure callback on the shared GlobalParams.currentConnection. The MAC key and access token come
 * from the MacToken given to the constructor, and fixed defaults are used when there is none.
 */
package com.nd.pptshell.socket.impl.googleprotobuf.command;

import android.support.annotation.Nullable;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.nd.ppt.dbroadcast.entity.ControllerRegisterModule;
import com.nd.ppt.dbroadcast.entity.ProtocolModule;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.UCDefaultUtils;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.core.MacToken;

/**
 * 注册帮助类
 */
public class RegCommand extends AbsBaseCommand<ControllerRegisterModule.ControllerRegisterResult> {
    private final String Tag = getClass().getSimpleName();
    /**
     * Supplies the MAC key and access token for getData; it stays null after the no-argument
     * constructor, which makes getData use its defaults.
     */
    private MacToken mMacToken;
    public RegCommand() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public RegCommand(MacToken macToken) {
        this.mMacToken = macToken;
    }

    @Override
    protected int getCommandId() {
        return 16;
    }

    @Override
    protected ByteString[] getData() {
        ControllerRegisterModule.ControllerRegister.Builder builder =
                ControllerRegisterModule.ControllerRegister.newBuilder();

        // Without a token the MAC is still computed, with key "1" and an empty access token, so
        // the request always carries a nonce and a MAC.
        String macKey = "1";
        String accessToken = "";
        if (mMacToken != null) {
            macKey = mMacToken.getMacKey();
            accessToken = mMacToken.getAccessToken();
        }

        // The same nonce goes into the MAC and into setNonce; getNonce is called once per getData,
        // so each call produces a new nonce and MAC pair.
        String nonce = UCDefaultUtils.getNonce();
        String mac =
                UCDefaultUtils.getMac(macKey, nonce, "POST", "/v0.93/tokens", ConstantUtils.getRegMacHost());

        builder.setNonce(nonce);
        builder.setMac(mac);
        builder.setAccessToken(accessToken);
        // The whole message is serialized into one ByteString, the only element of the returned
        // array.
        return new ByteString[] { builder.build().toByteString() };
    }

    @Nullable
    @Override
    protected ControllerRegisterModule.ControllerRegisterResult parseCommandResult(
            ByteString commandByte) throws InvalidProtocolBufferException {
        // Malformed bytes throw InvalidProtocolBufferException rather than producing a null
        // result.
        return ControllerRegisterModule.ControllerRegisterResult.parseFrom(commandByte);
    }

    @Override
    protected byte[] onHandleCommand(ProtocolModule.CommonProtocol header,
                                     ControllerRegisterModule.ControllerRegisterResult object) {
        // Codes 1 and 7 both count as registered: they call the success callback and return early.
        // Every other code, listed or not, is logged as an error, leaves the switch and reaches
        // the failure callback with that code; for example code 6 logs its message, breaks, and
        // ends in onRegister2ServerFailure(6).
        int code = object.getResultCode();
        switch (code) {
        case 1:
            Log.i("连接相关log", "7.3.1.1，注册成功");
            // currentConnection is global state and may be null, in which case the result is only
            // logged.
            if (GlobalParams.currentConnection != null) {
                GlobalParams.currentConnection.onRegister2ServerSuccess();
            }
            Log.i("连接相关log", "7.3.1.1，连接成功(新外网)");
            return null;
        case 2:
            Log.e("连接相关log", "7.3.1.1，PPTShell 拒绝");
            break;
        case 5:
            Log.e("连接相关log", "7.3.1.1，PPTShell 不存在");
            break;
        case 9:
            Log.e("连接相关log", "7.3.1.1，CONTROLLER_ID校验失败");
            break;
        case 8:
            Log.e("连接相关log", "7.3.1.1，用户登录校验失败");
            break;
        case 6:
            Log.e("连接相关log", "7.3.1.1，直播端上已注册的点播客户端数量达到上限");
            break;
        case 3:
            Log.e("连接相关log", "7.3.1.1，超时无响应");
            break;
        case 4:
            Log.e("连接相关log", "7.3.1.1，被禁止的用户");
            break;
        case 7:
            Log.i("连接相关log", "7.3.1.1，Controller 已注册");
            if (GlobalParams.currentConnection != null) {
                GlobalParams.currentConnection.onRegister2ServerSuccess();
            }
            Log.i("连接相关log", "7.3.1.1，连接成功(新外网)");
            return null;
        default:
            Log.e("连接相关log", "7.3.1.1，未定义的错误: " + code);
        }

        // Reached only by the codes that break out of the switch or by the default branch; the raw
        // code is passed on unchanged.
        if (GlobalParams.currentConnection != null) {
            GlobalParams.currentConnection.onRegister2ServerFailure(code);
        }
        return null;
    }
}
