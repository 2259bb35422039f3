package com.nd.pptshell.tools.screenprojection.command;

import android.content.Context;

import com.nd.pptshell.command.BaseCommand;
import com.nd.pptshell.tools.screenprojection.ScreenSync;

/**
 * The cast itself, in the casting tools: it connects the cast to the PC and tells the PC when the
 * phone turns.
 */
public class ScreenSyncCommand extends BaseCommand {

    private final Context context;
    private final ScreenSync screenSync;

    public ScreenSyncCommand(Context context, ScreenSync screenSync) {
        super(null, null);
        this.context = context;
        this.screenSync = screenSync;
    }

    /** Start, after the second confirmation: joins the cast and asks the PC for it. */
    @Override
    public void open() {
        screenSync.startConnPC();
    }

    @Override
    public void execute() {
        open();
    }

    /** Stop: the cast ends on the phone and on the PC. */
    @Override
    public void close() {
        screenSync.stop();
    }

    /** Tells the PC the phone screen's new width and height. */
    public void changeScreenOrientation() {
        screenSync.changeScreenOrientation();
    }
}
