/*
 * Picks the recorder by platform level: API 24 and above get ScreenRecorderTargetN, older devices
 * get ScreenRecorderLowerThanN, both built from the same arguments.
 */
package com.nd.pptshell.recordlesson.recorder;

import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.os.Build;
import android.support.annotation.NonNull;

public class ScreenRecorderFactory {

    public static IScreenRecorder create(@NonNull Context context,
                                         @NonNull RecordConfig config,
                                         @NonNull VirtualDisplay virtualDisplay) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return new ScreenRecorderTargetN(context, config, virtualDisplay);
        }
        return new ScreenRecorderLowerThanN(context, config, virtualDisplay);
    }
}
