/*
 * Pairs a preview screen with a presenter for a local presentation. The screen supplies the file's
 * Uri, the root view to render into and a progress bar. The presenter previews, stops, uploads and
 * deletes the file and its temporary copy. Each side is handed to the other through setPresenter
 * and setView.
 */
package com.nd.pptshell.tools.transferppt.presenter;

import android.net.Uri;
import android.widget.ProgressBar;

import com.nd.browser.officereader.converter.AbsConverter;
import com.nd.browser.officereader.ui.RootView;
import com.nd.pptshell.bean.FileInfo;

/**
 * Preview of a local presentation before it is sent to the PC.
 */
public interface IPPTPreviewContact {

    /**
     * What the presenter reads from the screen: the source Uri and the widgets it draws and
     * reports progress on.
     */
    interface IView {
        Uri getUri();

        RootView getWordRootView();

        ProgressBar getProgressBar();

        void setPresenter(IPresenter presenter);
    }

    /**
     * File type and ndpx path arrive through setters rather than arguments, so they are presenter
     * state that later calls see.
     */
    interface IPresenter {
        void previewPPT();

        void stopPreviewPPT();

        void uploadPPTFile();

        void setOrigProgress();

        FileInfo getPPTInfo();

        String getFileName();

        String getFileNameWithSuffix();

        AbsConverter getAbsConverter();

        void setView(IView view);

        void subscribe();

        void unsubscribe();

        void setFileType(int type);

        void setNdpxPath(String path);

        void deleteFile();

        void deleteTempFile();
    }
}
