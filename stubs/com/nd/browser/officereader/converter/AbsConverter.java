// Stand-in for the maker's office reader module (not served): reads documents on the device for OfficeFilePreviewer.
package com.nd.browser.officereader.converter;

import android.content.Context;

import com.nd.browser.officereader.callback.IConvertCallback;

/**
 * Stand-in office conversion engine: one thread per document. Subclasses read the document and
 * report its parts and result through the callback; finish() stops reporting.
 */
public abstract class AbsConverter extends Thread {
    protected final Context mContext;
    protected final IConvertCallback mCallback;
    protected final String mPath;
    private volatile boolean mFinished;

    protected AbsConverter(Context context, IConvertCallback callback, String path) {
        mContext = context;
        mCallback = callback;
        mPath = path;
    }

    @Override
    public final void run() {
        try {
            convert();
        } catch (Exception e) {
            if (!mFinished) {
                mCallback.onConvertFail(String.valueOf(e.getMessage()));
            }
        }
    }

    protected abstract void convert() throws Exception;

    public void finish() {
        mFinished = true;
        interrupt();
    }

    public boolean isFinished() {
        return mFinished;
    }
}
