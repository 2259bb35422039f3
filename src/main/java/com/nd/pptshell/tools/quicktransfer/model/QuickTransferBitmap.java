package com.nd.pptshell.tools.quicktransfer.model;

/**
 * A picture sent to the PC by quick transfer: the file that was sent.
 */
public class QuickTransferBitmap {
    private String filePath;

    public QuickTransferBitmap(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
