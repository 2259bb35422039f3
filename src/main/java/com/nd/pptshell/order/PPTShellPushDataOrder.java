/*
 * Enumerates push command codes, each stored in the public int field value and decoded by match or
 * by its alias parserInt. Codes 0 to 36 are contiguous, with NO29, NO33 and NO35 holding those
 * numbers. No constant has 37 or 38, and 39 to 45 follow.
 */
package com.nd.pptshell.order;

public enum PPTShellPushDataOrder {
	NONE  			        (0),
	
	PUSH_P2M_PPTINFO        (1),
	
	PUSH_P2M_OUTLINE        (2),
	
	PUSH_P2M_PCINFO         (3),
	
	PUSH_P2M_PLAY_BEGIN     (4),
	
	PUSH_P2M_PLAY_SLIDE     (5),
	
	PUSH_P2M_PLAY_EXIT      (6),
	
	PUSH_P2M_USER_STATUS    (7),
	
	PUSH_P2M_VIDEO_LIST     (8),

	PUSH_P2M_UPDATE_PPT_THUMB   (9),

	PUSH_P2M_PREVIEW_INDEX  (10),

	PUSH_P2M_PPTCTL  (11),

	PUSH_P2M_MAGNIFIER  (12),

	PUSH_P2M_SPOTLIGHT  (13),
	
    PUSH_P2M_REMARK     (14),
	
	PUSH_P2M_BLACKBOARD (15),
	
	PUSH_P2M_HYPERLINK  (16),
	
	//互动课堂
	PUSH_P2M_INTERACTCLASS  (17),
	
	//图片修改
	PUSH_P2M_IMAGECTRL_MODIFY  (18),
	
	PUSH_P2M_HYPERLINK_V2 (19),
	//触屏控制功能
	PUSH_P2M_ENABLE_TOOLS (20),

	//批注笔触
	PUSH_P2M_BRUSH    (21),

	//PC同步更新播放设置尺寸
	PUSH_P2M_SLTDE_PLAY_SIZE    (22),

	PUSH_P2M_TIMER_TICK     (23),

	//PC同步更新工具状态
	PUSH_P2M_SYNC_TOOLS     (24),

	//PC同步更新班级信息
	PUSH_P2M_RECORD_CLASS    (25),

	//PC同步更新PPT状态
	PUSH_P2M_PLAY_SATE    (26),

	//PC发送手机屏幕截图
	PUSH_P2M_MOBILE_SCREEN    (27),

	//PC通知移动端跳页
	PUSH_P2M_SLIDE_OPER	(28),

	NO29	(29),

	//图片操作
	PUSH_P2M_IMAGE_CONTROL	(30),

	//图片操作
	PUSH_P2M_IMAGE_BRUSH    (31),

	PUSH_P2M_VIDEO_OPER    (32),

	NO33 (33),

	//放大镜状态信息
	PUSH_P2M_MAGNIFIER_V2    (34),

	NO35 (35),

	//拉取结果到移动端
	PUSH_P2M_PULL_RESULT  (36),


	/**
	 * Codes 37 and 38 are skipped, so match returns NONE for both.
	 */
	PUSH_P2M_LASER  (39),//激光笔


	PUSH_P2M_AIASSISTANT (40),//ai助教


    PUSH_P2M_STATISTICS (41), //计分器

    PUSH_P2M_MAGICBRUSH  (42), //神笔

    //发送VLC Media Player状态
    PUSH_P2M_PPT_VLCMEDIA  (43),

    PUSH_P2M_CULTIVATE(44),//用户行为培养

    PUSH_P2M_DOWNLOAD_FILE_BY_URL (45), //PC下载文件
	;


	public int value;	

	PPTShellPushDataOrder(int ord) {
		value = ord;
	}


	/**
	 * Scans the constants in declaration order and returns the first whose value equals code. An
	 * unmatched code, such as 37 or 100, maps to NONE.
	 */
	public static PPTShellPushDataOrder match(int code) {
		for (PPTShellPushDataOrder cmd : PPTShellPushDataOrder.values()) {
			if (code == cmd.value) {
				return cmd;
			}
		}
		return NONE;
	}
	
	/**
	 * Delegates straight to match, so the two methods always return the same constant for the same
	 * input.
	 */
	public static PPTShellPushDataOrder parserInt(int value) {
		return PPTShellPushDataOrder.match(value);
	}
}
