package com.nd.pptshell.util;

/**
 * Smooths the battery level the system reports: the value is the mean of the last readings, so
 * a single odd reading does not trigger the low battery tip.
 */
public class BatteryAlgo {

    private static final int SIZE = 3;
    private final int[] mValues = new int[SIZE];
    private int mCount = 0;

    public int getValue(int current) {
        mValues[mCount % SIZE] = current;
        mCount++;
        int n = Math.min(mCount, SIZE);
        int sum = 0;
        for (int i = 0; i < n; i++) {
            sum += mValues[i];
        }
        return sum / n;
    }
}
