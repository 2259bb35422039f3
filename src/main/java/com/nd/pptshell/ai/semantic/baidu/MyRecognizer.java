/*
 * Wraps Android's SpeechRecognizer, created lazily from the application context and reused across
 * sessions. start builds a RecognizerIntent from the parameter map: language, partial results,
 * offline preference and end-of-speech silence. An "infile" entry adds an opened file descriptor
 * as the audio source. The inner Listener turns platform callbacks into StatusRecogListener calls;
 * it closes any open file before reporting a final result or error, and signals exit after it.
 * stop lets the current session finish, cancel drops it, and release destroys the recogniser so
 * the next start creates a new one.
 */
package com.nd.pptshell.ai.semantic.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The recogniser: runs sessions on the device's speech recognition service (live from the
 * microphone, or a 16 kHz PCM part given as "infile") and reports them to the listener.
 */
public class MyRecognizer {

    private final StatusRecogListener mListener;
    private final Context mContext;
    private SpeechRecognizer mRecognizer;
    /**
     * Set by loadOfflineEngine and or-ed with the session's own flag in start.
     */
    private boolean mPreferOffline;
    /**
     * True for a session started with "infile"; it stops the listener from reporting onAsrReady.
     */
    private boolean mFileSession;
    /**
     * Defaults to true, so volume is reported unless a session turns it off.
     */
    private boolean mAcceptVolume = true;
    /**
     * The open file of the current file session; it is closed before a new one opens and whenever
     * a session ends.
     */
    private ParcelFileDescriptor mInput;

    public MyRecognizer(Context context, StatusRecogListener listener) {
        // The application context keeps the recogniser from holding an activity; if
        // getApplicationContext returns null, the given context is used.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mListener = listener;
    }

    public void loadOfflineEngine(Map<String, Object> params) {
        // Only Boolean TRUE counts; a missing or differently typed value turns the offline
        // preference off.
        mPreferOffline = Boolean.TRUE.equals(params.get("prefer-offline"));
    }

    private SpeechRecognizer recognizer() {
        if (mRecognizer == null) {
            // Created on first use and kept; one Listener serves every session.
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
            mRecognizer.setRecognitionListener(new Listener());
        }
        return mRecognizer;
    }

    public void start(Map<String, Object> params) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Partial results stay on unless the map holds Boolean FALSE, so a missing key means on.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, !Boolean.FALSE.equals(params.get(CommonRecogParams.KEY_PARTIAL)));
        intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, mPreferOffline || Boolean.TRUE.equals(params.get("prefer-offline")));
        Object language = params.get(CommonRecogParams.KEY_LANGUAGE);
        if (language != null) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, String.valueOf(language));
        }
        Object vad = params.get("vad.endpoint-timeout");
        // A positive Integer is the silence in ms that ends the session: 800 ends it after 0.8 s
        // of silence. Zero or a negative value sets one hour, and a value that is not an Integer
        // leaves the platform default.
        if (vad instanceof Integer && (Integer) vad > 0) {
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, ((Integer) vad).longValue());
        } else if (vad instanceof Integer) {
            // 0: long voice, the user stops it
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 60L * 60 * 1000);
        }
        // The same rule as for partial results: only an explicit FALSE turns volume off.
        mAcceptVolume = !Boolean.FALSE.equals(params.get(CommonRecogParams.KEY_VOLUME));
        Object infile = params.get("infile");
        // Any non-null "infile" makes this a file session; its value is read as a path through
        // String.valueOf.
        mFileSession = infile != null;
        if (mFileSession) {
            // Audio from a file descriptor needs API 33; older devices get an error through the
            // listener, and nothing starts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                mListener.onAsrFinishError(10, 10006, "file recognition unsupported", "needs Android 13",
                        new RecogResult());
                return;
            }
            try {
                // A descriptor left over from an earlier session is closed first.
                closeInput();
                mInput = ParcelFileDescriptor.open(new File(String.valueOf(infile)), ParcelFileDescriptor.MODE_READ_ONLY);
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, mInput);
                // The file must hold raw mono 16-bit PCM at 16 kHz, because these extras are the
                // only format information the recogniser gets.
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, 16000);
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1);
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, android.media.AudioFormat.ENCODING_PCM_16BIT);
            } catch (Exception e) {
                // An unreadable path reports the same codes as the unsupported case, 10 and 10006,
                // with the exception text as the detail.
                mListener.onAsrFinishError(10, 10006, "file not readable", String.valueOf(e.getMessage()),
                        new RecogResult());
                return;
            }
        }
        // Reached only when nothing failed above; both error paths return before the recogniser is
        // touched.
        recognizer().startListening(intent);
    }

    public void stop() {
        if (mRecognizer != null) {
            // Ends listening, but results still follow through onResults or onError.
            mRecognizer.stopListening();
        }
    }

    public void cancel() {
        if (mRecognizer != null) {
            // Drops the session; the file is closed here as well.
            mRecognizer.cancel();
        }
        closeInput();
    }

    public void release() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            // Nulled, so the next start creates a fresh recogniser through recognizer().
            mRecognizer = null;
        }
        closeInput();
    }

    private void closeInput() {
        if (mInput != null) {
            try {
                mInput.close();
            } catch (Exception ignored) {
            }
            mInput = null;
        }
    }

    private static String[] texts(Bundle bundle) {
        // A missing bundle or list gives an empty array, never null.
        ArrayList<String> list = bundle == null ? null : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            // Live sessions report ready with a null id, which MessageStatusRecogListener turns
            // into a new random id; file sessions skip this.
            if (!mFileSession) {
                mListener.onAsrReady(null);
            }
        }

        @Override
        public void onBeginningOfSpeech() {
            mListener.onAsrBegin();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            if (mAcceptVolume) {
                // about -2 dB (quiet) to 10 dB (loud) mapped to 0..100
                int percent = (int) Math.max(0, Math.min(100, (rmsdB + 2) * 100 / 12));
                // rmsdB 4 gives (4 + 2) * 100 / 12 = 50 percent; the raw value is passed truncated
                // to int.
                mListener.onAsrVolume(percent, (int) rmsdB);
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            mListener.onAsrEnd();
        }

        @Override
        public void onError(int error) {
            RecogResult result = new RecogResult();
            result.error = error;
            result.desc = "speech recognizer error " + error;
            // Closed before the listener runs, so the descriptor is released whatever the handlers
            // then do.
            closeInput();
            // The platform code fills both errorCode and subErrorCode, and the same text fills
            // both messages; onAsrExit follows each error.
            mListener.onAsrFinishError(error, error, result.desc, result.desc, result);
            mListener.onAsrExit();
        }

        @Override
        public void onResults(Bundle results) {
            String[] texts = texts(results);
            closeInput();
            // The final result is reported before onAsrExit, in the same order as the error path.
            mListener.onAsrFinalResult(texts, new RecogResult(texts));
            mListener.onAsrExit();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            String[] texts = texts(partialResults);
            // Partial results leave the file open, because the session is still running.
            mListener.onAsrPartialResult(texts, new RecogResult(texts));
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
