// Stand-in for uCrop (not served): starts UCropActivity, which crops the source image to the asked aspect ratio
// (centred) and writes it to the destination.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";

    private final Bundle mExtras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        mExtras.putParcelable(EXTRA_INPUT_URI, source);
        mExtras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        mExtras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        mExtras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        mExtras.putAll(options.mBundle);
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, UCropActivity.class).putExtras(mExtras);
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static int getOutputImageWidth(Intent result) {
        return result.getIntExtra(EXTRA_OUTPUT_IMAGE_WIDTH, -1);
    }

    public static int getOutputImageHeight(Intent result) {
        return result.getIntExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, -1);
    }

    /**
     * Each option is stored under a short key that UCropActivity never reads, so none of them
     * changes the crop or its screen; uCrop's crop screen applies them.
     */
    public static class Options {
        final Bundle mBundle = new Bundle();

        public void setCircleDimmedLayer(boolean b) {
            mBundle.putBoolean("circle", b);
        }

        public void setHideBottomControls(boolean b) {
            mBundle.putBoolean("hideBottom", b);
        }

        public void setShowCropFrame(boolean b) {
            mBundle.putBoolean("frame", b);
        }

        public void setShowCropGrid(boolean b) {
            mBundle.putBoolean("grid", b);
        }

        public void setFreeStyleCropEnabled(boolean b) {
            mBundle.putBoolean("freeStyle", b);
        }

        public void setAllowedGestures(int scale, int rotate, int all) {
            mBundle.putIntArray("gestures", new int[]{scale, rotate, all});
        }

        public void setToolbarColor(int color) {
            mBundle.putInt("toolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            mBundle.putInt("statusBarColor", color);
        }

        public void setToolbarTitle(String title) {
            mBundle.putString("toolbarTitle", title);
        }

        public void setToolbarCropDrawable(int res) {
            mBundle.putInt("cropDrawable", res);
        }

        public void setToolbarCancelDrawable(int res) {
            mBundle.putInt("cancelDrawable", res);
        }
    }
}
