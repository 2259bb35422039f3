/*
 * Decodes user and session messages from the PC. These cover the online handshake that decides
 * whether the connection succeeds, guest join, leave, rename and permission notices, host changes,
 * logged-in user info and a forced disconnect. Results go into shared GlobalParams and
 * ConstantUtils fields, into GuestInfoHelper, or out as sticky EventBus events. The handshake also
 * reports to the current connection and sends device and user statistics to the PC.
 */
package com.nd.pptshell.order.helper.handle.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nd.pptshell.bean.ConnectFailedType;
import com.nd.pptshell.bean.GuestInfo;
import com.nd.pptshell.bean.VersionInfo;
import com.nd.pptshell.collection.util.DeviceUtil;
import com.nd.pptshell.collection.util.UserUtil;
import com.nd.pptshell.event.ActiveDisconnectByPcEvent;
import com.nd.pptshell.event.UserChangeEvent;
import com.nd.pptshell.event.UserOnlineEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellUserOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.socket.SendStatisticsOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.thirdLogin.UsManagerHelper;
import com.nd.pptshell.util.ByteUtil;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.pptshell.util.GuestInfoHelper;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.LogUtils;
import com.nd.smartcan.accountclient.CurrentUser;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

public class HandleUserHelper extends AHandleHelper {
    private final static String Tag = "HandleUserHelper";

