/*
 * Works out a transfer speed for each caller-chosen tag from successive progress samples kept in a
 * shared static map. Callers report cumulative bytes through updateSpeedWhenProgress on each
 * progress event and read bytes per second with getTransferSpeed. updateSpeedWhenCompleted drops
 * the entry. The speed stays 0 until a second sample arrives for the tag.
 */
package com.nd.pptshell.commonsdk.utils;

import android.os.SystemClock;

import com.nd.sdp.imapp.fix.Hack;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * download(upload)速度工具类
 */
public class TransferSpeedUtils {
    private static Map<String, SpeedInfo> sSpeedInfoMap = Collections.synchronizedMap(new HashMap<>());

    public TransferSpeedUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static class SpeedInfo {
        /**
         * Both fields stay null until the first sample, which only sets the baseline.
         */
        private Long mLastSoFarBytes;
        private Long mLastUpdateTimeMillis;

        private long speed;

        private SpeedInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setLastSoFarBytes(Long lastSoFarBytes) {
            // elapsedRealtime is monotonic, so changes to the wall clock don't distort the
            // interval.
            long nowMillis = SystemClock.elapsedRealtime();

            if (mLastSoFarBytes != null && mLastUpdateTimeMillis != null) {
                // If both samples fall in the same millisecond, keep the previous baseline and
                // speed so the bytes are counted against the next sample.
                long elapsedMillis = nowMillis - mLastUpdateTimeMillis;
                if (elapsedMillis <= 0) {
                    return;
                }
                // Divides the bytes gained since the last sample by the elapsed seconds. For
                // example, 500000 more bytes after 250 ms gives 500000 / 0.25 = 2000000 bytes per
                // second. A smaller byte count than last time gives a negative speed.
                speed = (long) ((lastSoFarBytes - mLastSoFarBytes)
                        / (elapsedMillis / 1000.0f));
            }

            mLastUpdateTimeMillis = nowMillis;

            mLastSoFarBytes = lastSoFarBytes;
        }

        public long getSpeed() {
            return speed;
        }
    }


    public static void updateSpeedWhenProgress(String tag, long soFarBytes) {
        SpeedInfo speedInfo = sSpeedInfoMap.get(tag);
        if (speedInfo == null) {
            speedInfo = new SpeedInfo();
        }

        speedInfo.setLastSoFarBytes(soFarBytes);

        // Storing is needed for a newly created entry; an existing one is simply stored again
        // under the same tag.
        sSpeedInfoMap.put(tag, speedInfo);

    }

    public static void updateSpeedWhenCompleted(String tag) {
        sSpeedInfoMap.remove(tag);
    }

    public static long getTransferSpeed(String tag) {
        SpeedInfo speedInfo = sSpeedInfoMap.get(tag);
        // Returns 0 for an unknown or completed tag, and also before the second sample.
        return speedInfo == null ? 0 : speedInfo.getSpeed();
    }
}
