/*
 * Gives each host menu entry a numeric order value, grouped by ranges that the inline comments
 * name, with MENU_MAX as the largest possible int. parseInt maps a stored number back to its
 * constant and falls back to NONE for unknown numbers.
 */
package com.nd.pptshell.fragment.HostFragmentMenu;

public enum MenuOrder {
    //0~99-menu_group
    NONE(0),
    MENU_GROUP_COMMON(96),
    MENU_GROUP_CLASS(97),
    MENU_GROUP_INTERACT(98),
    MENU_GROUP(99),

    //100~599-快捷集合工具
    MENU_QUICK_BALANCE(211),
    MENU_QUICK_DICE(212),
    MENU_QUICK_CLOCK(214),
    MENU_BARRAGE(215),
    MENU_YAO_HAO(216),
    MENU_QUICK_SEND_TASK(217),
    MENU_QUICK_ROSTER(218),
    MENU_QUICK_CLASS_SUMMARY(219),
    MENU_QUICK_DRIVING_BALL(220),

    /**
     * Declaration order does not match numeric order here (213 follows 220), so values() order is
     * not sorted by value.
     */
    MENU_QUICK_SPLIT_POLYGON(213),
    MENU_QUICK_PLANT_TREES(221),

    MENU_OTHER_TOOLS(300),

    MENU_MAGNIFYING_GLASS(501),
    MENU_SPOTLIGHT(502),
    MENU_BLACKBOARD(503),

    //奖惩激励工具集
    MENU_ENCOURAGE(600),
    MENU_APPLAUSE(601),
    MENU_CONFETTI(602),
    MENU_RIBBON(603),

    MENU_ENCOURAGE_NEW(610),
    MENU_LOVE(611),
    MENU_LIKE(612),
    MENU_BALLOON(613),

    MENU_ENCOURAGE_V3(620),

    MENU_BRUSH(700),

    //单个教具
    MENU_BLACK_SCREEN(901),
    MENU_LASER_POINTER(902),
    MENU_CALCULATOR(903),
    MENU_SEND_IMAGE(904),
    MENU_LOCAL_PPT(905),
    MENU_QUICK_TRANSFER_WORD(906),
    MENU_QUICK_PUSH_SCREEN(907),
    MENU_PPT_SKIP(908),
    MENU_VICE_SCREEN(910),
    MENU_SOUND_RECORD(911),
    MENU_QUICK_TRANSFER_VIDEO(912),
    MENU_PUT_SCREEN(913),
    MENU_MAGNIFYING_GLASS_NEW(914),

    MENU_TRANSFER_FILE(915),
    MENU_IMAGE_CONTRACT(916),
    MENU_WIRELESS_MOUSE(917),

    MENU_TRANSFER_FILE_NEW(918),
    MENU_AI_ASSISTANT(919),
    MENU_SCREEN_LIVE(920),
    MENU_OCR(921),
    MENU_RECORD_LESSON(922), // 录课（手机端工具，PhoneToolsFactory）

    MENU_STREAMING_VIDEO(980),
    MENU_CAMERA_STREAMING_VIDEO(981),

    MENU_NET_PAN(9999),
    MENU_RULER(10000),
    MENU_AIR_MOUSE(10001),

    MENU_MAX(Integer.MAX_VALUE);

    /**
     * The field is not final, so setValue changes this constant's value for the whole process, and
     * later parseInt calls match the new number.
     */
    private int mValue;

    MenuOrder(int value) {
        mValue = value;
    }


    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        this.mValue = value;
    }

    /**
     * This is a linear scan in declaration order that returns the first match, or NONE. For
     * example, parseInt(212) gives MENU_QUICK_DICE and parseInt(5) gives NONE. If setValue made
     * two constants equal, the earlier-declared one wins.
     */
    public static MenuOrder parseInt(int value) {
        MenuOrder[] menus = values();

        if(menus != null && menus.length > 0) {
            for(int i = 0;i<menus.length;i++) {
                if(menus[i].getValue() == value) {
                    return menus[i];
                }
            }
        }

        return NONE;
    }
}
