/*
 * Reads and writes the local history of PC connections through the App's LinkInfoDao.
 * insertLinkInfo merges a new record with any stored one for the same pcId, deletes the old row
 * and inserts the merged one, then posts ConnectionListUpdateEvent; deleteLinkInfo posts the same
 * event. getCurrentLinkInfo only builds an unsaved LinkInfo from the global connection values in
 * ConstantUtils.
 */
package com.nd.pptshell.daoutil;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.nd.pptshell.App;
import com.nd.pptshell.commonsdk.utils.ServerTimeUtils;
import com.nd.pptshell.dao.LinkInfo;
import com.nd.pptshell.dao.LinkInfoDao;
import com.nd.pptshell.event.ConnectionListUpdateEvent;
import com.nd.pptshell.global.GlobalParams;
import com.nd.pptshell.socket.ConnectionType;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.language.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.Property;

public class LinkInfoDaoUtil {

    public LinkInfoDaoUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * 插入连接历史
     * @param notAssignOldValueProperties 不沿用旧值的属性
     */
    public static void insertLinkInfo(LinkInfo linkInfo, Property... notAssignOldValueProperties){
        App application = App.getApp();
        LinkInfoDao linkInfoDao = application.getLinkInfoDao();
        if (linkInfoDao != null){
            // Matching is by pcId, not by row id, and only the first record with this pcId is
            // merged and replaced.
            LinkInfo oldLinkInfo = getLinkInfoByPcId(linkInfo.getPcId());
            if (oldLinkInfo != null) {
                List<Property> notAssignOldValueList = new ArrayList<>();
                if (notAssignOldValueProperties != null) {
                    // Arrays.asList gives a fixed-size view of the varargs array; it is only read,
                    // through contains.
                    notAssignOldValueList = Arrays.asList(notAssignOldValueProperties);
                }
                String pcName = "", remark = "", publicIp = "";
                Integer connectTimes;
                Boolean isVisible;

                // Empty or null incoming text falls back to the stored value, e.g. an incoming
                // pcName of "" with a stored "Office PC" keeps "Office PC". pcName and publicIp
                // cannot be opted out of this fallback.
                pcName = (TextUtils.isEmpty(linkInfo.getPcName()))
                        ? oldLinkInfo.getPcName()
                        : linkInfo.getPcName();

                // Passing LinkInfoDao.Properties.PcRemark as an opt-out keeps the incoming remark
                // even when it is empty or null, which lets a caller clear the remark.
                if (!notAssignOldValueList.contains(LinkInfoDao.Properties.PcRemark)) {
                    remark = (TextUtils.isEmpty(linkInfo.getPcRemark()))
                            ? oldLinkInfo.getPcRemark()
                            : linkInfo.getPcRemark();
                } else {
                    remark = linkInfo.getPcRemark();
                }
                // connectTimes and isVisible fall back only when null, so an explicit 0 or false
                // from the caller replaces the stored value.
                connectTimes = (linkInfo.getConnectTimes() == null)
                                ? oldLinkInfo.getConnectTimes()
                                : linkInfo.getConnectTimes();

                isVisible = (linkInfo.getIsVisible() == null)
                        ? oldLinkInfo.getIsVisible()
                        : linkInfo.getIsVisible();

                publicIp = (TextUtils.isEmpty(linkInfo.getPublicIp()))
                        ? oldLinkInfo.getPublicIp()
                        : linkInfo.getPublicIp();

                // Fields not merged here, such as mac, time, privateIp and ext, come only from the
                // incoming record.
                linkInfo.setPcName(pcName);
                linkInfo.setPcRemark(remark);
                linkInfo.setConnectTimes(connectTimes);
                linkInfo.setIsVisible(isVisible);
                linkInfo.setPublicIp(publicIp);

                try {
                    // The old row is deleted rather than updated. A delete failure is only logged,
                    // so the insert below still runs.
                    linkInfoDao.delete(oldLinkInfo);
                }catch (SQLiteException e){
                    e.printStackTrace();
                }

            }
            // Clearing a positive id keeps the row from being inserted under the caller's existing
            // id.
            if (linkInfo.getId() != null && linkInfo.getId() > 0){
                linkInfo.setId(null);
            }
            try {
                // An insert failure is logged and swallowed, and the update event is still posted.
                linkInfoDao.insert(linkInfo);
            }catch (SQLiteException e){
                e.printStackTrace();
            }

            // 连接列表更新
            EventBus.getDefault().post(new ConnectionListUpdateEvent());
        }
    }

