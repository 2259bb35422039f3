// Stand-in for Google's cameraview sample (not served): a back-camera preview (android.hardware.Camera in a
// TextureView) with flash modes, aspect ratios and JPEG capture.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout {
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_AUTO = 3;

    private final List<Callback> mCallbacks = new ArrayList<>();
    private final TextureView mPreview;
    private Camera mCamera;
    private int mFlash = FLASH_AUTO;
    private AspectRatio mAspectRatio = new AspectRatio(4, 3);

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPreview = new TextureView(context);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPreview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPreview();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void start() {
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() gives the first back-facing camera, and the stub has no way to pick
            // another, while cameraview offers setFacing.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.w("CameraView", "camera unavailable", e);
        }
        if (mCamera == null) {
            return;
        }
        applyParameters();
        startPreview();
        for (Callback c : mCallbacks) {
            c.onCameraOpened(this);
        }
    }

    private void startPreview() {
        if (mCamera != null && mPreview.getSurfaceTexture() != null) {
            try {
                mCamera.setPreviewTexture(mPreview.getSurfaceTexture());
                mCamera.startPreview();
            } catch (Exception e) {
                Log.w("CameraView", "preview failed", e);
            }
        }
    }

    /**
     * Sets only picture size and flash, with no preview size, focus mode or rotation, all of which
     * cameraview's camera1 code also sets.
     */
    private void applyParameters() {
        try {
            Camera.Parameters p = mCamera.getParameters();
            Camera.Size best = null;
            for (Camera.Size s : p.getSupportedPictureSizes()) {
                if (mAspectRatio.equals(new AspectRatio(s.width, s.height)) && (best == null || s.width > best.width)) {
                    best = s;
                }
            }
            if (best != null) {
                p.setPictureSize(best.width, best.height);
            }
            List<String> modes = p.getSupportedFlashModes();
            // Any value but FLASH_ON or FLASH_OFF maps to auto, so cameraview's torch (2) and
            // red-eye (4) flash values fall back to auto here.
            String mode = mFlash == FLASH_ON ? Camera.Parameters.FLASH_MODE_ON
                    : mFlash == FLASH_OFF ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_AUTO;
            if (modes != null && modes.contains(mode)) {
                p.setFlashMode(mode);
            }
            mCamera.setParameters(p);
        } catch (RuntimeException e) {
            Log.w("CameraView", "camera parameters refused", e);
        }
    }

    public void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            for (Callback c : mCallbacks) {
                c.onCameraClosed(this);
            }
        }
    }

    public boolean isCameraOpened() {
        return mCamera != null;
    }

    public void takePicture() {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                for (Callback c : new ArrayList<>(mCallbacks)) {
                    c.onPictureTaken(CameraView.this, data);
                }
                if (mCamera != null) {
                    mCamera.startPreview();
                }
            }
        });
    }

    public void setFlash(int flash) {
        mFlash = flash;
        if (mCamera != null) {
            applyParameters();
        }
    }

    public int getFlash() {
        return mFlash;
    }

    public Set<AspectRatio> getSupportedAspectRatios() {
        Set<AspectRatio> set = new LinkedHashSet<>();
        if (mCamera != null) {
            for (Camera.Size s : mCamera.getParameters().getSupportedPictureSizes()) {
                int g = gcd(s.width, s.height);
                set.add(new AspectRatio(s.width / g, s.height / g));
            }
        }
        if (set.isEmpty()) {
            set.add(new AspectRatio(4, 3));
            set.add(new AspectRatio(16, 9));
        }
        return set;
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    public void setAspectRatio(AspectRatio ratio) {
        mAspectRatio = ratio;
        if (mCamera != null) {
            applyParameters();
        }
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
