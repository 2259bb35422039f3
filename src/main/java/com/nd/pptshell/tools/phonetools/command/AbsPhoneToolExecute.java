/*
 * Base for phone tool executors: onCreate stores the activity for subclasses, execute is their
 * action, and onDestroy is an overridable hook.
 */
package com.nd.pptshell.tools.phonetools.command;

import android.app.Activity;

/**
 * Abstract class for phone tool executor
 */
public abstract class AbsPhoneToolExecute {

    protected Activity mActivity;

    public AbsPhoneToolExecute() {
    }

    public void onCreate(Activity activity) {
        this.mActivity = activity;
    }

    public abstract void execute();

    public void onDestroy() {

    }


}
