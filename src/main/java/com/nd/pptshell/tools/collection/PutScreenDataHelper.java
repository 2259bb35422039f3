/*
 * Reports screen-projection usage events to CollectionManager, with one public method per user
 * action, each building a parameter map and passing it with an EnumEvent constant. Projection and
 * presentation-mode (PlayPpt) events start from getPptNameDirectionMap() and are sent with
 * mContext plus a fixed set of four DataType values. Permission and annotation-tool events start
 * from newMap() and use the shorter addFlag overload. Two timestamps link open and close calls:
 * mEnterTime is shared by the laser pointer, brush and eraser, and mWritingEnterTime by the
 * writing pad and screenshot. A close call therefore reports the seconds since the most recent
 * open in its group.
 */
package com.nd.pptshell.tools.collection;

import android.content.Context;

import com.nd.pptshell.collection.CollectionManager;
import com.nd.pptshell.collection.bean.DataType;
import com.nd.pptshell.collection.bean.EnumEvent;
import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.util.ColorUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.util.Map;

public class PutScreenDataHelper extends BaseDataHelper {

    //激光笔、画笔、橡皮擦进入时间
    private long mEnterTime;

    /**
     * Start time in epoch milliseconds, written by eventScreenSynWritingOpen and
     * eventScreenSynCutOpen and read by evenScreenSynWritingClose; it stays 0 until the first of
     * those opens.
     */
    private long mWritingEnterTime;

    public PutScreenDataHelper(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    //投屏过程中功能使用
    public void eventScreenSyncInterFunc(int opFrom) {
        // operate_from is 0 when opFrom equals the MINE operate type value and 2 for any other
        // value.
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("operate_from", (opFrom == BaseCommand.OperateType.MINE.getValue()) ? 0 : 2);
        // Every projection and PlayPpt event in this class passes this same array of four DataType
        // values along with mContext.
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_INTER_FUNC, mContext, map, new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }


    //开始投屏
    public void eventScreenSyncBegin() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_BEGIN, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    //投屏确认
    public void eventScreenSyncProjectionConfirm() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_MEDIA_PROJECTION_CONFIRM, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }


    //退出投屏按钮点击
    public void eventScreenSyncExit() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_EXIT, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    //退出投屏弹窗确认
    public void eventScreenSyncQuit() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_QUIT, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    //退出投屏提示确认
    public void eventScreenSyncMonetTipsConfirm(boolean isCheck) {
        Map<String, Object> map = getPptNameDirectionMap();
        // isCheck is stored as a Boolean, not converted to 0 or 1 as operate_from is.
        map.put("today_no_remind_state", isCheck);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_MONET_TIPS_CONFIRM, mContext, map, new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    //退出投屏提示取消
    public void eventScreenSyncMonetTipsCancel() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_MONET_TIPS_CANCEL, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    //工具条缩小按钮点击
    public void eventScreenSyncToolbarHide() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_TOOL_BAR_HIDE, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }


