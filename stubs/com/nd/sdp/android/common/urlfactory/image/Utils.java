// Stand-in for the maker's image URL factory (not served): the server image sizes.
package com.nd.sdp.android.common.urlfactory.image;

public class Utils {
    public enum Size {
        SIZE_80(80), SIZE_120(120), SIZE_160(160), SIZE_240(240), SIZE_320(320), SIZE_480(480), SIZE_640(640), SIZE_960(960);

        private final int mSize;

        Size(int size) {
            mSize = size;
        }

        public int getSize() {
            return mSize;
        }
    }

    /** The smallest server size at least as wide as the view (the largest when none is). */
    public static Size getSizeFromWidth(Integer width) {
        for (Size s : Size.values()) {
            if (s.getSize() >= width) {
                return s;
            }
        }
        return Size.SIZE_960;
    }
}
