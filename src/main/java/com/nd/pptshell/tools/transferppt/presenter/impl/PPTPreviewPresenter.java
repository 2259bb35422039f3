/*
 * Presenter for the course preview screen; the file type (PPTX, the default, or NDPX) selects
 * which path the other methods act on. previewPPT reads the file URI from the view and starts a
 * converter thread that renders into the view's root view. It also stores that path, which
 * getPPTInfo and uploadPPTX read for PPTX files. setView must run before any method that uses the
 * view. For NDPX files, setFileType and setNdpxPath must run first. Upload progress is read from
 * the "UploadStatusPref" preferences, keyed by the file name with its suffix.
 */
package com.nd.pptshell.tools.transferppt.presenter.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nd.browser.officereader.callback.CallbackFactory;
import com.nd.browser.officereader.callback.IConvertCallback;
import com.nd.browser.officereader.converter.AbsConverter;
import com.nd.browser.officereader.converter.ConverterFactory;
import com.nd.pptshell.R;
import com.nd.pptshell.bean.FileInfo;
import com.nd.pptshell.order.PPTShellTransferFileContinuTypeOrder;
import com.nd.pptshell.socket.TalkWithServer;
import com.nd.pptshell.tools.transferppt.model.TransferPPT;
import com.nd.pptshell.tools.transferppt.presenter.IPPTPreviewContact;
import com.nd.pptshell.tools.transferppt.view.CoursePreviewActivity;
import com.nd.pptshell.util.CrcUtils;
import com.nd.pptshell.util.PPTShellFileType;
import com.nd.pptshell.util.ToastHelper;

import java.io.File;
import java.io.IOException;

public class PPTPreviewPresenter implements IPPTPreviewContact.IPresenter {
    /**
     * Type codes compared against the value passed to setFileType; any value other than PPTX goes
     * down the NDPX branch in uploadPPTFile, setOrigProgress and getPPTInfo.
     */
    private static final int PPTX = 5;
    private static final int NDPX = 4;
    private Context mContext;
    private IPPTPreviewContact.IView mView;
    private int fileType = PPTX;
    /**
     * Both paths start empty; pptxPath is filled only by previewPPT, and ndpxPath only by
     * setNdpxPath.
     */
    String ndpxPath = "";
    String pptxPath = "";

    private AbsConverter mConverter;

    public PPTPreviewPresenter(Context passedContext) {
        mContext = passedContext;
    }

    @Override
    public void previewPPT() {
        Uri uri = mView.getUri();
        // With no URI there is nothing to preview, so the hosting screen is closed; this cast
        // requires the context to be a CoursePreviewActivity.
        if (uri == null) {
            ((CoursePreviewActivity)mContext).finish();
            return;
        }
        // The encoded path is decoded, so percent escapes such as %20 become the literal
        // characters used for File access and file names.
        String path = Uri.decode(uri.getEncodedPath());
        pptxPath = path;
        Log.d("soar", "open " + path);
        IConvertCallback callback = CallbackFactory.createCallback(mView.getWordRootView(), path);
        mConverter = ConverterFactory.createConverter(mContext, callback, path);
        // The factory returns null when it cannot build a converter for the path, and the view
        // then shows an error instead of starting a thread.
        if (mConverter != null) {
            mConverter.setName("PPTConverterThread");
            mConverter.start();
        } else {
            mView.getWordRootView().displayError();
        }
    }

    @Override
    public void stopPreviewPPT() {
        // Does nothing when previewPPT never created a converter.
        if (mConverter != null) {
            mConverter.finish();
        }
    }

    @Override
    public void uploadPPTFile() {
        if (fileType == PPTX) {
            uploadPPTX();
        } else {
            uploadNDPX();
        }
    }

