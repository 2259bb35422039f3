/*
 * Reports an image upload as an UPLOAD_STATE value plus an int progress. Only the two-argument
 * constructor sets progress; the one-argument form leaves it at 0.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class ImageTransferUploadStateEvent extends BaseEvent {
    /**
     * A nested enum is static anyway, so the modifier changes nothing.
     */
    public static enum UPLOAD_STATE {
        PROGRESS, COMPLETE, FAILURE, FINISH;

        UPLOAD_STATE() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public UPLOAD_STATE uploadState;

    public int progress;

    public ImageTransferUploadStateEvent(UPLOAD_STATE uploadState) {
        this.uploadState = uploadState;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ImageTransferUploadStateEvent(UPLOAD_STATE uploadState, int progress) {
        this.uploadState = uploadState;
        this.progress = progress;
    }
}