    /**
     * 删除某个连接历史
     */
    public static void deleteLinkInfo(LinkInfo linkInfo){
        App application = App.getApp();
        LinkInfoDao linkInfoDao = application.getLinkInfoDao();
        if (linkInfoDao != null){
            linkInfoDao.delete(linkInfo);
            // 连接列表更新
            EventBus.getDefault().post(new ConnectionListUpdateEvent());
        }
    }

    /**
     * 获取所有连接列表
     */
    public static List<LinkInfo> getLinkInfoList(){
        App application = App.getApp();
        LinkInfoDao linkInfoDao = application.getLinkInfoDao();
        if (linkInfoDao != null){
           // Sorted newest first by the Time column, which getCurrentLinkInfo fills from
           // ServerTimeUtils.getRealTime.
           return linkInfoDao.queryBuilder().orderDesc(LinkInfoDao.Properties.Time).list();
        }
        return new ArrayList<>();
    }

    public static LinkInfo getLinkInfoByPcId(int pcId){
        App application = App.getApp();
        LinkInfoDao linkInfoDao = application.getLinkInfoDao();
        // Returns the first row whose PcId equals pcId, or null when none match. insertLinkInfo
        // calls it only after checking the DAO.
        List<LinkInfo> linkInfoList = linkInfoDao.queryBuilder().where(LinkInfoDao.Properties.PcId.eq(pcId)).list();
        if (linkInfoList!=null&&linkInfoList.size()>0){
            return linkInfoList.get(0);
        } else{
            return null;
        }
    }

    /**
     * 通过id获取连接历史记录
     */
    public static LinkInfo getLinkInfoById(int id){
        LinkInfo linkInfo = null;
        App application = App.getApp();
        LinkInfoDao linkInfoDao = application.getLinkInfoDao();
        if (linkInfoDao != null){
            // The filter is on the PcId column, so the argument is compared with pcId values. The
            // result is null when nothing matches or the DAO is absent.
            List<LinkInfo> rsList = linkInfoDao.queryBuilder().where(LinkInfoDao.Properties.PcId.eq(id)).list();
            if (!CollectionUtils.isEmpty(rsList)) {
                linkInfo = rsList.get(0);
            }
        }
        return linkInfo;
    }

    /**
     * 更新连接历史
     */
    public static void updateLinkInfo(LinkInfo linkInfo){
        App application = App.getApp();
        // A missing App or DAO makes this do nothing, and no update event is posted in any case.
        if (application != null) {
            LinkInfoDao linkInfoDao = application.getLinkInfoDao();
            if (linkInfoDao != null){
                linkInfoDao.update(linkInfo);
            }
        }
    }

    /**
     * 获取当前连接信息
     */
    public static LinkInfo getCurrentLinkInfo() {
        LinkInfo linkInfoData = new LinkInfo();
        linkInfoData.setPcId(ConstantUtils.PC_ID);
        linkInfoData.setPcName(ConstantUtils.REMOTE_HOST_NAME);
        linkInfoData.setPcRemark(ConstantUtils.REMOTE_HOST_NAME_REMARK);
        linkInfoData.setMac(ConstantUtils.BLUETOOTH_MAC);
        linkInfoData.setPublicIp(ConstantUtils.PC_ID_V2);
        linkInfoData.setTime(ServerTimeUtils.getRealTime());
        linkInfoData.setExt(ConstantUtils.PC_EXT);

        if(ConstantUtils.PRIVATE_IP != null) {
            // 把本次连接的IP放到数组的首位
            if (GlobalParams.getConnectionType() == ConnectionType.LAN) {
                // The swap changes the shared ConstantUtils.PRIVATE_IP array in place, e.g. [a, b,
                // c] with CONNECT_HOST equal to c becomes [c, b, a]. On other connection types the
                // order is left as it was.
                for (int i = 0; i < ConstantUtils.PRIVATE_IP.length; i++) {
                    if (ConstantUtils.PRIVATE_IP[i].equals(ConstantUtils.CONNECT_HOST)) {
                        String ip = ConstantUtils.PRIVATE_IP[i];
                        ConstantUtils.PRIVATE_IP[i] = ConstantUtils.PRIVATE_IP[0];
                        ConstantUtils.PRIVATE_IP[0] = ip;
                        break;
                    }
                }
            }

            // 本地ip一起存起来
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ConstantUtils.PRIVATE_IP.length; i++) {
                // Each address is followed by &, including the last, so [c, b, a] is stored as
                // "c&b&a&"; an empty array stores an empty string.
                sb.append(ConstantUtils.PRIVATE_IP[i]).append("&");
            }
            linkInfoData.setPrivateIp(sb.toString());
        }

        return linkInfoData;
    }
}
