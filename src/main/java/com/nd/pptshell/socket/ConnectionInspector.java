/*
 * Checks whether the PC described by a LinkInfo can be reached and reports the result through a
 * Callback. start() first tries a TCP connection to each of the PC's private IPs on the private
 * port, but only while Wi-Fi is connected. If none connects, it runs InternetConnectHelper's
 * preparation chain in check mode against the PC's public IP. Both onSuccess and onFail forward by
 * default to one OnComplete listener. Two inspectors are equal when their pcId and non-empty
 * public IP match.
 */
package com.nd.pptshell.socket;

import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.NetworkUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import rx.Subscriber;

public class ConnectionInspector {
    private static final String Tag = "连接相关log";
    private LinkInfo linkInfo;


    Callback callback;
    public ConnectionInspector(LinkInfo linkInfo, Callback callback){
        this.linkInfo = linkInfo;
        this.callback = callback;
    }

    /**
     * The LAN probe runs synchronously on the caller's thread, for up to 2000 ms per private
     * address. A LAN hit reports success without any internet check.
     */
    public void start(){
        boolean inLan = inspectLan();
        if(inLan){
            callback.onSuccess(ConnectionInspector.this);

        }else{
            inspectInternet();
        }
    }


    Socket socket;
    private void inspectInternet(){
        // The public IP value is what gets passed to prepareConnect as its id. An empty value
        // fails at once, without any network call.
        String pcIdV2 = linkInfo.getPublicIp();
        if(TextUtils.isEmpty(pcIdV2)){
            Log.i(Tag, "["+linkInfo.getPcName()+"]检测外网失败，无新协议外网IP");
            callback.onFail(ConnectionInspector.this);
        }else{
            // Check mode (true) makes the helper skip its logging and leave the global server
            // address untouched. onNext fires only after every stage succeeds, and the callback
            // then runs on an io-scheduler thread.
            new InternetConnectHelper(true).prepareConnect(pcIdV2).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.i(Tag, "["+linkInfo.getPcName()+"]检测外网失败");
                    callback.onFail(ConnectionInspector.this);
                }

                @Override
                public void onNext(Object o) {
                    Log.i(Tag, "["+linkInfo.getPcName()+"]检测外网成功");
                    callback.onSuccess(ConnectionInspector.this);
                }
            });
        }

    }


    private boolean inspectLan(){

        boolean isInSameLan = false;


        // Without Wi-Fi, or with no private IP recorded, the LAN is treated as not shared and no
        // socket is opened.
        if(!NetworkUtils.isWifiConnected(App.context())||linkInfo.getPrivateIp()==null){
            return false;
        }

        String[] privateIps = linkInfo.getPrivateIp().split("&");

        for (String ip:privateIps){
            try{
                // A new socket is made for each address and closed in finally, so only
                // reachability is tested and no connection is kept.
                socket = new Socket();
                SocketAddress sa = new InetSocketAddress(InetAddress.getByName(ip),  ConstantUtils.PRIVATE_PORT);
                socket.connect(sa,2000);
                isInSameLan = true;
                break;
            } catch (IOException e) {
                Log.i(Tag, "["+linkInfo.getPcName()+"]检测内网连接时建立连接失败 "+ip );
            } catch (NullPointerException e) {
                // The address is skipped and the loop moves on to the next one.
                Log.i(Tag, "["+linkInfo.getPcName()+"]连接检测被中断");
            }finally {
                try {
                    if(socket!=null)
                        socket.close();
                } catch (IOException e) {

                }
            }
        }
    return isInSameLan;
    }

    @Override
    public boolean equals(Object obj) {

        boolean equal = false;
        // Only a non-empty public IP on the other side can make two inspectors equal, and both
        // pcId and public IP must match.
        if(obj!=null && obj instanceof ConnectionInspector){
            ConnectionInspector other = (ConnectionInspector) obj;
            if(other.linkInfo!=null&&!TextUtils.isEmpty(other.linkInfo.getPublicIp())
                    &&other.linkInfo.getPcId().equals(linkInfo.getPcId())
                    &&other.linkInfo.getPublicIp().equals(linkInfo.getPublicIp())){
                equal = true;

            }

        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Equal inspectors share a pcId, so using it as the hash stays consistent with equals.
        return linkInfo.getPcId();
    }

    /**
     * onSuccess and onFail both only forward to onComplete. Subclasses override them to tell the
     * outcomes apart. If no OnComplete has been set, nothing happens.
     */
    public abstract static class Callback {


        private OnComplete onComplete;

        public void setOnComplete(OnComplete onComplete) {
            this.onComplete = onComplete;
        }

        public void onComplete(ConnectionInspector connectionInspector){
            if(onComplete!=null)
                onComplete.onComplete(connectionInspector);

        }

        public void onSuccess(ConnectionInspector connectionInspector){
            onComplete(connectionInspector);
        }

        public void onFail(ConnectionInspector connectionInspector){
            onComplete(connectionInspector);
        }


    }

    public interface OnComplete{
       void onComplete(ConnectionInspector connectionInspector);
    }

}
