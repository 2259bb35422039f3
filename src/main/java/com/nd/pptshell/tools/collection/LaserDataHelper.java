/*
 * Reports laser-pointer events through CollectionManager.addFlag. Each method builds a map from
 * the base class's getPptNameDirectionMap or newMap, or a new HashMap. Most pass it with an
 * EnumEvent constant, the context and five DataType values; eventLaserUse uses the two-argument
 * overload. Two methods depend on shared state: eventLaserSelectMode sends nothing while
 * GeneralDataHelper's connect-time handler says to ignore events, and eventLaserUse sends once for
 * each time the static ConstantUtils.IS_COLLECTION_LASER_USE flag is true. Timed events pass begin
 * and end times through, and the shortcut-close event also derives a duration in whole
 * thousandths.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.DataType;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.util.ConstantUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

public class LaserDataHelper extends BaseDataHelper {

    public LaserDataHelper(Context mContext) {
        super(mContext);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @param isOpen    open or close
     */
    public void eventOpenOrCloseLaser(boolean isOpen, int opFrom, long beninTime, long endTime) {
        Map<String, Object> map = getPptNameDirectionMap();
        // Only the open event carries operate_from, using the same MINE gives 0, otherwise 1 rule
        // as the black-screen open; a close sends the base map unchanged.
        if (isOpen) {
            map.put("operate_from", opFrom == BaseCommand.OperateType.MINE.getValue() ? 0 : 1);
        }
        // isOpen picks the entry or exit event, so one method covers both toggles and both send
        // the same time pair.
        CollectionManager.addFlag(isOpen ? EnumEvent.EVENT_GOTO_LASER : EnumEvent.EVENT_EXIT_LASER,
                mContext, map,
                beninTime, endTime,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    public void eventLaserSelectMode(String mode) {
        // The ignore check comes first, so while it is true no map is built and nothing is sent.
        if (GeneralDataHelper.sIgnoreEventHandlerWhenConnect.isIgnoreEvent()) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("select_mode", mode);
        //选择模式
        CollectionManager.addFlag(EnumEvent.EVENT_LASER_SELECT_MODE, mContext, map,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    /**
     * Uses the addFlag overload without a map, so this event carries no parameters.
     */
    public void eventLaserSetting() {
        //指挥激光设置
        CollectionManager.addFlag(EnumEvent.EVENT_LASER_SETTING, mContext,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    public void eventLaserSelectShape(String shape) {
        Map<String, Object> map = newMap();
        map.put("selcet_shape", shape);
        //指挥激光选择图形
        CollectionManager.addFlag(EnumEvent.EVENT_LASER_SELECT_SHAPE, mContext,
                map,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    /**
     * 激光设置中的激光开关
     * param ：state
     */
    public void eventLaserSwtichSetting(int state) {
        // Records the caller's state int as given, with no range check.
        Map<String, Object> map = newMap();
        map.put("state", state);
        CollectionManager.addFlag(EnumEvent.EVENT_LASER_SWITCH_SETTING, mContext, map,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    /**
     *指挥激光设置中的激光开关
     * param ：state
     */
    public void eventLaserSwtichSettingInSetting(int state) {
        // Same payload as eventLaserSwtichSetting; only the event constant tells the two switches
        // apart.
        Map<String, Object> map = newMap();
        map.put("state", state);
        //指挥激光设置中的激光开关
        CollectionManager.addFlag(EnumEvent.EVENT_LASER_SWITCH_SETTING_IN_SETTING, mContext, map,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }


    /**
     * 打开快捷激光
     */
    public void eventLaserOpenShortcutLaser() {
            // Like eventLaserSetting, this sends no map and only the context and the DataType
            // list.
            CollectionManager.addFlag(EnumEvent.EVENT_LASER_OPEN_SHORTCUT_LASER, mContext, DataType.TPYE_DEVICE,
                    DataType.TYPE_USER,
                    DataType.TYPE_PCDEVICE,
                    DataType.TYPE_PCUSER,
                    DataType.TYPE_NETWORK);
    }

    /**
     * 关闭快捷激光
     * param ：duration
     */
    public void eventLaserCloseShortcutLaser(long beninTime, long endTime) {
        Map<String, Object> map = newMap();
        //关闭快捷激光
        long duration = (endTime - beninTime) / 1000;
        // duration is (endTime - beninTime) / 1000 in long division, which drops the remainder:
        // begin 1000 and end 3500 give 2, and an end before the begin gives a negative value. The
        // raw times are also passed to addFlag.
        map.put("duration", duration);
        CollectionManager.addFlag(EnumEvent.EVENT_LASER_CLOSE_SHORTCUT_LASER, mContext, map, beninTime, endTime,
                DataType.TPYE_DEVICE,
                DataType.TYPE_USER,
                DataType.TYPE_PCDEVICE,
                DataType.TYPE_PCUSER,
                DataType.TYPE_NETWORK);
    }

    public void eventLaserUse(String selectMode) {
        if(ConstantUtils.IS_COLLECTION_LASER_USE){
            // The flag is cleared before sending, so only the first call after something sets it
            // true is recorded. Later calls do nothing until the flag is set true again elsewhere.
            ConstantUtils.IS_COLLECTION_LASER_USE = false;
            Map<String, Object> map = newMap();
            // Unlike the other laser events, this one is sent without the context or DataType
            // list.
            map.put("select_mode", selectMode);
            //激光使用
            CollectionManager.addFlag(EnumEvent.EVENT_LASER_USE, map);
        }
    }

}
