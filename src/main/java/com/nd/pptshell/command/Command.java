/*
 * Lists the commands the app dispatches internally and converts menu selections into them.
 * getCommandByMenuOrder maps each handled MenuOrder to one constant and returns NO_COMMAND for
 * NONE and for any order without a case, so it never returns null. Several constants are never
 * produced by that mapping. NO_COMMAND, BLACK_SCREEN and BLACKBOARD are the values
 * BlackboardCommand's mutex handler exempts from closing the board.
 */
package com.nd.pptshell.command;

import com.nd.pptshell.fragment.HostFragmentMenu.MenuOrder;
import com.nd.pptshell.util.Log;

/**
 * 命令枚举
 *
 */

public enum  Command {
    /**
     * 不做任何操作，初始化时用
     */
    NO_COMMAND,

    QUICK_TRANSFER, // 快速传屏

    CALCULATOR, // 计算器

    ENCOURAGE, // 鼓励卡

    ENCOURAGE_NEW, // 鼓励卡新版本

    ENCOURAGE_V3, // 鼓励卡v3

    /**
     * A CloseMutexToolsEvent carrying this value does not close an open blackboard.
     */
    BLACK_SCREEN, // 黑屏

    BRUSH, // 画笔

    LASER, // 激光笔和聚光灯

    ERASER, // 橡皮擦

    AIRMOUSE, // 空中飞鼠

    WIRELESS_MOUSE, // 增强版空中飞鼠

    /**
     * BlackboardCommand tags its own CloseMutexToolsEvent posts with this value and ignores close
     * events that carry it.
     */
    BLACKBOARD, // 黑板

    SPOTLIGHT, // 聚焦

    MAGNIFYING, // 放大镜

    MAGNIFYING_NEW, // 放大镜新版

    LOCAL_PPT, // 收藏PPT

    RECOGIZATION, // PPT识别

    PPT_SKIP, // PPT跳转

    STREAM_VIDEO, // 流媒体视频（云盘）

    CAMERA_STREAM_VIDEO, // 流媒体视频（文件管理器）

    NET_PAN, // 网盘

    PLAY_PPT, // 播放PPT

    SHOWING_MENU, // 显示菜单

    HYPER_LINK, // 超链接开关

    PPT_VIDEO, // PPT中音视频控制

    REMARK, // 弹出"添加备注"窗口

    /**
     * PRE_PAGE, NEXT_PAGE and both TOOLBAR_LAND values, like ERASER, REMARK and others, are never
     * returned by getCommandByMenuOrder.
     */
    PRE_PAGE, // 上一页

    NEXT_PAGE, // 下一页

    TOOLBAR_LAND_SHOW, // 显示状态栏

    TOOLBAR_LAND_HIDE, // 隐藏状态栏

    ANSWER_PROGRESS, // 抢答进度条

    SUBJECT_STRAIGHTEDGE, // 尺规

    TIMER_TICK, //倒计时

    SOUND_RECORD, // 录音

    VICE_SCREEN, // 副屏

    VR_RESOURCE, // VR资源

    QUICK_TRANSFER_VEDIO, // 视频快传

    PUT_SCREEN, // 投屏

    SCREENSHOT, // 截屏

    TOOL_BAR, // 显示工具条

    AI_ASSISTANT, // 智能助手

    /**
     * Separate from LASER: MENU_LASER_POINTER yields LASER, never this value.
     */
    SHORTCUT_LASER,

    IMAGE_CONTRACT, // 选区功能

    SCREEN_LIVE, // 屏幕直播

    MEDIA_CONTROL, // 视频控制

    QUICK_ANSWER,//快速答题

    FILE_TRANSFER,

    OCR,

    OCR_INSERT_TEXT,

    SEND_TASK,

    RECORD_LESSON; // 录课

    private static final String Tag = "Command";

