package com.nd.pptshell.order.helper.send;

import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.socket.BaseSendOrderHelper;
import com.nd.pptshell.socket.ISocketHelper;

import java.util.List;

/**
 * Sends pictures to the PC in batches and controls them there.
 */
public abstract class ASendControlImageHelper extends BaseSendOrderHelper {

    public ASendControlImageHelper(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    public abstract void sendImages(List<Picturebean> images, int page, SendImagesCallback callback,
                                    boolean isBatchFinish, boolean isBatchContinue, boolean isInsert);

    public abstract void cancelUploadImage(boolean isSendCancel);

    public abstract void requestQuickTransferPermission(int page);

    public abstract void batchFinish(int batchCount);

    public abstract int getBatchCount();

    public abstract boolean isBatchRunning();

    public abstract void sendPlayAnim(int batchCount);

    public abstract void sendRankingResult(String imageName, Enum rankingResult);

    /** Operations on a picture shown on the PC (by its file name); positions are fractions of the view. */
    public abstract void sendMove(String imageName, float x, float y);

    public abstract void sendZoom(String imageName, float centerX, float centerY, float scaleX, float scaleY);

    public abstract void sendRotation(String imageName, float centerX, float centerY, float radians);

    public abstract void sendDelete(String imageName);

    public abstract void sendReset(String imageName);

    public abstract void sendToSingleMode(String imageName);

    public abstract void sendToSwitchMode(String imageName);

    public abstract void sendToMultMode();

    public abstract void sendUndoMinimize();

    public abstract void sendClose();

    /**
     * Told of each picture of a batch and of the batch's end.
     */
    public abstract static class SendImagesCallback {
        public void onProgress(int index, long progress) {
        }

        public void onComplete(int index, String path) {
        }

        public void onFailure(int index, Exception e) {
        }

        public void onFinish(int total, int successCount, int failCount) {
        }
    }
}
