/*
 * Gives each brush event kind a fixed integer code, in ranges bounded by BEGIN and END markers:
 * tools 1000–1999, motions 2000–2999, keys 3000–3999, other events such as selection presses
 * 4000–4999, and local operations 6000–6999. parse turns a code back into its constant. The nested
 * enums carry integer codes for sync modes, canvas alignment and property names. SurfaceBrushView
 * sends NetSyncType values to native code, so changing those numbers changes what the native side
 * receives.
 */
package com.nd.brushsdk.event;

public enum EventType {
    NONE(0),
    TOOL_TYPE_BEGIN(1000),
    TOOL_SELECTION(1001),
    TOOL_LINE(1002),
    TOOL_STRAIGHT_LINE(1003),
    TOOL_RECT(1004),
    TOOL_ELLIPSE(1005),
    TOOL_CIRCLE(1006),
    TOOL_POLYGON(1007),
    TOOL_POLYLINE(1008),
    TOOL_ERASER(1009),
    TOOL_SVG(1010),
    TOOL_RESIZE(1011),
    TOOL_CANVAS_MOVE(1012),
    TOOL_CANVAS_ZOOM(1013),
    TOOL_CANVAS_ROTATE(1014),
    TOOL_UNDO(1015),
    TOOL_REDO(1016),
    NONE_1(1017),
    NONE_2(1018),
    NONE_3(1019),
    NONE_4(1020),
    TOOL_FILL_LINE(1021),
    TOOL_GET_DRAW_DATA(1022),
    NONE_5(1023),
    NONE_6(1024),
    TOOL_SMILE(1025),
    TOOL_DAZZLING_LINE(1026),
    TOOL_CMD_PAGE_ADD(1027),
    TOOL_CMD_PAGE_DEL(1028),
    TOOL_CMD_PAGE_GOTO(1029),
    TOOL_CMD_PAGE_INFO(1030),
    TOOL_SET_BACKGROUND(1031),
    TOOL_SCREEN_SHOT(1032),
    TOOL_GET_PROPERTY(1033),
    TOOL_SETTING_COLOR_TABLE(1034),
    TOOL_SETTING_SIZE_TABLE(1035),
    TOOL_CANVAS_ALIGN_TYPE(1036),
    TOOL_LASER_ICE_SNOW(1037),
    TOOL_LASER_RAIN_BOW(1038),
    TOOL_LASER_PEACH_BLOSSOM(1039),
    TOOL_DRAG_RECT(1040),
    TOOL_SHAPE_2D_SHADOW(1041),
    TOOL_MAGIC(1042),
    TOOL_IMAGE(1043),
    TOOL_IMAGE_SYNC(1044),
    TOOL_SET_PARAMS(1045),
    TOOL_TYPE_END(1999),
    MOTION_TYPE_BEGIN(2000),
    MOTION_DOWN(2001),
    MOTION_MOVE(2002),
    MOTION_UP(2003),
    MOTION_TYPE_END(2999),
    KEY_EVENT_BEGIN(3000),
    KEY_CTRL_C(3001),//CTRL+c
    KEY_CTRL_V(3002),//CTRL+v
    KEY_CTRL_X(3003),//CTRL+x
    KEY_CTRL_D(3004),//CTRL+d
    KEY_CTRL_G(3005),//CTRL+g
    KEY_CTRL_U(3006),//CTRL+u
    KEY_CTRL_CLEAR(3007),//清空
    KEY_CTRL_CLEAR_BASIC(3008),
    KEY_CLEAR_SELECTION(3009),//只清空选区
    KEY_EVENT_END(3999),
    OTHER_BEGIN(4000),
    SELECTION_PRESS_NOTHING(4001),
    SELECTION_PRESS_ANCHOR(4002),
    SELECTION_PRESS_SHAPE(4003),
    OTHER_END(4999),

    /**
     * Codes 5000–5999 have no constants, so parse returns NONE for them.
     */
    LOCAL_BEGIN(6000),
    LOCAL_SAVE_FILE(6001),
    LOCAL_OPEN_PROJECT(6002),
    LOCAL_OPEN_REPLAY(6003),
    LOCAL_GET_PAGE_INFO(6004),//获得当前页信息
    LOCAL_GET_STROKE_COLOR(6005),
    LOCAL_GET_STROKE_WIDTH(6006),
    LOCAL_GET_FILL_COLOR(6007),
    LOCAL_ROOM_CREATE(6008),
    LOCAL_ROOM_ENTER(6009),
    LOCAL_ROOM_REGISTER(6010),
    LOCAL_ROOM_TOKEN_CREATE(6011),
    LOCAL_ROOM_TOKEN_LINK(6012),
    LOCAL_ROOM_TOKEN_ENTER(6013),

    LOCAL_END(6999);

    private int value;

    EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant in order. An unknown code such as 5000 yields NONE, the same as code 0,
     * so callers cannot tell the two apart.
     */
    public static EventType parse(int value) {
        EventType[] values = EventType.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].value == value) {
                return values[i];
            }
        }
        return NONE;
    }

    public enum NetSyncType{
        NET_SYNC_ALL(0),NET_SYNC_NOT_MOTION(1);

        private int value;

         NetSyncType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AlignType {
        ALIGN_TYPE_LEFT_TOP(1),ALIGN_TYPE_CENTER(2),ALIGN_TYPE_FULL(3),ALIGN_TYPE_MAX(10);

        private int value;

        AlignType(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PropertyName {
        /**
         * Widths use 1001–1007, colors 2001–2004 and view scale 3001–3002. These numbers overlap
         * tool codes in EventType, such as 1001, so a bare int only has meaning together with its
         * enum.
         */
        STROKE_WIDTH(1001),
        LIGHT_WIDTH(1002),
        LIGHT_BG_WIDTH(1003),
        SMILE_WIDTH(1004),
        SMILE_GAP_WIDTH(1005),
        ERASER_WIDTH(1006),
        DAZZLINE_WIDTH(1007),


        STROKE_COLOR(2001),
        LIGHT_COLOR(2002),
        LIGHT_BG_COLOR(2003),
        PARTICLE_COLOR(2004),


        VIEW_SCALE_TYPE(3001),
        VIEW_SCALE_VALUE(3002),

        PROPERTY_END(9999);


        private int value;

        PropertyName(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
