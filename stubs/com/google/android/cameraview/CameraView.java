// Stand-in for Google's cameraview sample (not served): a camera preview with flash and aspect-ratio settings.
// No camera is driven on this build; start() reports the camera opened and takePicture() delivers an empty frame.
package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CameraView extends FrameLayout {
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_AUTO = 3;

    private final List<Callback> mCallbacks = new ArrayList<>();
    private int mFlash = FLASH_AUTO;
    private AspectRatio mAspectRatio = new AspectRatio(4, 3);
    private boolean mOpened;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void start() {
        mOpened = true;
        for (Callback c : mCallbacks) {
            c.onCameraOpened(this);
        }
    }

    public void stop() {
        if (mOpened) {
            mOpened = false;
            for (Callback c : mCallbacks) {
                c.onCameraClosed(this);
            }
        }
    }

    public boolean isCameraOpened() {
        return mOpened;
    }

    public void takePicture() {
        if (mOpened) {
            for (Callback c : mCallbacks) {
                c.onPictureTaken(this, new byte[0]);
            }
        }
    }

    public void setFlash(int flash) {
        mFlash = flash;
    }

    public int getFlash() {
        return mFlash;
    }

    public Set<AspectRatio> getSupportedAspectRatios() {
        Set<AspectRatio> set = new LinkedHashSet<>();
        set.add(new AspectRatio(4, 3));
        set.add(new AspectRatio(16, 9));
        return set;
    }

    public void setAspectRatio(AspectRatio ratio) {
        mAspectRatio = ratio;
    }

    public AspectRatio getAspectRatio() {
        return mAspectRatio;
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
