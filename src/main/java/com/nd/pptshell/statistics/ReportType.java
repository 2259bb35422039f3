/*
 * Selects where Statistics.addData(StatisticsData) sends events, with an int code for each choice.
 */
package com.nd.pptshell.statistics;

public enum ReportType {
    NONE(0),
    ONLY_PPT(1),
    ONLY_CLOUDATLAS(2),
    ALWAYS(3);


    int value;

    ReportType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the four constants, and any unknown code maps to NONE; for example parseInt(5) returns
     * NONE.
     */
    public static ReportType parseInt(int value) {
        for (ReportType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }

}
