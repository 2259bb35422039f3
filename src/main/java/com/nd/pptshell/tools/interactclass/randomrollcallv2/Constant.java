/*
 * Holds constants for the random roll-call tool of the interactive class. The class range comes in
 * two parallel forms, the integers RANGE_ALL_VALUE 0 and RANGE_ONLINE_VALUE 1 matching the strings
 * "all" and "online". OPEN, BEGINING and RESULT number the tool's stages 1 to 3. The KEY_ strings
 * serve as parameter keys, one of them for the saved history of picked students. OpenResponseCode
 * lists the outcomes of trying to open the tool: success, no class, a class with no students, a
 * failed async login, or no login and no students.
 */
package com.nd.pptshell.tools.interactclass.randomrollcallv2;

import com.nd.sdp.imapp.fix.Hack;

/**
 *   互动课堂工具界面常量
 */

public class Constant {

    /*****************
     * 业务常量区
     *****************/

    /**
     * 全班状态值
     */
    public static final int RANGE_ALL_VALUE = 0;

    /**
     * 在线状态值
     */
    public static final int RANGE_ONLINE_VALUE = 1;

    /**
     * 全班
     */
    public static final String RANGE_ALL = "all";

    /**
     * 在线
     */
    public static final String RANGE_ONLINE = "online";

    /**
     * 开启
     */
    public static final int OPEN = 1;

    /**
     * 开始
     */
    public static final int BEGINING = 2;

    /**
     * 结果
     */
    public static final int RESULT = 3;

    /**
     * 自由讲解
     */
    public static final String KEY_FREE_TEACHING = "free_teaching";


    // ------------------------  参数（以KEY_开头）区 ---------------------

    /**
     * 表示该页面的状态，开启以及结果
     */
    public static final String KEY_PAGE_STATUS = "KEY_PAGE_STATUS";

    /**
     * 随机点选工具结果展示界面
     */
    public static final String KEY_RANDOM_RESULT = "KEY_RANDOM_RESULT";

    /**
     * 保存随机点选历史出现过的学生的key
     */
    public static final String KEY_SP_HISTORY_STUDENT = "KEY_SP_HISTORY_STUDENT";

    public static final String KEY_CLASS_INFO = "KEY_CLASS_INFO";

    public Constant() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /*****************
     * 开启返回码
     *****************/


    public enum OpenResponseCode{
        /**
         * 随机点选开启成功
         */
        RANDOM_OPEN_SUCCESS,
        /**
         * 随机点选开启，班级名单为0
         */
        RANDOM_NO_CLASS,
        /**
         * 选择班级后该班级没有一个学生
         */
        RANDOM_NO_STUDENT,
        /**
         * 异步登录返回失败
         */
        RANDOM_ASYNC_LOGIN_FAILED,
        /**
         * 未登录且没有学生
         */
        RANDOM_NOT_LOGIN_NO_STUDENT;

        OpenResponseCode() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
