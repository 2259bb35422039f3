/*
 * Shows a text file, read from disk or fetched over HTTP, in a TextView. onPreview moves all the
 * work onto the network executor, so reading and render listener calls happen off the main thread.
 * setText posts the result back through runOnUiThread, and onAttach must run first to find the
 * TextView.
 */
package com.nd.pptshell.file.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.eci.sdk.utils.FileUtil;
import com.nd.pptshell.R;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description :文本文件预览
 */
@SupportFileType(supportList = FileType.TXT)
@SupportUriType(supportList = {UriType.LOCAL, UriType.REMOTE})
public class TxtFilePreviewer extends AbstractFilePreviewer {
    private TextView mTvContent;
    // Used for both the connect and read timeouts on remote fetches, in milliseconds.
    private final int TIME_OUT_MILLS = 5000;

    public TxtFilePreviewer(Context context, Bundle arguments) {
        super(context, arguments);
    }

    @Override
    protected void onAttach() {
        View contentView = mInflater.inflate(R.layout.view_file_preview_txt, mContainerView, true);
        mTvContent = (TextView) contentView.findViewById(R.id.tv_content);
    }

    @Override
    protected void onPreview() {
        final String uri = getUriArgument();
        // The type is decided once, before the task starts; a null type from an empty uri takes
        // the local branch.
        final UriType uriType = UriType.match(uri);
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (uriType == UriType.REMOTE) {
                    previewFormRemote(uri);
                } else {
                    previewFormLocal(uri);
                }
            }
        });
    }

    private void previewFormLocal(String uri) {
        if (mRenderListener != null) {
            mRenderListener.onLoading();
        }
        try {
            // Decodes the whole file as UTF-8; any read failure goes to onError and leaves the
            // text unchanged.
            StringBuilder sb = FileUtil.readFile(uri, "utf-8");
            setText(sb.toString());
            if (mRenderListener != null) {
                mRenderListener.onComplete();
            }
        } catch (Exception e) {
            if (mRenderListener != null) {
                mRenderListener.onError(e);
            }
        }
    }

    private void previewFormRemote(String uri) {
        if (mRenderListener != null) {
            mRenderListener.onLoading();
        }
        HttpURLConnection con = null;
        InputStream is = null;
        try {
            URL url = new URL(uri);
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(TIME_OUT_MILLS);
            con.setConnectTimeout(TIME_OUT_MILLS);
            // The response is decoded as UTF-8 below, whatever its own headers say.
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestMethod("GET");
            StringBuilder sb = new StringBuilder();
            // Any status other than 200 is reported to the listener as an error.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = con.getInputStream();//返回InputStream，一般判断返回的结果是否200。
                // A null stream leaves the text empty, which still counts as success.
                if (is != null) {
                    int len;
                    byte[] buf = new byte[1024];
                    // collect all bytes first so multi-byte characters are not split between reads
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    while ((len = is.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                    }
                    sb.append(new String(bos.toByteArray(), "UTF-8"));
                }
            } else {
                // Throwing here sends the status code, for example 404, to onError through the
                // catch below.
                throw new IOException("HTTP response code: " + con.getResponseCode());
            }
            // onComplete is reported before the text is posted to the UI thread.
            if (mRenderListener != null) {
                mRenderListener.onComplete();
            }
            setText(sb.toString());
        } catch (Exception e) {
            if (mRenderListener != null) {
                mRenderListener.onError(e);
            }
        } finally {
            // The stream and connection are released on every path, including failures.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private void setText(final String text) {
        // The reads run on an executor thread, so the TextView is only touched inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvContent.setText(text);
            }
        });
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onRelease() {

    }
}
