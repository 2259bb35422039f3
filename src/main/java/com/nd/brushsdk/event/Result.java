/*
 * Holds the values returned by a synchronous brush query: two ints, two floats and a string, all
 * mutable. SurfaceBrushView returns one from sendEventObtainResult. When no native model exists it
 * builds one with zeros and the text "not init brush", so callers can read additional to tell that
 * case apart.
 */
package com.nd.brushsdk.event;

public class Result {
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
     * Arguments go in field order: int, int, float, float, string.
     */
    public Result(int intData1, int intData2, float floatData1, float floatData2, String additional) {
        this.intData1 = intData1;
        this.intData2 = intData2;
        this.floatData1 = floatData1;
        this.floatData2 = floatData2;
        this.additional = additional;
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

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }
}
