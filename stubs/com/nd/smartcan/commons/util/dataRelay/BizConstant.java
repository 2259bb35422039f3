// Stand-in for the maker's data-relay helpers (not served): value flags.
package com.nd.smartcan.commons.util.dataRelay;

public class BizConstant {
    public enum BizFlag {
        DEFAULT(0), PERSISTENT(1), SHARED(2);

        private final int mValue;

        BizFlag(int value) {
            mValue = value;
        }

        public int getFlagValue() {
            return mValue;
        }
    }
}