    /**
     * 把功能菜单的命令，转换为内部使用的命令
     * @param menuOrder  功能菜单的命令
     * @return   转换后的内部使用的命令
     */
    public static Command getCommandByMenuOrder(MenuOrder menuOrder) {
        // The log runs first, so a null menuOrder is logged as "null" before the switch on it
        // throws NullPointerException.
        Log.i(Tag, "getCommand(" + menuOrder + ")");
        // Every branch below assigns, so this initial null is never returned.
        Command commandOrder = null;
        switch (menuOrder) {
            case NONE:  // 不操作
                commandOrder = NO_COMMAND;
                break;

            // Menu and command names often differ, e.g. MENU_SEND_IMAGE becomes QUICK_TRANSFER, so
            // a search by one name will not find the other.
            case MENU_SEND_IMAGE: // 快速传屏
                commandOrder = QUICK_TRANSFER;
                break;

            case MENU_CALCULATOR: // 计算器
                commandOrder = CALCULATOR;
                break;

            case MENU_ENCOURAGE:  // 鼓励卡
                commandOrder = ENCOURAGE;
                break;

            case MENU_ENCOURAGE_NEW: // 鼓励卡（新版）
                commandOrder = ENCOURAGE_NEW;
                break;

            case MENU_ENCOURAGE_V3: //鼓励卡 v3.0
                commandOrder = ENCOURAGE_V3;
                break;

            case MENU_BLACK_SCREEN: // 黑屏
                commandOrder = BLACK_SCREEN;
                break;

            case MENU_BRUSH: // 画笔
                commandOrder = BRUSH;
                break;

            case MENU_LASER_POINTER: // 激光笔
                commandOrder = LASER;
                break;

            case MENU_BLACKBOARD: // 黑板
                commandOrder = BLACKBOARD;
                break;

            case MENU_SPOTLIGHT: // 聚光灯
                commandOrder = SPOTLIGHT;
                break;

            case MENU_MAGNIFYING_GLASS: // 放大镜
                commandOrder = MAGNIFYING;
                break;

            case MENU_LOCAL_PPT: // 收藏PPT
                commandOrder = LOCAL_PPT;
                break;

            case MENU_PPT_SKIP: // PPT跳转
                commandOrder = PPT_SKIP;
                break;

            case MENU_STREAMING_VIDEO: // 流媒体视频
                commandOrder = STREAM_VIDEO;
                break;

            case MENU_CAMERA_STREAMING_VIDEO: // 直接调出手机文件管理器
                commandOrder = CAMERA_STREAM_VIDEO;
                break;

            case MENU_NET_PAN: // 网盘
                commandOrder = NET_PAN;
                break;

            // Maps to SHOWING_MENU rather than to a tool constant.
            case MENU_OTHER_TOOLS: // 显示菜单
                commandOrder = SHOWING_MENU;
                break;

            // The ruler entry yields SUBJECT_STRAIGHTEDGE.
            case MENU_RULER:
                commandOrder = SUBJECT_STRAIGHTEDGE;
                break;

            case MENU_VICE_SCREEN: // 副屏
                commandOrder = VICE_SCREEN;
                break;

            case MENU_SOUND_RECORD: // 录音
                commandOrder = SOUND_RECORD;
                break;

            case MENU_AIR_MOUSE: // 普通版空中飞鼠
                commandOrder = AIRMOUSE;
                break;

            case MENU_WIRELESS_MOUSE: // 增强版空中飞鼠
                commandOrder = WIRELESS_MOUSE;
                break;

            case MENU_IMAGE_CONTRACT: // 选区功能
                commandOrder = IMAGE_CONTRACT;
                break;

            case MENU_QUICK_TRANSFER_VIDEO: // 视频快传
                commandOrder = QUICK_TRANSFER_VEDIO;
                break;

            case MENU_PUT_SCREEN: // 投屏
                commandOrder = PUT_SCREEN;
                break;

            case MENU_MAGNIFYING_GLASS_NEW:
                commandOrder = MAGNIFYING_NEW;
                break;

            case MENU_AI_ASSISTANT:
                commandOrder = AI_ASSISTANT; // 智能助手
                break;
            case MENU_SCREEN_LIVE:
                commandOrder = SCREEN_LIVE; // 屏幕直播
                break;
            // Within this switch, MENU_TRANSFER_FILE_NEW is the only entry yielding FILE_TRANSFER.
            case MENU_TRANSFER_FILE_NEW: //传输文件
            	commandOrder = FILE_TRANSFER;
            	break;
            case MENU_OCR:
            	commandOrder = OCR;
            	break;
            case MENU_RECORD_LESSON: // 录课 (the local-play toolbar's record button)
                commandOrder = RECORD_LESSON;
                break;
            // Any MenuOrder without a case is reported as NO_COMMAND, so a new menu entry needs a
            // case here to map anywhere else.
            default:
                commandOrder = NO_COMMAND;
                break;
        }
        return commandOrder;
    }


}
