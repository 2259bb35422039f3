package com.nd.pptshell;

/**
 * The image-operate screen for the cropped picture: shows it, rotates, crops again or sends it.
 * When it closes the picture's flow is over, so it answers 217 and the screen it was cropped from
 * (ImageOperateActivity) closes as well.
 */
public class ImagePreviewActivity extends ImageOperateActivity {
    static final int RESULT_FLOW_DONE = 217;

    @Override
    public void finish() {
        setResult(RESULT_FLOW_DONE);
        super.finish();
    }
}
