package com.nd.pptshell.fileintertransmission.interfaces;

import com.nd.pptshell.dao.TransferRecordInfo;

/**
 * Clicks on a file of the browser lists: the row, or its check box (returns 1 when the file was
 * taken, 0 when not).
 */
public interface OnItemClickListener {
    void onFileClick(int position, TransferRecordInfo recordInfo);

    int onCheckedClick(int position, TransferRecordInfo recordInfo);
}
