/*
 * Defines the contract the host app implements for the OCR screens. Query methods give the PC link
 * state, user and organisation. Action methods open screens or send text and report back through
 * ActionCallback. The on* methods report user actions, with their settings and timings, to
 * analytics. The OCR code gets the instance from DependencyMgr.
 */
package com.nd.pptshell.ocr.dependency;

import android.content.Context;

import rx.Observable;

/**
 * What the OCR screens need from the host app: the PC link, the net disk, the user and
 * analytics.
 */
public abstract class OcrDependency {

    /**
     * Names the user actions that are reported. There are ten values, one for each analytics
     * callback from onTakePhoto to onUploadTextToNetDisk.
     */
    public enum EventTag {
        TAKE_PHOTO, REFERENCE_LINE_MODE_CHANGE, FLASH_MODE_CHANGE, PICK_FROM_GALLERY, ROTATE_IMAGE,
        SCRAWL_IMAGE, RECOGNIZE_IMAGE, EDIT_TEXT, INSERT_TEXT_TO_PPT, UPLOAD_TEXT_TO_NET_DISK
    }

    /**
     * Reports how insertToPpt or uploadToNetworkDisk ended; onFailure carries a message to show.
     */
    public interface ActionCallback {
        void onSuccess();

        void onFailure(String errMessage);
    }

    public abstract boolean isSupportInsertTextToPc();

    public abstract boolean isPptInPlayMode();

    public abstract boolean isNotConnectPc();

    public abstract String getUserId();

    /**
     * The organisation id comes asynchronously, so callers subscribe instead of reading it
     * directly.
     */
    public abstract Observable<String> getOrgId();

    public abstract String getOcrComponentId();

    public abstract String getOcrObjectId();

    public abstract void connectThenBack(Context context, String text);

    public abstract void gotoMainActivityAndOpenMenu(Context context);

    public abstract void insertToPpt(String text, ActionCallback callback);

    public abstract void uploadToNetworkDisk(String filePath, ActionCallback callback);

    /**
     * Analytics callbacks pass the camera settings and durations through without the OCR code
     * interpreting them.
     */
    public abstract void onTakePhoto(int net, int flash, int markLine, long time);

    public abstract void onReferenceLineModeChange(int net, int flash, int markLine);

    public abstract void onFlashModeChange(int net, int flash, int markLine);

    public abstract void onPickFromGallery();

    public abstract void onRotateImage(float rotate);

    public abstract void onScrawlImage(float percent, long time);

    public abstract void onRecognizeImage(int mode, String words, long time);

    public abstract void onEditText(long time);

    public abstract void onInsertTextToPPT(int mode, String words, long time);

    public abstract void onUploadTextToNetDisk(int mode, String words, long time);

    public abstract void onStartOcr();

    public abstract void showToast(Context context, String text);
}
