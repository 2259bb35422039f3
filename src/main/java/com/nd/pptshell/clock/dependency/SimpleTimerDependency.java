/*
 * Fallback TimerDependency that getInstance uses when none is registered: toasts and the close
 * dialog do nothing, and the talk service ignores every command.
 */
package com.nd.pptshell.clock.dependency;

import android.app.Activity;
import android.content.Context;

import com.nd.pptshell.clock.ITalkService;

public class SimpleTimerDependency extends TimerDependency {
    @Override
    public void showToast(Context context, String text) {

    }

    @Override
    public Context getApplicationContext() {
        // Returns null, so callers on the fallback get no Context at all.
        return null;
    }

    @Override
    public ITalkService getTalkService() {
        // Builds a new no-op ITalkService on every call, so each getTalkService() result is a
        // distinct object whose methods return at once.
        return new ITalkService() {
            @Override
            public void openTimer() {

            }

            @Override
            public void setUpTimer(int type, long totalMillis) {

            }

            @Override
            public void startTimer(int type) {

            }

            @Override
            public void pauseTimer(int type) {

            }

            @Override
            public void resumeTimer(int type) {

            }

            @Override
            public void resetTimer(int type) {

            }

            @Override
            public void closeTimer() {

            }

            @Override
            public void setTimerMinimize() {

            }

            @Override
            public void restoreTimer() {

            }

            @Override
            public void moveTimer(float x, float y) {

            }

            @Override
            public void switchTimer(int type) {

            }
        };
    }

    @Override
    public void showCloseTimerDialog(Activity activity) {

    }
}
