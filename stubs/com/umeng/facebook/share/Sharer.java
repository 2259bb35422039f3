// Stand-in for Umeng's Facebook SDK (not served).
package com.umeng.facebook.share;

public interface Sharer {
    class Result {
    }
}
