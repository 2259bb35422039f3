package com.nd.pptshell.crop;

import com.yalantis.ucrop.UCropActivity;

/**
 * The crop screen the app starts (CroperHelper's default path), with the crop library's
 * behaviour and the app's own manifest entry and theme.
 */
public class NewUCropActivity extends UCropActivity {
}
