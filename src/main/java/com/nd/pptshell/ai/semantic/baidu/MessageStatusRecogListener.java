/*
 * Extends StatusRecogListener and calls its handler first, then forwards ready, final result,
 * error and volume to the VoiceRecognizeManager.Callback. The session id chosen in onAsrReady is
 * reused by the later result and error calls. Between initFileRecognition and
 * onAsrFileFinalFinish, each final result and error is also posted on EventBus as a MessageEvent.
 */
package com.nd.pptshell.ai.semantic.baidu;

import com.nd.pptshell.ai.bean.AIResultBean;
import com.nd.pptshell.ai.voice.recognize.VoiceRecognizeManager;
import com.nd.pptshell.ai.voice.recognize.impl.MessageEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * Hands the recogniser's course to the voice callback under the session id, and tells the file
 * recognition (MessageEvent what 2) when a part is done or (what -1) when it failed.
 */
public class MessageStatusRecogListener extends StatusRecogListener {

    private final VoiceRecognizeManager.Callback mCallback;
    private String mSessionId;
    /**
     * Set by initFileRecognition and cleared by onAsrFileFinalFinish; decides whether EventBus is
     * told.
     */
    private boolean mFileSession;

    public MessageStatusRecogListener(VoiceRecognizeManager.Callback callback) {
        mCallback = callback;
    }

    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public void initFileRecognition(String[] ids) {
        mFileSession = true;
    }

    /** A null id starts a live session with a new id; a file session gives its own. */
    @Override
    public void onAsrReady(String id) {
        super.onAsrReady(id);
        // Every later result and error is reported under this id until the next ready.
        mSessionId = id != null ? id : UUID.randomUUID().toString();
        if (mCallback != null) {
            mCallback.onReady(mSessionId);
        }
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        super.onAsrFinalResult(results, recogResult);
        AIResultBean bean = new AIResultBean();
        // Only the first text is kept; with no results the text is empty, not null.
        bean.setText(results != null && results.length > 0 ? results[0] : "");
        if (mCallback != null) {
            mCallback.onResult(mSessionId, bean);
        }
        if (mFileSession) {
            EventBus.getDefault().post(new MessageEvent(2, bean.getText()));
        }
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String errorMessage, String descMessage,
                                 RecogResult recogResult) {
        super.onAsrFinishError(errorCode, subErrorCode, errorMessage, descMessage, recogResult);
        if (mCallback != null) {
            // The four parts of the error are packed into one JSON string for the callback.
            JSONObject error = new JSONObject();
            try {
                error.put("error", errorCode).put("sub_error", subErrorCode)
                        .put("desc", errorMessage).put("detail", descMessage);
            } catch (JSONException ignored) {
            }
            mCallback.onError(mSessionId, error.toString());
        }
        if (mFileSession) {
            EventBus.getDefault().post(new MessageEvent(-1, errorMessage));
        }
    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {
        if (mCallback != null) {
            // Only the percent reaches the callback, and the parent handler is not called.
            mCallback.onVolume(volumePercent);
        }
    }

    @Override
    public void onAsrFileFinalFinish() {
        mFileSession = false;
    }
}
