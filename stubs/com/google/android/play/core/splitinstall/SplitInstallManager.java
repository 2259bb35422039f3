// Stand-in for Play Core (not served): without the Play Store no module can be fetched, so every install
// reports FAILED with MODULE_UNAVAILABLE (-2).
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class SplitInstallManager {
    public static final int MODULE_UNAVAILABLE = -2;
    private final List<SplitInstallStateUpdatedListener> mListeners = new ArrayList<>();

    public void registerListener(SplitInstallStateUpdatedListener l) {
        mListeners.add(l);
    }

    public void unregisterListener(SplitInstallStateUpdatedListener l) {
        mListeners.remove(l);
    }

    public Task<Integer> startInstall(SplitInstallRequest request) {
        SplitInstallSessionState state = new SplitInstallSessionState(SplitInstallSessionStatus.FAILED, MODULE_UNAVAILABLE, request.mModules);
        // Listeners hear the failure at once, inside startInstall on the caller's thread, before
        // the task is returned; the real manager reports states later, from Play's install
        // service.
        for (SplitInstallStateUpdatedListener l : new ArrayList<>(mListeners)) {
            l.onStateUpdate(state);
        }
        return new Task<>(null, new IllegalStateException("Split install unavailable: " + request.mModules));
    }

    public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        // Always false and no dialog is shown; the real method returns true when it starts the
        // confirmation flow.
        return false;
    }
}
