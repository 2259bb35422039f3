/*
 * Sends the start and cancel commands for a PC-side download by URL. Each request object is
 * serialized to JSON with Gson and terminated with a NUL byte. It is then wrapped into a MsgHeader
 * under ACTION_CONTROL / CONTROL_M2P_DOWNLOAD_FILE_BY_URL, together with the command value, and
 * handed to the socket helper.
 */
package com.nd.pptshell.socket;

import com.google.gson.Gson;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellDownloadFileByUrlOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SendControlDownloadFileByUrl extends BaseSendOrderHelper{

    /**
     * Gson uses the field names as JSON keys, so renaming a field changes what the PC receives.
     * The lastUpdateTime argument goes out under the key "lastUpdate".
     */
    public static class TransferRequest{
        String session;
        String url;
        int bizType;
        String title;
        String lastUpdate;

        public TransferRequest(String session,String url,int bizType,String title,String lastUpdateTime){
            this.session = session;
            this.url = url;
            this.bizType = bizType;
            this.title = title;
            this.lastUpdate = lastUpdateTime;
        }
    }

    public static class CancelRequest{
        String session;
        public CancelRequest(String session){
            this.session = session;
        }
    }
    /**
     * Only one biz type value is defined here. The BizType annotation has no members and is
     * retained only in source.
     */
    public static final int BIZ_TYPE_TRANSFER_PPT_TO_PLAY = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface BizType{

    }

    public SendControlDownloadFileByUrl(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }


    /**
     * When params is null, only the header is wrapped and no payload is attached.
     */
    private void sendOrderWithByteArray(int cmd, byte[] params){

        int major = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
        int minor = PPTShellControlOrder.CONTROL_M2P_DOWNLOAD_FILE_BY_URL.ordinal();
        MsgHeader msgHeader;
        if(params != null) {
            msgHeader = WrapData.wrap(major, minor, cmd, params);
        }else {
            msgHeader = WrapData.wrap(major, minor, cmd);
        }
        mSocketHelper.sendOrder(msgHeader);
    }

    private void sendOrderWithString(int cmd, String params){

        // The NUL terminator marks the end of the string for the receiver. For example,
        // {"session":"a"} becomes 16 bytes. getBytes uses the platform default charset.
        sendOrderWithByteArray(cmd, (params + "\0").getBytes());
    }


    public void sendTransferOrder(int bizType, String taskId, String url, String title, String lastUpdateTime){


        // Any exception is printed and swallowed, so the caller is never told that a send failed.
        try {
            TransferRequest transferRequest = new TransferRequest(taskId,url,bizType,title,lastUpdateTime);
            sendOrderWithString(PPTShellDownloadFileByUrlOrder.START.value, new Gson().toJson(transferRequest));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancel request carries only the session, which is the task id given when the transfer
     * started.
     */
    public void sendCancelOrder(String taskId){

        try {
            CancelRequest cancelRequest = new CancelRequest(taskId);
            sendOrderWithString(PPTShellDownloadFileByUrlOrder.CANCEL.value,new Gson().toJson(cancelRequest));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
