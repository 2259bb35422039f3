package com.nd.pptshell.tools.quickvideo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.nd.pptshell.bean.TransferFileV2;
import com.nd.pptshell.fileintertransmission.util.FileTransferUtil;
import com.nd.pptshell.order.PPTShellTransferFileContinuTypeOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.AbsDownFile;
import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;
import com.nd.pptshell.util.CrcUtils;
import com.nd.pptshell.util.DateUtil;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

import java.io.File;
import java.util.List;

/**
 * Quick video to the PC: picks the camera size for recording, opens the video screens, and sends
 * a video to the PC (a resume check first, then the file from the position the PC has), reporting
 * the upload to a VideoTransferListener on the main thread.
 */
public class QuickVideoHelper {
    /** Request code of the transfer and operation screens. */
    public static final int REQUEST_TRANSFER = 221;
    /** Request code of the preview screen. */
    public static final int REQUEST_PREVIEW = 222;

    /** The longest side of the frame size picked for recording. */
    static final int MAX_RECORD_WIDTH = 1280;

    private static volatile boolean sLive;

    private final Activity mActivity;
    private VideoTransferListener mListener;
    private FileStateBean mUploadingBean;
    private long mTaskId;

    public interface VideoTransferListener {
        void onSuccess(FileStateBean fileStateBean);

        /** Upload progress in percent. */
        void onProgress(long progress);

        void onCancel();

        void onFailure(Exception e);

        void onRemainTime(String remainTime);
    }

    public QuickVideoHelper(Activity activity) {
        mActivity = activity;
    }

    public void setListener(VideoTransferListener listener) {
        mListener = listener;
    }

