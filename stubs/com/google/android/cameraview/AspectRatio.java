// Stand-in for Google's cameraview sample (not served): a width:height ratio.
package com.google.android.cameraview;

public class AspectRatio {
    private final int mX;
    private final int mY;

    /**
     * Keeps x and y unreduced, unlike cameraview's AspectRatio.of.
     */
    public AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).mX * mY == ((AspectRatio) o).mY * mX;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(mX / (float) mY);
    }
}
