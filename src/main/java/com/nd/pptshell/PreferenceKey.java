package com.nd.pptshell;

/**
 * 用来对sharePreference key进行统一管理
 * 格式： 前缀_XX
 *       后跟两位，自增数字进行编号
 */
public class PreferenceKey {

    /***
     * 第一位,
     * AI相关
     * 01 AI课程是否有引导页
     *
     */
    public static final String AI_COURSE_HAS_GUIDE = "ai_01";

    public static final String AI_SPEECH_BUBBLE_ENABLE = "ai_02";

    /***
     * 第一位,
     * 工具入口
     * 01 计时 是否已点击过
     * 02 记录备课 是否已点击过
     * ...
     * 11 随机点名红点显示
     */

    public static final String TOOL_TIMER_IS_NEW = "tool_01";
    public static final String TOOL_RECORD_LESSON_IS_NEW = "tool_02";
    /**
     * Keys follow prefix_two-digit number. Changing an existing key string orphans values already
     * stored under it.
     */
    public static final String TOOL_RANDOM_ROLL_CALL_IS_UPDATE = "tool_11";

}