    /**
     * The largest video size of the back camera whose width is at most MAX_RECORD_WIDTH (the
     * smallest one if none is), or null when no camera can be opened.
     */
    public static Camera.Size getCameraSupportedSize() {
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera == null) {
                return null;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
            if (sizes == null || sizes.isEmpty()) {
                sizes = parameters.getSupportedPreviewSizes();
            }
            return pickRecordSize(sizes);
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    static Camera.Size pickRecordSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
            if (size.width <= MAX_RECORD_WIDTH && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    /** Marks that no quick video is shown on the PC any more. */
    public static void stopLive() {
        sLive = false;
    }

    public static boolean isLive() {
        return sLive;
    }

    public void gotoListActivity(boolean finishListPageAfterResult) {
        Intent intent = new Intent(mActivity, VideoListActivity.class);
        intent.putExtra("is_finish_list_page", finishListPageAfterResult);
        mActivity.startActivity(intent);
    }

    public void gotoPreviewActivity(VideoInfo videoInfo) {
        Intent intent = new Intent(mActivity, VideoRecordPreViewFragmentActivity.class);
        intent.putExtra("localPath", videoInfo.getPath());
        mActivity.startActivityForResult(intent, REQUEST_PREVIEW);
    }

    /** Opens the transfer screen, which sends the video to the PC. */
    public void uploadVideo(VideoInfo videoInfo) {
        Intent intent = new Intent(mActivity, TransferLoadingNewActivity.class);
        intent.putExtra("videoinfo", videoInfo);
        mActivity.startActivityForResult(intent, REQUEST_TRANSFER);
    }

    /** Opens the screen that controls the video playing on the PC. */
    public void gotoOperationActivity(VideoInfo videoInfo) {
        sLive = true;
        Intent intent = new Intent(mActivity, VideoOperationActivity.class);
        intent.putExtra("videoinfo", videoInfo);
        mActivity.startActivityForResult(intent, REQUEST_TRANSFER);
    }

    /**
     * Asks the PC whether it has the video, and from which position it would resume; the answer
     * comes as a FileResumeUploadExistEvent.
     */
    public void sendCheckExistVideo(final VideoInfo videoInfo) {
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (videoInfo.getCrc() <= 0) {
                        videoInfo.setCrc(CrcUtils.checksumBufferedInputStream(videoInfo.getPath()));
                    }
                    mTaskId = FileTransferUtil.getTaskId();
                    TransferFileV2 file = new TransferFileV2();
                    file.setTask_id(mTaskId);
                    file.setFile_Path(videoInfo.getPath());
                    file.setFile_name(fileName(videoInfo));
                    file.setFile_Type(PPTShellFileType.FILE_TYPE_VIDEO_POST.getValue());
                    file.setFile_CRC(videoInfo.getCrc());
                    file.setFile_Size(new File(videoInfo.getPath()).length());
                    TalkWithServer.getInstance().sendResumeCheckExistV2Order(file,
                            PPTShellTransferFileContinuTypeOrder.TFCF_LOCAL_PPT_TRANSFER.ordinal());
                } catch (final Exception e) {
                    failure(e);
                }
            }
        });
    }

    /** Sends the video file, from its break point when it is resumed. */
    public void remoteTransVideo(final VideoInfo videoInfo) {
        final FileStateBean bean = new FileStateBean();
        bean.taskId = mTaskId;
        bean.fileFullPath = videoInfo.getPath();
        bean.filename = fileName(videoInfo);
        bean.filesize = new File(videoInfo.getPath()).length();
        bean.filetype = PPTShellFileType.FILE_TYPE_VIDEO_POST.getValue();
        bean.filecrc = videoInfo.getCrc();
        bean.isV2Transfer = true;
        bean.isBreakPointResume = true;
        if (videoInfo.isResumeTransfer()) {
            bean.breakPointPos = videoInfo.getBreakPointPos();
        }
        final long startTime = System.currentTimeMillis();
        final long startPos = bean.breakPointPos;
        bean.listener = new AbsDownFile.TransListener() {
            @Override
            public void onCancel(FileStateBean fileStateBean) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final long pos) {
                final long total = bean.filesize;
                final long elapsed = System.currentTimeMillis() - startTime;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null || total <= 0) {
                            return;
                        }
                        mListener.onProgress(pos * 100 / total);
                        long sent = pos - startPos;
                        if (sent > 0 && elapsed > 0) {
                            long remainSeconds = (total - pos) * elapsed / sent / 1000;
                            mListener.onRemainTime(DateUtil.getTimeStrBySecond(mActivity, (int) remainSeconds));
                        }
                    }
                });
            }

            @Override
            public void onFailure(FileStateBean fileStateBean, Exception exception) {
                failure(exception);
            }

            @Override
            public void onComplete(final FileStateBean fileStateBean) {
                mUploadingBean = null;
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onSuccess(fileStateBean);
                        }
                    }
                });
            }
        };
        mUploadingBean = bean;
        TalkWithServer.getInstance().sendFileOrder(bean);
    }

    /** Stops the upload of this video, if one is running. */
    public void sendCancelUpload(VideoInfo videoInfo) {
        FileStateBean bean = mUploadingBean;
        if (bean != null && videoInfo != null && videoInfo.getPath() != null
                && videoInfo.getPath().equals(bean.fileFullPath)) {
            TalkWithServer.getInstance().cancelSendUploadFile(bean);
            mUploadingBean = null;
        }
    }

    /** After a reconnect, asks again where to resume the upload. */
    public void offlineReconnectWhenVideoTransfer(VideoInfo videoInfo) {
        sendCheckExistVideo(videoInfo);
    }

    /** After a reconnect, tells the PC which video was playing. */
    public void offlineReconnectWhenVideoPlay(VideoInfo videoInfo) {
        TalkWithServer.getInstance().getmSendQuickVideoDataOrder().offlineReconnectWhenVideoPlay(videoInfo);
    }

    private static String fileName(VideoInfo videoInfo) {
        return videoInfo.getDisplayName() != null ? videoInfo.getDisplayName() : new File(videoInfo.getPath()).getName();
    }

    private void failure(final Exception e) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onFailure(e);
                }
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }
}
