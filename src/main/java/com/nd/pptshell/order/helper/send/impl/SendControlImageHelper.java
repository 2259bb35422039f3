/*
 * Sends pictures to the PC and controls them once they are shown there. sendImages reads each file
 * whole and sends it as one order, counting successes and failures for the callback.
 * cancelUploadImage stops that loop between pictures through a volatile flag, and batchFinish ends
 * a batch and tells the PC. The picture operations (move, zoom, rotate, delete, modes) all go
 * through sendAction, as image-modify orders carrying the picture's name and float values. The
 * batch number and running flag are shared between these methods and read by callers.
 */
package com.nd.pptshell.order.helper.send.impl;

import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.order.PPTShellControlImageOrder;
import com.nd.pptshell.order.PPTShellControlOrder;
import com.nd.pptshell.order.PPTShellControlQuickTransferActionOrder;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.order.helper.send.ASendControlImageHelper;
import com.nd.pptshell.socket.ISocketHelper;
import com.nd.pptshell.socket.WrapData;
import com.nd.pptshell.util.ByteUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Pictures to the PC: each picture is one SEND_IMAGE order whose padding is the page, the batch,
 * the index, the name length, the UTF-8 name and then the file's bytes.
 */
public class SendControlImageHelper extends ASendControlImageHelper {
    /**
     * The major and minor codes are enum ordinals, so reordering those enums changes the codes
     * sent.
     */
    private static final int MAJOR = PPTShellMajorOrder.ACTION_CONTROL.ordinal();
    private static final int MINOR = PPTShellControlOrder.CONTROL_M2P_IMAGE.ordinal();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The batch number, starting at 0 and incremented before the first batch, so the first batch
     * sent is 1. It is sent inside each picture and in the cancel order.
     */
    private int batchCount;
    private volatile boolean batchRunning;
    /**
     * Volatile, so a cancel set on another thread is seen by the sendImages loop, which checks the
     * flag before each picture.
     */
    private volatile boolean cancelled;

    public SendControlImageHelper(ISocketHelper mSocketHelper) {
        super(mSocketHelper);
    }

