package com.nd.pptshell.fileintertransmission.interfaces;

import com.nd.pptshell.fileintertransmission.common.Constant;

/**
 * Implemented by the screen hosting the browser tabs: a file was checked (or unchecked), a tab
 * finished loading.
 */
public interface ChoosedFileCallback {
    void onFileChecked(String path, Constant.DOCUMENT_TYPE docType);

    void onLoadDataFinished();
}