    //工具条展开按钮点击
    public void eventScreenSyncToolbarDisplay() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_TOOL_BAR_DISPLAY, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }


    //T台 播放模式
    //投屏过程中功能使用
    public void eventScreenSyncPlayPptInterFunc(int opFrom) {
        Map<String, Object> map = getPptNameDirectionMap();
        // Unlike eventScreenSyncInterFunc, a non-MINE source maps to 1 here, so the two events use
        // different codes for the same case.
        map.put("operate_from", (opFrom == BaseCommand.OperateType.MINE.getValue()) ? 0
                : 1);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_PLAYPPT_INTER_FUNC, mContext, map, new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }


    //T台 开始投屏
    public void eventScreenSyncPlayPptBegin() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_PLAYPPT_BEGIN, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    //投屏确认
    public void eventScreenSyncPlayPptProjectionConfirm() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_PLAYPPT_MEDIA_PROJECTION_CONFIRM, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }


    //T台 退出投屏按钮点击
    public void eventScreenSyncPlayPptExit() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_PLAYPPT_EXIT, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    //退出投屏弹窗确认
    public void eventScreenSyncPlayPptQuit() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_PLAYPPT_QUIT, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    //退出投屏提示确认
    public void eventScreenSyncPlayPptMonetTipsConfirm(boolean isCheck) {
        Map<String, Object> map = getPptNameDirectionMap();
        map.put("today_no_remind_state", isCheck);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_PLAYPPT_MONET_TIPS_CONFIRM, mContext, map, new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    //退出投屏提示取消
    public void eventScreenSyncPlayPptMonetTipsCancel() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_PLAYPPT_MONET_TIPS_CANCEL, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }

    //工具条缩小按钮点击
    public void eventScreenSyncPlayPptToolbarHide() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_PLAYPPT_TOOL_BAR_HIDE, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }


    //工具条展开按钮点击
    public void eventScreenSyncPlayPptToolbarDisplay() {
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_PLAYPPT_TOOL_BAR_DISPLAY, mContext, getPptNameDirectionMap(), new DataType[]{DataType.TPYE_DEVICE
                , DataType.TYPE_USER, DataType.TYPE_PCDEVICE, DataType.TYPE_PCUSER});
    }


    //系统投屏

    //选择在前台开启使用权限弹窗操作
    public void eventScreenSyncFlowPermission(String confirm) {
        // Uses newMap() instead of the PPT map, and the two-argument addFlag, so no context or
        // DataType list is passed; confirm is stored as given under operate.
        Map<String, Object> map = newMap();
        map.put("operate", confirm);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_OPEN_PERMISSION_TIP_ISOPEN_CONFIRM, map);
    }


    //开启"允许截屏"弹窗确认按钮点击
    public void eventScreenSyncMediaPermission(String confirm) {
        Map<String, Object> map = newMap();
        map.put("operate", confirm);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_SCREENSHOT_TIP_CONFIRM, map);
    }


    //打开激光笔
    public void eventScreenSyncLaserPointerOpen() {
        // Opening the laser pointer restarts the shared mEnterTime, so a later brush or eraser
        // close also measures from this moment.
        mEnterTime = System.currentTimeMillis();
        Map<String, Object> map = newMap();
        // screen_show_state is fixed at 0 for all laser, brush and eraser events; only the writing
        // pad and screenshot methods take it as a parameter.
        map.put("screen_show_state", 0);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_LASER, map);
    }


    //激光笔设置
    public void eventScreenSynLaserPointerSetting(String size) {
        Map<String, Object> map = newMap();
        map.put("screen_show_state", 0);
        map.put("laser_size", size);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_LASER_USELAZER, map);
    }

    //激光笔 关闭激光笔
    public void eventScreenSynLaserPointerClose(String size) {
        // If no tool was opened yet, mEnterTime is still 0 and is replaced by now, giving a
        // duration of 0 instead of seconds since the epoch. mEnterTime keeps its value after this
        // call, so another close without a new open measures from the same start.
        mEnterTime = mEnterTime > 0 ? mEnterTime : System.currentTimeMillis();
        // Division truncates to whole seconds: opened at 10,000 ms and closed at 73,500 ms gives
        // 63,500 / 1000 = 63.
        int time = (int) ((System.currentTimeMillis() - mEnterTime) / 1000);
        // Clamps to 0 if the wall clock moved backwards between open and close, because
        // currentTimeMillis is not monotonic.
        time = time < 0 ? 0 : time;

        Map<String, Object> map = newMap();
        map.put("screen_show_state", 0);
        map.put("operate_duration", time);
        map.put("laser_size", size);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_LASER_CLOSE, map);
    }

    //画笔 打开画笔
    public void eventScreenSynBrushOpen() {
        mEnterTime = System.currentTimeMillis();
        Map<String, Object> map = newMap();
        map.put("screen_show_state", 0);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_BRUSH, map);
    }

    //画笔 设置
    public void eventScreenSynBrushSetting(int color,String size) {
        Map<String, Object> map = newMap();
        map.put("screen_show_state", 0);
        // paint_color holds the label returned by ColorUtils.getColorChinese for the int color,
        // not the raw color value.
        map.put("paint_color", ColorUtils.getColorChinese(color));
        map.put("paint_size",size );
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_BRUSH_USE, map);

    }
 //画笔 关闭画笔