    @Override
    public void setOrigProgress() {
        if (fileType == PPTX) {
            // A missing key reads as 0. Only 100 counts as finished and hides the bar, so 0 to 99
            // all keep it visible.
            int progress = mContext.getSharedPreferences("UploadStatusPref", Context.MODE_PRIVATE).getInt(getFileNameWithSuffix(), 0);
            mView.getProgressBar().setProgress(progress);
            if (progress != 100) {
                mView.getProgressBar().setVisibility(View.VISIBLE);
            } else {
                mView.getProgressBar().setVisibility(View.GONE);
            }
        } else {
            int progress = mContext.getSharedPreferences("UploadStatusPref", Context.MODE_PRIVATE).getInt(getNDPXNameWithSuffix(), 0);
            mView.getProgressBar().setProgress(progress);
            if (progress != 100) {
                mView.getProgressBar().setVisibility(View.VISIBLE);
            } else {
                mView.getProgressBar().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public FileInfo getPPTInfo() {
        FileInfo mFileInfo = new FileInfo();
        if (fileType == PPTX) {
            mFileInfo.path = pptxPath;
            mFileInfo.name = getFileNameWithSuffix();
            // The size comes from the file on disk at call time.
            mFileInfo.size = getFileSize(pptxPath);
        } else {
            mFileInfo.path = ndpxPath;
            mFileInfo.name = getNDPXNameWithSuffix();
            mFileInfo.size = getFileSize(ndpxPath);
        }

        return mFileInfo;
    }

    /**
     * 获取文件大小
     * @param filePath
     * @return
     */
    private long getFileSize(String filePath) {
        long fileSize = 0;
        File mFile = new File(filePath);
        // Returns 0 for a missing path or a directory, so callers cannot tell an empty file from
        // an absent one.
        if (mFile.exists() && mFile.isFile()) {
            fileSize = mFile.length();
        }
        return fileSize;
    }

    private void uploadPPTX() {
        File mFile = new File(pptxPath);
        if (mFile.exists()) {
            TransferPPT file = new TransferPPT();
            long crc;
            try {
                // The CRC of the whole file and its name are sent, so the server can check whether
                // this file already exists before a resumable transfer. If reading fails, the
                // stack trace is printed and nothing is sent.
                crc = CrcUtils.checksumBufferedInputStream(pptxPath);
                file.setFile_CRC(crc);
                file.setFile_Type(PPTShellFileType.FILE_TYPE_COMMON_FILE.ordinal());
                file.setFile_name(getFileNameWithSuffix());
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The order is tagged with the local-PPT-transfer continuation type. Any reply is
            // handled outside this presenter.
            TalkWithServer.getInstance().sendResumeCheckExistV2Order(file, PPTShellTransferFileContinuTypeOrder.TFCF_LOCAL_PPT_TRANSFER.ordinal());
        } else {
            ToastHelper.showCustomToast(mContext, mContext.getResources().getString(R.string.transferppt_file_not_exist), R.drawable.transfer_ppt_file_not_exist);
        }
    }

    private void uploadNDPX() {
        File mFile = new File(ndpxPath);
        if (mFile.exists()) {
            TransferPPT file = new TransferPPT();
            long crc;
            try {
                // Same flow as uploadPPTX, but it checksums the NDPX file and shows a warning icon
                // in the toast when the file is missing.
                crc = CrcUtils.checksumBufferedInputStream(ndpxPath);
                file.setFile_CRC(crc);
                file.setFile_Type(PPTShellFileType.FILE_TYPE_COMMON_FILE.ordinal());
                file.setFile_name(getNDPXNameWithSuffix());
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            TalkWithServer.getInstance().sendResumeCheckExistV2Order(file, PPTShellTransferFileContinuTypeOrder.TFCF_LOCAL_PPT_TRANSFER.ordinal());
        } else {
            ToastHelper.showCustomToast(mContext, mContext.getResources().getString(R.string.transferppt_file_not_exist), R.drawable.toast_warning);
        }
    }

    @Override
    public String getFileName() {
        String filePath = "";
        // In NDPX mode the name comes from the stored path; otherwise it is read from the view's
        // current URI, so it stays correct even before previewPPT runs.
        if (fileType == NDPX) {
            filePath = ndpxPath;
        } else {
            Uri uri = mView.getUri();
            if (uri != null) {
                filePath = Uri.decode(uri.getEncodedPath());
            }
        }
        return getFileNameByPath(filePath, false);
    }

    @Override
    public String getFileNameWithSuffix() {
        String filePath = "";
        if (fileType == NDPX) {
            filePath = ndpxPath;
        } else {
            Uri uri = mView.getUri();
            if (uri != null) {
                filePath = Uri.decode(uri.getEncodedPath());
            }
        }
        return getFileNameByPath(filePath, true);
    }

    /**
     * 根据文件路径获取文件名称（可选是否带后缀）
     * @param filePath
     * @param withSuffix
     * @return
     */
    private String getFileNameByPath(String filePath, boolean withSuffix) {
        String fileName;
        // A null or empty path gives the fixed placeholder name instead of an exception.
        if (TextUtils.isEmpty(filePath)) {
            fileName = "未知文件";
        } else {
            // Everything after the last slash is the name, and the last dot marks the suffix. For
            // example, "/sdcard/a/lesson.pptx" gives "lesson.pptx" with the suffix and "lesson"
            // without it.
            int start = filePath.lastIndexOf("/");
            final int end = filePath.lastIndexOf(".");
            if (withSuffix) {
                if (start > -1 && end >= start) {
                    fileName = filePath.substring(start + 1);
                } else {
                    fileName = filePath;
                }
            } else {
                if (start > -1 && end >= start) {
                    if (end > -1) {
                        fileName = filePath.substring(start + 1, end);
                    } else {
                        fileName = filePath;
                    }
                } else {
                    // With no slash the whole string is the name; for example, "lesson.pptx"
                    // without the suffix becomes "lesson".
                    if (end > -1) {
                        fileName = filePath.substring(0, end);
                    } else {
                        fileName = filePath;
                    }
                }
            }
        }
        return fileName;
    }

    /**
     * 获取 NDPX 文件名称（含后缀）
     */
    private String getNDPXNameWithSuffix() {
        // Unlike getFileNameWithSuffix, this always uses ndpxPath whatever the file type.
        // setOrigProgress and getPPTInfo rely on it in the NDPX branch.
        return getFileNameByPath(ndpxPath, true);
    }

    @Override
    public AbsConverter getAbsConverter() {
        return mConverter;
    }


    @Override
    public void setView(IPPTPreviewContact.IView view) {
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void setFileType(int type) {
        fileType = type;
    }

    @Override
    public void setNdpxPath(String path) {
        ndpxPath = path;
    }

    @Override
    public void deleteFile() {
        //删除本地文件
        Uri uri = mView.getUri();
        // As in previewPPT, a missing URI closes the screen. The NDPX file below is still deleted
        // in that case.
        if (uri == null) {
            ((CoursePreviewActivity)mContext).finish();
        } else {
            String path = Uri.decode(uri.getEncodedPath());
            Log.d("soar", "delete local file " + path);
            File file = new File(path);
            // The result of File.delete is ignored, so a failed deletion is silent.
            file.delete();
        }
        // In NDPX mode both the source file behind the URI and the NDPX file are removed.
        if (fileType == NDPX) {
            File file = new File(ndpxPath);
            file.delete();
        }
    }

    @Override
    public void deleteTempFile() {
        // Only in NDPX mode does the URI file count as temporary. It is deleted and the NDPX file
        // is kept, while a PPTX source is never touched here.
        if (fileType == NDPX) {
            Uri uri = mView.getUri();
            if (uri == null) {
                ((CoursePreviewActivity)mContext).finish();
            } else {
                String path = Uri.decode(uri.getEncodedPath());
                Log.d("soar", "delete local file " + path);
                File file = new File(path);
                file.delete();
            }
        }
    }
}
