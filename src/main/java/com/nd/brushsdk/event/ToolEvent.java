/*
 * Describes one tool command sent to the native brush: a tool id, an action id, its time, and
 * optional payload slots of two ints, two floats and four strings. The constructor sets only the
 * id, action and time; the other slots keep 0, 0.0f or null until their setters are called.
 * SurfaceBrushView forwards it through postToolEvent, or through sendEventObtainResult when a
 * reply is wanted.
 */
package com.nd.brushsdk.event;

public class ToolEvent extends Event {
    /**
     * 工具EventId
     */
    private int toolId;

    /**
     * 操作Id
     */
    private int action;

    /**
     * int参数1
     */
    private int intData1;

    /**
     * int参数2
     */
    private int intData2;

    /**
     * float参数1
     */
    private float floatData1;

    /**
     * float参数2
     */
    private float floatData2;

    /**
     * 附加
     */
    private String additional;

    /**
     * additional2 to additional4 add three more string slots beside additional; each getter and
     * setter pair sits just above its field declaration.
     */
    public String getAdditional2() {
        return additional2;
    }

    public void setAdditional2(String additional2) {
        this.additional2 = additional2;
    }

    private String additional2;

    public String getAdditional3() {
        return additional3;
    }

    public void setAdditional3(String additional3) {
        this.additional3 = additional3;
    }

    private String additional3;

    public String getAdditional4() {
        return additional4;
    }

    public void setAdditional4(String additional4) {
        this.additional4 = additional4;
    }

    private String additional4;

    public ToolEvent(int toolId, int action, long eventTime) {
        this.toolId = toolId;
        this.action = action;
        this.eventTime = eventTime;
    }

    public int getToolId() {
        return toolId;
    }

    public void setToolId(int toolId) {
        this.toolId = toolId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public float getFloatData1() {
        return floatData1;
    }

    public void setFloatData1(float floatData1) {
        this.floatData1 = floatData1;
    }

    public float getFloatData2() {
        return floatData2;
    }

    public void setFloatData2(float floatData2) {
        this.floatData2 = floatData2;
    }

    public int getIntData1() {
        return intData1;
    }

    public void setIntData1(int intData1) {
        this.intData1 = intData1;
    }

    public int getIntData2() {
        return intData2;
    }

    public void setIntData2(int intData2) {
        this.intData2 = intData2;
    }
}
