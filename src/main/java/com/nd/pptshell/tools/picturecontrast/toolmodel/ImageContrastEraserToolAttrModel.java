/*
 * Eraser tool attribute model for the image contrast tool, reusing EraserToolAttrModel with one
 * override.
 */
package com.nd.pptshell.tools.picturecontrast.toolmodel;

import android.content.Context;

import com.nd.pptshell.toolsetting.bean.ButtonAttr;
import com.nd.pptshell.toolsetting.model.EraserToolAttrModel;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class ImageContrastEraserToolAttrModel extends EraserToolAttrModel {
    public ImageContrastEraserToolAttrModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns null in place of the inherited left-side button list.
     */
    @Override
    public List<ButtonAttr> initLeft (Context context) {
        return null;
    }
}