    @Override
    public void sendImages(List<Picturebean> images, int page, SendImagesCallback callback,
                           boolean isBatchFinish, boolean isBatchContinue, boolean isInsert) {
        // A continued batch keeps its number, so pictures sent over several calls share one batch.
        // From 0, calls with isBatchContinue false, true, true all send batch 1.
        if (!isBatchContinue) {
            batchCount++;
        }
        batchRunning = true;
        // Cleared here so that a cancel of an earlier batch does not stop this one.
        cancelled = false;
        int success = 0;
        int fail = 0;
        // The cancel is checked only between pictures; a picture already being read or sent is
        // finished. The index restarts at 0 on each call, even in a continued batch. An empty list
        // sends nothing and reports onFinish(0, 0, 0).
        for (int i = 0; i < images.size() && !cancelled; i++) {
            String path = images.get(i).getUp_path();
            try {
                byte[] data = readFile(path);
                byte[] name = new File(path).getName().getBytes(UTF8);
                // The padding holds 16 header bytes, then the name, then the data. A 1000-byte
                // file named "a.png" (5 bytes) gives 16 + 5 + 1000 = 1021 bytes.
                byte[] params = new byte[12 + 4 + name.length + data.length];
                System.arraycopy(ByteUtil.int2Byte(page), 0, params, 0, 4);
                System.arraycopy(ByteUtil.int2Byte(batchCount), 0, params, 4, 4);
                System.arraycopy(ByteUtil.int2Byte(i), 0, params, 8, 4);
                System.arraycopy(ByteUtil.int2Byte(name.length), 0, params, 12, 4);
                System.arraycopy(name, 0, params, 16, name.length);
                System.arraycopy(data, 0, params, 16 + name.length, data.length);
                // A false return from sendOrder becomes an IOException, so a closed link is
                // counted and reported like a read failure, and the loop goes on to the next
                // picture.
                if (!mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlImageOrder.SEND_IMAGE.ordinal(), params))) {
                    throw new IOException("link closed");
                }
                success++;
                if (callback != null) {
                    // Progress is reported once per picture, as the whole file size after the
                    // send, not as partial amounts.
                    callback.onProgress(i, data.length);
                    callback.onComplete(i, path);
                }
            } catch (IOException e) {
                fail++;
                if (callback != null) {
                    callback.onFailure(i, e);
                }
            }
        }
        // Without isBatchFinish, the batch stays marked as running until a later call finishes it
        // or cancelUploadImage runs.
        if (isBatchFinish) {
            batchRunning = false;
        }
        if (callback != null) {
            // The total is the list's size, so after a cancel, successes plus failures can be less
            // than the total.
            callback.onFinish(images.size(), success, fail);
        }
    }

    /**
     * Reads a whole file into one array sized by File.length(). A missing file makes
     * FileInputStream throw FileNotFoundException, an IOException that sendImages counts as a
     * failure.
     */
    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int done = 0;
            // A read may return fewer bytes than asked for, so the loop repeats until the array is
            // full. End of stream before that means the file is shorter than its length said.
            while (done < data.length) {
                int n = in.read(data, done, data.length - done);
                if (n < 0) {
                    throw new IOException("short read " + path);
                }
                done += n;
            }
        }
        return data;
    }

    @Override
    public void cancelUploadImage(boolean isSendCancel) {
        // Stops the sendImages loop before its next picture and marks no batch as running.
        cancelled = true;
        batchRunning = false;
        if (isSendCancel) {
            // The cancel order carries the current batch number as its value.
            mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlImageOrder.BATCH_CANCEL.ordinal(), batchCount));
        }
    }

    @Override
    public void requestQuickTransferPermission(int page) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlImageOrder.REQUEST_PERMISSION.ordinal(), page));
    }

    @Override
    public void batchFinish(int batchCount) {
        batchRunning = false;
        // Sends the batch number given by the caller, not the field, and clears the running flag
        // first.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlImageOrder.BATCH_FINISH.ordinal(), batchCount));
    }

    @Override
    public int getBatchCount() {
        return batchCount;
    }

    @Override
    public boolean isBatchRunning() {
        return batchRunning;
    }

    @Override
    public void sendPlayAnim(int batchCount) {
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlImageOrder.PLAY_ANIM.ordinal(), batchCount));
    }

    @Override
    public void sendRankingResult(String imageName, Enum rankingResult) {
        // The ranking result is sent as its enum ordinal in the value slot, and the picture's name
        // follows as UTF-8 text ended by a 0 byte.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, MINOR, PPTShellControlImageOrder.RANKING_RESULT.ordinal(), rankingResult.ordinal(),
                ((imageName == null ? "" : imageName) + "\0").getBytes(UTF8)));
    }

    /**
     * Padding of a picture operation: the PPTShellControlQuickTransferActionOrder code, the picture's
     * name 0-ended, then the values as floats.
     */
    private void sendAction(PPTShellControlQuickTransferActionOrder action, String imageName, float... values) {
        // A null name becomes an empty one, so the padding then starts with the 0 byte alone.
        // sendMove("a.png", x, y) gives 6 name bytes plus 2 × 4 float bytes, 14 in all.
        byte[] name = ((imageName == null ? "" : imageName) + "\0").getBytes(UTF8);
        byte[] params = new byte[name.length + values.length * 4];
        System.arraycopy(name, 0, params, 0, name.length);
        for (int i = 0; i < values.length; i++) {
            System.arraycopy(ByteUtil.float2Byte(values[i]), 0, params, name.length + i * 4, 4);
        }
        // Picture operations use the image-modify minor order, not the upload order; the action's
        // ordinal is the order's sub-code.
        mSocketHelper.sendOrder(WrapData.wrap(MAJOR, PPTShellControlOrder.CONTROL_M2P_IMAGE_MODIFY.ordinal(), action.ordinal(), params));
    }

    @Override
    public void sendMove(String imageName, float x, float y) {
        sendAction(PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_MOVE, imageName, x, y);
    }

    @Override
    public void sendZoom(String imageName, float centerX, float centerY, float scaleX, float scaleY) {
        sendAction(PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_ZOOM, imageName, centerX, centerY, scaleX, scaleY);
    }

    @Override
    public void sendRotation(String imageName, float centerX, float centerY, float radians) {
        sendAction(PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_ROTATION, imageName, centerX, centerY, radians);
    }

    @Override
    public void sendDelete(String imageName) {
        sendAction(PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_DELETE, imageName);
    }

    @Override
    public void sendReset(String imageName) {
        sendAction(PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_RESET, imageName);
    }

    @Override
    public void sendToSingleMode(String imageName) {
        // Single mode and multi mode share one action code; the float value 1 marks single mode,
        // and 0 with no name marks multi mode.
        sendAction(PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_SINGLE_MODE, imageName, 1);
    }

    @Override
    public void sendToSwitchMode(String imageName) {
        sendAction(PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_SINGLE_SWITCH, imageName);
    }

    @Override
    public void sendToMultMode() {
        sendAction(PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_SINGLE_MODE, null, 0);
    }

    @Override
    public void sendUndoMinimize() {
        // Actions with no name and no values send a padding of just the 0 byte.
        sendAction(PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_MINIMIZE_OPER, null);
    }

    @Override
    public void sendClose() {
        sendAction(PPTShellControlQuickTransferActionOrder.QUICKTRANSFERTYPE_CLOSE, null);
    }
}
