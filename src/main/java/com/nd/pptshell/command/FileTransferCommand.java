/*
 * Delegates file transfer to FileTransferHelper, which starts the transfer screen from the current
 * activity; each execute() builds a new helper.
 */
package com.nd.pptshell.command;

import android.app.Activity;
import android.view.View;

import com.nd.pptshell.fileintertransmission.util.FileTransferHelper;

public class FileTransferCommand extends BaseCommand {

	public FileTransferCommand(Activity activity, View mainContentView) {
		super(activity, mainContentView);
	}

	@Override
	public void execute() {
        new FileTransferHelper(activity).startFileTransferActivity();
	}

}
