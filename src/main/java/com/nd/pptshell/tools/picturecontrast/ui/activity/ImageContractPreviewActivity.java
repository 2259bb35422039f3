/*
 * Builds the pages from the chosen paths and their dates, matched by index, so paging and ticking
 * work on the current choice.
 */
package com.nd.pptshell.tools.picturecontrast.ui.activity;

import android.content.Intent;

import com.nd.pptshell.dao.Picturebean;
import com.nd.pptshell.tools.picturecontrast.common.Constant;
import com.nd.pptshell.tools.picturecontrast.common.Variable;

/**
 * Pages through the chosen pictures (Variable.choosedImageList); unticking one drops it from
 * the choice.
 */
public class ImageContractPreviewActivity extends ImageContractPicViewActivity {

    @Override
    protected void loadPictures(Intent intent) {
        for (int i = 0; i < Variable.choosedImageList.size(); i++) {
            Picturebean bean = new Picturebean();
            bean.setUp_path(Variable.choosedImageList.get(i));
            // If the date list is shorter than the path list, the missing dates are 0.
            bean.setUp_uploadDate(i < Variable.choosedImageDatetimeList.size()
                    ? Variable.choosedImageDatetimeList.get(i) : 0L);
            pictures.add(bean);
        }
        // Posted events name the album list, the list the choice came from.
        listFlag = Constant.ImageListFlag.ALBUM_LIST;
    }
}
