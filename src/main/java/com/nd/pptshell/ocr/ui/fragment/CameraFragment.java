/*
 * Hosts a CameraView, created in code as the fragment's whole view, and passes each captured
 * picture to a one-shot callback. startPreview checks the camera permission; if it is missing, it
 * asks for it. Nothing in the fragment reads the answer, so the host must pass the result to
 * dealRequestPermissionsResult, which starts the camera on a grant. takePicture stores its
 * callback, and the CameraView callback takes it and clears it when the picture arrives. Before
 * onCreateView runs, every public method except takePicture does nothing, because the view field
 * is still null.
 */
package com.nd.pptshell.ocr.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.cameraview.CameraView;

/**
 * The camera preview of the OCR camera screen; takes the picture when asked.
 */
public class CameraFragment extends Fragment {

    public interface OnTakePictureCallback {
        void onShutter();

        void onSuccess(byte[] data);

        void onFailure(String errMsg);
    }

    public static final int REQUEST_CAMERA = 2;
    private CameraView mCameraView;
    private OnTakePictureCallback mPictureCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCameraView = new CameraView(getContext());
        mCameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                // The callback is taken and cleared before it is called, so each takePicture is
                // answered at most once, and a picture that arrives with no pending request is
                // dropped.
                OnTakePictureCallback callback = mPictureCallback;
                mPictureCallback = null;
                if (callback == null) {
                    return;
                }
                // Both a null array and an empty one count as a failed capture.
                if (data == null || data.length == 0) {
                    callback.onFailure("no picture");
                } else {
                    callback.onSuccess(data);
                }
            }
        });
        return mCameraView;
    }

    /** Starts the preview once the camera may be used; asks for it otherwise. */
    public void startPreview() {
        if (mCameraView == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraView.start();
        } else {
            // The answer goes to the fragment's own permission result handler, not to this class,
            // and only dealRequestPermissionsResult starts the camera afterwards.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    public void stopPreview() {
        if (mCameraView != null) {
            mCameraView.stop();
        }
    }

    public void dealRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; an empty array, as from a cancelled request,
        // starts nothing.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mCameraView != null) {
            mCameraView.start();
        }
    }

    /** CameraView.FLASH_* (auto 3, off 0, on 1). */
    public void setFlash(int flash) {
        if (mCameraView != null) {
            mCameraView.setFlash(flash);
        }
    }

    public void takePicture(OnTakePictureCallback callback) {
        // The failure is reported at once, and onShutter is not called in this case.
        if (mCameraView == null || !mCameraView.isCameraOpened()) {
            callback.onFailure("camera not open");
            return;
        }
        // This is set before takePicture so that the CameraView callback finds it. A second call
        // before the picture arrives replaces the first callback, which then never hears back.
        mPictureCallback = callback;
        callback.onShutter();
        mCameraView.takePicture();
    }
}
