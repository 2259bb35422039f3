package com.nd.pptshell.tools.aiassistant;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks before the assistant records the user's voice.
 */
public class AiHelper {

    static final int REQUEST_RECORD_AUDIO = 0x51;

    /** True when the microphone may be used; otherwise asks for it and returns false. */
    public static boolean isCanRecord(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        return false;
    }
}
