/*
 * Routes server-pushed messages to a handler chosen by subtype. A static SparseArray, filled once
 * when the class loads, maps each PPTShellPushDataOrder ordinal to a handler instance. handle
 * decodes the major and sub types from the header, logs the padding, and passes the whole header
 * to the handler registered for the subtype. Because the map is static, every instance of this
 * class shares the same handler objects, so any state a handler keeps, such as a parser it creates
 * on first use, lasts across messages.
 */
package com.nd.pptshell.order.helper.handle.impl;

import android.util.SparseArray;

import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.PPTShellPushDataOrder;
import com.nd.pptshell.order.helper.handle.AHandleHelper;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.Log;
import com.nd.pptshell.util.LogUtils;

/**
 * 服务器主动推送过来的数据处理
 */
public class HandlePushDataHelper extends AHandleHelper {
    
    private final static String Tag = "HandlePushDataHelper";

    /**
     * Keyed by enum ordinal rather than by the enum itself. Registration and lookup both use
     * ordinal(), so the two stay in step.
     */
    private static SparseArray<AHandleHelper> pushDataMap = new SparseArray<AHandleHelper>();

    static {

        // Each put creates its handler when the class is initialized, so every handler exists
        // before the first push arrives, whether or not its subtype is ever received.
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_PCINFO.ordinal(), new HandlePcInfoHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_PPTINFO.ordinal(), new HandlePptInfoHelper());
        // PLAY_SLIDE and PREVIEW_INDEX are served by the same handler class, but by two separate
        // instances.
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_PLAY_SLIDE.ordinal(), new HandleSlideChengeHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_PREVIEW_INDEX.ordinal(), new HandleSlideChengeHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_VIDEO_LIST.ordinal(), new HandleVideoListHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_PLAY_BEGIN.ordinal(), new HandlePlayBeginHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_PLAY_EXIT.ordinal(), new HandlePlayExitHelper());

        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_UPDATE_PPT_THUMB.ordinal(), new HandlePptImageUpdateHelper());
        
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_PPTCTL.ordinal(), new HandlePptCtlHelper());
        
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_MAGNIFIER.ordinal(), new HandleMagnifierHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_SPOTLIGHT.ordinal(), new HandleSpotlightHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_REMARK.ordinal(), new HandleRemarkHelper());

        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_BLACKBOARD.ordinal(), new HandleBlackBoardHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_INTERACTCLASS.ordinal(), new HandleInteractClassHelper());

        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_IMAGECTRL_MODIFY.ordinal(), new HandleControlImageHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_ENABLE_TOOLS.ordinal(), new HandleToolsHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_BRUSH.ordinal(), new HandleBrushHelper());
        
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_SLTDE_PLAY_SIZE.ordinal(), new HandleSlidePlaySizeHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_TIMER_TICK.ordinal(), new HandleTimerHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_SYNC_TOOLS.ordinal(), new HandleSyncToolsHelper());

        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_IMAGE_CONTROL.ordinal(), new HandleQuickTransferControlHelper());
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_SLIDE_OPER.ordinal(), new HandleGestureOperatorHelper());

        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_VIDEO_OPER.ordinal(), new HandleQuickVideoHelper());

        //ScreenSync，投屏
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_MOBILE_SCREEN.ordinal(), new HandleScreenSyncHelper());

        //新的放大镜
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_MAGNIFIER_V2.ordinal(), new HandleNewMagnifierHelper());

        //拉屏拉单结果
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_PULL_RESULT.ordinal(), new HandlePullResultHelper());

        // Putting an existing key again replaces the earlier entry, so PUSH_P2M_PULL_RESULT ends
        // up mapped to this second instance.
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_PULL_RESULT.ordinal(), new HandlePullResultHelper());

        //激光笔
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_LASER.ordinal(), new HandleLaserHelper());

        //数据统计
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_STATISTICS.ordinal(), new HandleCollectDataHelper());

        //中台AI助手
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_AIASSISTANT.ordinal(), new HandleAiAssistantHelper());

        //中台魔法笔
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_MAGICBRUSH.ordinal(), new HandleMagicBrushHelper());

        //媒体控制命令
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_PPT_VLCMEDIA.ordinal(), new HandleMediaControlHelper());

        //培养模式命令下发
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_CULTIVATE.ordinal(), new HandleCultivateHelper());
        // 根据URL下载PC上的文件
        pushDataMap.put(PPTShellPushDataOrder.PUSH_P2M_DOWNLOAD_FILE_BY_URL.ordinal(), new
                HandleDownloadFileByHelper());
    }

    /**
     * Called once per incoming push. It keeps no state between calls, so its only work is to
     * decode, log and delegate.
     */
    @Override
    public void handle(MsgHeader msgHeader) {

        // The major type is decoded only for the log line; routing depends on the subtype alone.
        PPTShellMajorOrder majorOrder = PPTShellMajorOrder.parseInt(msgHeader.getMajorType());
        PPTShellPushDataOrder subOrder = PPTShellPushDataOrder.parserInt(msgHeader.getSubtype());
        byte[] padding = msgHeader.getPadding();

        //PUSH_P2M_INTERACTCLASS打印全部数据
        if(subOrder == PPTShellPushDataOrder.PUSH_P2M_INTERACTCLASS) {
            Log.w(Tag, "↓" + majorOrder + " | " + subOrder + LogUtils.paddingAllLog(padding));
        }else {//其余只打印部分数据
            Log.w(Tag, "↓" + majorOrder + " | " + subOrder + LogUtils.paddingLog(padding));
        }

        // A subtype with no registered handler is dropped without an error; only the log line
        // above records it.
        AHandleHelper helper = pushDataMap.get(subOrder.ordinal());
        if (helper != null) {
            // The handler gets the full header, not just the padding, so it can read its own key
            // and payload from getPadding().
            helper.handle(msgHeader);
        }
    }

}
