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
