/*
 * Enumerates control command codes, each bound to a fixed int that getValue reads and parseInt
 * turns back into a constant. The codes run from 0 to 37 with no gaps and no repeats, so each
 * number in that range decodes to exactly one constant.
 */
package com.nd.pptshell.order;

public enum PPTShellControlOrder {

	NONE(0),
    
    //控制PPT
    CONTROL_M2P_PPT(1),    
    //控制激光笔
    CONTROL_M2P_LASER(2),    
    //批注笔触
    CONTROL_M2P_BRUSH(3),    
    //控制3D旋转
    CONTROL_M2P_3D(4),    
    //图片操作
    CONTROL_M2P_IMAGE(5),    
    //通知白板状态 
    CONTROL_M2P_WHITE_BOARD(6),
    
    CONTROL_P2M_MOBILE(7),
    
    CONTROL_P2M_RESPONSE(8),
    
    //放大镜操作
    CONTROL_M2P_MAGNIFIER(9),
    //聚光灯操作
    CONTROL_M2P_SPOTLIGHT(10),
    //专题工具
    CONTROL_M2P_SUBJECTTOOLS(11),
    //通知电子教室状态
    CONTROL_M2P_INTERACTCLASS(12),
    
    //图片操作
    CONTROL_M2P_IMAGE_MODIFY(13),
    
    //触发白板画笔颜色修改
    CONTROL_M2P_IMAGE_BRUSH(14),

    //激光笔操作
    CONTROL_M2P_LASER_V2(15),
    //班级操作
    CONTROL_M2P_RECORD_CLASS(16),
    //PC终端初始化完成命令
    CONTROL_M2P_INIT_FINISH(17),
    //移动端获取手机屏幕
    CONTROL_M2P_MOBILE_SCREEN(18),
    
    //换页页码跳转
    CONTROL_M2P_SLIDE_OPER(19),

    //控制激光笔
    CONTROL_M2P_IMAGE_LASER(20),

    //控制聚光灯
    CONTROL_M2P_IMAGE_SPOTLIGHT(21),
    //视频操作
    CONTROL_M2P_VIDEO_OPER(22),
    
    CONTROL_M2P_23(23),

    CONTROL_M2P_MAGNIFIER_V2(24),//放大镜操作

    CONTROL_M2P_ROBOT(25),//初始化唤起机器人

    CONTROL_M2P_WIRELESS_MOUSE(26),//遥控器

	CONTROL_M2P_27(27),

	CONTROL_M2P_AI_ASSISTANT (28),//ai助教操作

    //控制计分器
    CONTROL_M2P_STATISTICS(29),

    //控制神笔
    CONTROL_M2P_MAGICBRUSH(30),

    //控制VLC Media Player
    CONTROL_M2P_PPT_VLCMEDIA(31),

    //前端控制3D资源展示
    CONTROL_M2P_3D_RESOURCE(32),

    CONTROL_M2P_MENU_TOOL(33),

    CONTROL_M2P_KEYBOARD(34), //虚拟键盘

    CONTROL_M2P_DOWNLOAD_FILE_BY_URL(35),//PC下载文件

    CONTROL_M2P_RAND_PICK(36),//随机点名

    CONTROL_M2P_TICK_TIMER(37),//计时器

    /**
     * This lone semicolon ends the constant list. A new code goes above it, and the next unused
     * value is 38.
     */
    ;

	private int value;

	PPTShellControlOrder(int value) {
        this.value = value;
	}
	
	 public int getValue() {
	        return value;
	    }
	
	/**
	 * A linear scan over values() in declaration order. An unmatched code such as 99 yields NONE
	 * (code 0) instead of null. Because the first match wins, a later constant that reused a value
	 * could never be returned.
	 */
	public static PPTShellControlOrder parseInt(int value) {
		for (PPTShellControlOrder cmd : PPTShellControlOrder.values()) {
			if (value == cmd.value) {
				return cmd;
			}
		}
		return NONE;
	}
}
