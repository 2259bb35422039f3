/*
 * Reports app-level events such as launch, foreground and background switches, upgrades and
 * settings changes. Most methods build a plain HashMap and call the CollectionManager.addFlag
 * overload that also takes the context and the DataType groups to attach; the launch event also
 * passes its begin and end times and then updates a static flag in HomeDataHelper.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.DataType;
import com.nd.pptshell.collection.bean.EnumEvent;

import java.util.HashMap;
import java.util.Map;

public class NormalDataHelper extends BaseDataHelper {
    public NormalDataHelper(Context context) {
        super(context);
    }

    /**
     * start_duration is end minus begin in whatever unit the caller uses: begin 1000 and end 1800
     * give 800. Both values also go to addFlag as the event's time span, and the HomeDataHelper
     * flag is updated only after the event has been handed over.
     */
    public void eventStart(long begin, long end, String inet, String carrieName) {
        Map<String, Object> map = new HashMap<>();
        //启动耗时
        map.put("start_duration", end - begin);
        //网络ip
        map.put("network_ip", inet);
        //运营商名称
        map.put("carrier_name", carrieName);
        //事件（启动）
        CollectionManager.addFlag(EnumEvent.EVENT_START, mContext, map, begin, end, DataType.TYPE_USER, DataType.TPYE_DEVICE, DataType.TYPE_NETWORK);
        //设置首页忽略上次App退到后台的上报

        HomeDataHelper.sIgnoreEventHandlerWhenAppLaunch.updateIgnoreEventFlag();


    }

    //切换前后台
    public void eventSwitchBackground(boolean isOnBackground) {
        //当前播放PPT名称    当前屏幕方向
        Map<String, Object> map = getPptNameDirectionMap();
        //连接状态    放映状态
        map.putAll(getConnectShowMap());
        //事件（切换前后台）
        CollectionManager.addFlag(isOnBackground ? EnumEvent.EVENT_SWITCH_BACKGROUND : EnumEvent.EVENT_SWITCH_FOREGROUND, mContext, map, DataType.TPYE_DEVICE, DataType.TYPE_USER);
    }

    public void eventUpdate(int oldCode) {
        // oldCode is sent unchanged as old_version_id.
        Map<String, Object> map = new HashMap<>();
        //旧版本ID
        map.put("old_version_id", oldCode);
        //事件（更新）
        CollectionManager.addFlag(EnumEvent.EVENT_UPDATE, mContext, map, DataType.TYPE_USER, DataType.TPYE_DEVICE, DataType.TYPE_NETWORK);


    }

    public void eventSelectFunction(String toastStr, String title) {
        Map<String, Object> map = new HashMap<>();
        //功能名称
        map.put("function_name", toastStr);
        //设置页面名称
        map.put("setting_text", title);
        //事件（设置功能）
        CollectionManager.addFlag(EnumEvent.EVENT_SELCET_FUCTION, mContext, map, DataType.TPYE_DEVICE, DataType.TYPE_USER);
    }

    public void eventFunctionSwitch(String toastStr, int switchCode) {
        Map<String, Object> map = new HashMap<>();
        //功能开关名称
        map.put("function_name", toastStr);
        //开关状态
        map.put("function_state", switchCode);
        //事件（设置开关）
        CollectionManager.addFlag(EnumEvent.EVENT_FUCTION_SWICHT, mContext, map, DataType.TPYE_DEVICE, DataType.TYPE_USER);
    }

    /**
     * Uses the short overload with no context, map or DataType groups.
     */
    public void eventBackHome() {
        //事件（返回首页）
        CollectionManager.addFlag(EnumEvent.EVENT_BACK_HOME);
    }
}