public void eventScreenSynBrushClose( int color,String size) {
    // Same duration rule as the laser close: the start falls back to now when unset, and the
    // result is clamped to at least 0 seconds.
    mEnterTime = mEnterTime > 0 ? mEnterTime : System.currentTimeMillis();
    int time = (int) ((System.currentTimeMillis() - mEnterTime) / 1000);
    time = time < 0 ? 0 : time;

    Map<String, Object> map = newMap();
    map.put("screen_show_state", 0);
    map.put("paint_color", ColorUtils.getColorChinese(color));
    map.put("paint_size", size);
    map.put("operate_duration", time);
    CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_BRUSH_CLOSE, map);

}

//橡皮擦 打开
    public void eventScreenSynEraserOpen() {
        mEnterTime = System.currentTimeMillis();
        Map<String, Object> map = newMap();
        map.put("screen_show_state", 0);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_ERASER, map);

    }
 //橡皮擦 操作
public void eventScreenSyncEraserSetting(  String size) {
    Map<String, Object> map = newMap();
    map.put("screen_show_state", 0);
    // The eraser reuses the paint_size key for its size value.
    map.put("paint_size",size );
    CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_ERASER_USE, map);

 }
 // 橡皮擦关闭
    public void eventScreenSyncEraserClose( String size) {
        // Measures from whichever of the laser, brush or eraser opens ran last, not necessarily
        // the eraser open.
        mEnterTime = mEnterTime > 0 ? mEnterTime : System.currentTimeMillis();
        int time = (int) ((System.currentTimeMillis() - mEnterTime) / 1000);
        time = time < 0 ? 0 : time;

        Map<String, Object> map = newMap();
        map.put("screen_show_state", 0);
        map.put("paint_size", size);
        map.put("operate_duration", time);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_ERASER_CLOSE, map);

    }

    /**
     * 写板 打开
     * @param screen_show_state
     */
    public void eventScreenSynWritingOpen(int screen_show_state){
        // Writing pad timing uses its own field, so laser, brush or eraser opens do not reset it.
        mWritingEnterTime = System.currentTimeMillis();
        Map<String, Object> map = newMap();
        map.put("screen_show_state", screen_show_state);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_WRITING_PAD, map);

    }

    /**
     *写板 关闭
     * @param screen_show_state
     */
    public void evenScreenSynWritingClose( int screen_show_state){
        // Falls back to now when no writing pad or screenshot open has run; otherwise the duration
        // counts from whichever of those two opens came last, truncated and clamped as in the tool
        // closes.
        mWritingEnterTime = mWritingEnterTime > 0 ? mWritingEnterTime : System.currentTimeMillis();
        int time = (int) ((System.currentTimeMillis() - mWritingEnterTime) / 1000);
        time = time < 0 ? 0 : time;

        Map<String, Object> map = newMap();
        map.put("screen_show_state", screen_show_state);
        map.put("operate_duration", time);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_WRITING_PAD_CLOSE, map);

    }

    //截屏 打开
    public void eventScreenSynCutOpen( int screen_show_state){
        // The screenshot open also resets mWritingEnterTime, so a writing pad close after it
        // measures from the screenshot, not from the writing pad open.
        mWritingEnterTime = System.currentTimeMillis();
        Map<String, Object> map = newMap();
        map.put("screen_show_state", screen_show_state);
        CollectionManager.addFlag(EnumEvent.EVENT_SCREEN_SYNC_START_SCREENSHOT,  map);


    }
}