    @Override
    public void handle(MsgHeader header) {
        byte[] data                 = header.getPadding();
        int subType                 = header.getSubtype();
        PPTShellUserOrder pptShellUserOrder = PPTShellUserOrder.parseInt(subType);
        PPTShellMajorOrder pptShellMajorOrder = PPTShellMajorOrder.parseInt(header.getMajorType());
        Log.w(Tag, "↓"+ pptShellMajorOrder +" | "+ pptShellUserOrder + LogUtils.paddingLog(header.getPadding()));
        switch (pptShellUserOrder) {
            case USER_ONLINE:
                //pc返回：前4字节为是否主持人，第8字节起为版本信息
                Log.i(Tag, "收到PC的上线包响应");
                // Bytes 4 to 7 are skipped, and the version JSON from offset 8 is decoded with the
                // platform default charset.
                int isZhuChiRen = ByteUtil.byte2Int(data, 0);
                ConstantUtils.IS_HOST = isZhuChiRen == 1 ? true : false;

                byte[] newbyte =  new byte[data.length - 8];
                System.arraycopy(data, 8, newbyte, 0, newbyte.length);

                String content = new String(newbyte);

                Log.i(Tag, "PPTSHELL版本信息:" + content);

                VersionInfo info = validateProduct(content);

                if(info != null){
                    GlobalParams.pcName = info.getDeviceName();
                }
                // Stored even when null, so a rejected or unreadable handshake leaves no version
                // behind.
                GlobalParams.PCVersion=info;
                if (null != GlobalParams.currentConnection) {
                    // With a connection present, a null info or result 1 reports failure and
                    // breaks out of the switch. That skips the statistics and UserOnlineEvent
                    // below.
                    if (info == null) {
                        GlobalParams.currentConnection.onOnlineFailure();
                        break;
                    } else if (info.getResult() == 1) {
                        Log.d(Tag, "#####只支持一个手机连接PC，接收到result=" + info.getResult());
                        GlobalParams.connectFailedType = ConnectFailedType.PC_REFUSE;
                        GlobalParams.currentConnection.onOnlineFailure();
                        break;
                    } else {
                        // UI state is reset before onOnlineSuccess, and waitUI is called only
                        // after it.
                        GlobalParams.resetUIInited();
                        GlobalParams.currentConnection.onOnlineSuccess();
                        GlobalParams.waitUI();
                    }

                }

                // Statistics are sent whenever the handshake did not fail, including when no
                // current connection is set.
                SendStatisticsOrder hepler = TalkWithServer.getInstance().getmSendStatisticsOrder();
                hepler.sendDeviceInfo(DeviceUtil.getPhoneDeviceDataToPc());
                hepler.sendUserInfo(UserUtil.getPhoneUserDataToPc());


                EventBus.getDefault().postSticky(new UserOnlineEvent());
                break;
            case GUEST_ONLINE:{
                GuestInfo guestInfo = new GuestInfo();
                // GUEST_ONLINE layout: id at 0, permission at 4, then the UTF-8 name. Its length
                // comes from the message size minus the header and these 8 bytes.
                guestInfo.id = ByteUtil.byte2Int(data, 0);
                guestInfo.power = ByteUtil.byte2Int(data, 4);
                int nameLen = header.getSize() - MsgHeader.HEADER_SIZE - 8;
                try {
                    guestInfo.name = new String(data, 8, nameLen, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If decoding fails, the guest is named after its id, e.g. "12".
                    guestInfo.name = String.valueOf(guestInfo.id);
                }
                GuestInfoHelper.addGuestInfo(guestInfo);
            }
            break;
            case GUEST_OFFLINE: {
                int id = ByteUtil.byte2Int(data, 0);
                GuestInfoHelper.removeGuestById(id);
            }
            break;
            case GUEST_MODIFY_NAME: {
                int id = ByteUtil.byte2Int(data, 0);
                // Name length is the message size minus the header and the 4-byte id.
                int nameLen = header.getSize() - MsgHeader.HEADER_SIZE - 4;

                String name = "";
                try {
                    name = new String(data, 4, nameLen, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    name = String.valueOf(id);
                }
                GuestInfoHelper.modifyGuestNameById(id, name);
            }
            break;
            case GUEST_MODIFY_POWER:{
                int id = ByteUtil.byte2Int(data, 0);
                int power = ByteUtil.byte2Int(data, 4);
                GuestInfoHelper.modifyGuestPowerById(id, power);
            }
            break;
            case CHANGE_HOST:
                //PC返回的数据是主持人权限
                /*					//LI,是否主持人  D:1
                 */
                int isZhuChiRen1 = ByteUtil.byte2Int(data, 0);
                // Only the value 1 grants host; any other value clears it.
                ConstantUtils.IS_HOST = isZhuChiRen1 == 1 ? true : false;
                break;
            //PC通知移动终端，用户切换
            case NDUSER_LOGON_RESULT:
                //通知改变用户，刷新准备界面
                CurrentUser currentUser = UsManagerHelper.getUcNotChecked().getCurrentUser();
                if (null != currentUser) {
                    EventBus.getDefault().postSticky(new UserChangeEvent(currentUser));
                }
                break;
            // The PC's logged-in user, laid out as the phone's logon info: the name 0-ended, then
            // the user id (4).
            case NDUSER_LOGON_INFO: {
                // Scans to the first zero byte. The 4-byte id starts right after it and must fit,
                // or pcUserId becomes null. E.g. "ab", a zero, then 4 id bytes gives length 7,
                // nameEnd 2, and 2 + 5 ≤ 7, so the id is read at offset 3. With no zero byte at
                // all, nameEnd equals the length and the id is null.
                int nameEnd = 0;
                while (nameEnd < data.length && data[nameEnd] != 0) {
                    nameEnd++;
                }
                GlobalParams.pcUserId = nameEnd + 5 <= data.length
                        ? String.valueOf(ByteUtil.byte2Int(data, nameEnd + 1)) : null;
            }
            break;
            case USER_PC_DISCONNECT_PHONE:
                GlobalParams.pcName=getDeviceName(data);
                // The failure type is set before the sticky event so subscribers see why the link
                // ended.
                GlobalParams.connectFailedType = ConnectFailedType.PC_FORCE_OFF;
                EventBus.getDefault().postSticky(new ActiveDisconnectByPcEvent());
                break;
        }
    }

    /**
     * Returns null when parsing fails. The product type must be 1, but that check runs only when
     * the text contains "productType", so JSON without that key passes as parsed.
     */
    private VersionInfo validateProduct(String content) {
        VersionInfo info = null;
        try {
            info = JSON.parseObject(content, VersionInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(Tag, "PC发送的上线包格式错误", e);
        }
        if(!TextUtils.isEmpty(content)&&content.contains("productType")) {
            if (info != null && info.getProductType() != 1) {
                Log.e(Tag, "产品类型错误:" + info.getProductType());
                info = null;
            }
        }

        return info;
    }

    /**
     * Reads the "deviceName" field of the JSON payload. Any decoding or parsing failure, including
     * a missing object, returns an empty string.
     */
    private String getDeviceName(byte[] data){
        String deviceName ="";
        try {
            byte[] newbyte =  new byte[data.length];
            System.arraycopy(data, 0, newbyte, 0, newbyte.length);

            String content = new String(newbyte);
            deviceName = JSON.parseObject(content).getString("deviceName");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return deviceName;
    }

}
