/*
 * Hosts a previewer inside the fl_container FrameLayout. preview() defers its work through submit,
 * stores the previewer, wires the listener, attaches the previewer to the container when needed
 * and starts it, routing null previewers and preview exceptions to the listener's onError.
 * onDestroy stops and then releases whichever previewer was stored.
 */
package com.nd.pptshell.file.preview.ui;

import android.widget.FrameLayout;

import com.nd.pptshell.R;
import com.nd.pptshell.common.base.BaseFragment;
import com.nd.pptshell.file.preview.AbstractFilePreviewer;
import com.nd.pptshell.file.preview.OnRenderListener;

/**
 * A lightweight view of FilePreviewer
 *
 */
public class FilePreviewFragment extends BaseFragment {
    private AbstractFilePreviewer mFilePreviewer;
    private FrameLayout mFlContainer;

    @Override
    protected void initView() {
        mFlContainer = (FrameLayout) findViewById(R.id.fl_container);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_file_preview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If preview never ran or received null, mFilePreviewer is null and the resulting
        // exception is caught and printed; stop is called before release.
        try {
            mFilePreviewer.stop();
            mFilePreviewer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void preview(final AbstractFilePreviewer previewer, final OnRenderListener listener) {
        submit(new Runnable() {
            @Override
            public void run() {
                // A null previewer is reported to the listener as an unsupported file type.
                {
                    mFilePreviewer = previewer;
                    if (mFilePreviewer == null) {
                        if (listener != null) {
                            listener.onError(new Exception("Not support this file type!"));
                        }
                        return;
                    }
                    mFilePreviewer.setRenderListener(listener);
                    // Attaching must come before preview() so the previewer has its container;
                    // exceptions from attach are not caught here, only those from preview().
                    if (mFilePreviewer.isNeedToAttach()) {
                        mFilePreviewer.attach(mFlContainer);
                    }
                    try {
                        mFilePreviewer.preview();
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                }
            }
        });
    }
}
