package com.nd.pptshell.bean;

/**
 * One use of a feature (by its id), counted for the usage statistics.
 */
public class StatisticaInfo {
    private int id;
    private long time;

    public StatisticaInfo(int id) {
        this.id = id;
        this.time = System.currentTimeMillis();
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }
}
