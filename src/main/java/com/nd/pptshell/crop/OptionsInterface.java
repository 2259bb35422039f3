package com.nd.pptshell.crop;

import com.yalantis.ucrop.UCrop;

/**
 * Lets a caller adjust the crop screen's options before it opens.
 */
public interface OptionsInterface {

    void initOtherOptions(UCrop.Options options);
}
