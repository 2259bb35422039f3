/*
 * Wraps a ProgressBar behind a visibility flag that starts false. setVisible applies the flag
 * directly. Until the flag is true, setVisibility forces the bar to GONE whatever value it is
 * given, and setProgress drops the update.
 */
package com.nd.pptshell.appstart.web.view;

import android.view.View;
import android.widget.ProgressBar;

import com.nd.sdp.imapp.fix.Hack;

public class ProgressBarProxy {

    private boolean mVisible;
    private ProgressBar mProgressBar;

    public ProgressBarProxy(ProgressBar progressBar) {
        mProgressBar = progressBar;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setVisibility(int visibility) {
        // A requested visibility only applies when enabled, so VISIBLE passed while disabled still
        // yields GONE.
        if (mVisible) {
            mProgressBar.setVisibility(visibility);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void setVisible(boolean visible) {
        mVisible = visible;

        if (!mVisible) {
            mProgressBar.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setProgress(int progress) {
        if (mVisible) {
            mProgressBar.setProgress(progress);
        }
    }
}
