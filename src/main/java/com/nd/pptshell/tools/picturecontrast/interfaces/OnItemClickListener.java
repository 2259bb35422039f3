package com.nd.pptshell.tools.picturecontrast.interfaces;

import com.nd.pptshell.dao.Picturebean;

/** Clicks on a picture grid cell: the check mark or the picture itself. */
public interface OnItemClickListener {
    /** Returns 1 when the selection changed, 0 otherwise. */
    int onCheckedClick(int position, Picturebean picturebean);

    void onImageClick(int position, Picturebean picturebean);
}
