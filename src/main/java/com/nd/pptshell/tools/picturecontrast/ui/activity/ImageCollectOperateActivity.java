package com.nd.pptshell.tools.picturecontrast.ui.activity;

/**
 * The picture sent to the PC (one): shown as ImageCollectShowActivity shows the pictures sent.
 */
public class ImageCollectOperateActivity extends ImageCollectShowActivity {
}
