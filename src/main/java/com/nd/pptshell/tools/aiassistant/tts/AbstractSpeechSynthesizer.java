/*
 * Base for speech synthesizers that keeps the caller's context and a listener, and makes listener
 * callbacks run on the main thread. setSpeechSynthesizerListener wraps whatever listener it is
 * given. Subclasses fire events through mSpeechSynthesizerListener. The wrapper calls the real
 * listener directly when already on the main thread, or posts the call to a main-looper Handler
 * otherwise.
 */
package com.nd.pptshell.tools.aiassistant.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class AbstractSpeechSynthesizer implements ISpeechSynthesizer {

    protected Context mContext;
    /**
     * Holds the wrapper, never the raw listener, and stays null until setSpeechSynthesizerListener
     * is called, so subclasses must null-check it before use.
     */
    protected SpeechSynthesizerListener mSpeechSynthesizerListener;

    public AbstractSpeechSynthesizer(Context context) {
        mContext = context;
    }

    /**
     * 设置语音合成处理监听器
     *
     * @param listener 语音合成处理监听器 {@link SpeechSynthesizerListener}
     */
    @Override
    public final void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        // A null listener still produces a wrapper: the field becomes non-null, but runOnUiThread
        // then drops every callback.
        mSpeechSynthesizerListener = new SpeechSynthesizerListenerWrapper(listener);
    }

    /**
     * 包装监听器，将回调切换到主线程执行
     */
    private class SpeechSynthesizerListenerWrapper implements SpeechSynthesizerListener {

        private SpeechSynthesizerListener mListener;
        private Handler mMainHandler;

        public SpeechSynthesizerListenerWrapper(SpeechSynthesizerListener listener) {
            mListener = listener;
            // Bound to the main looper at construction, so posting reaches the main thread
            // whichever thread created the wrapper or raises a callback.
            mMainHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onSpeechStart(final String utteranceId) {
            // The parameters are final so that the anonymous Runnable can capture them for a run
            // that may happen later, after posting.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onSpeechStart(utteranceId);
                }
            });
        }

        @Override
        public void onSpeechProgressChanged(final String utteranceId, final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onSpeechProgressChanged(utteranceId, progress);
                }
            });
        }

        @Override
        public void onSpeechFinish(final String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onSpeechFinish(utteranceId);
                }
            });
        }

        @Override
        public void onError(final String utteranceId, final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(utteranceId, e);
                }
            });
        }

        private void runOnUiThread(Runnable action) {
            if (action == null || mListener == null) {
                return;
            }
            // On the main thread the callback runs inline, before this method returns. From any
            // other thread it is queued and runs after the caller has moved on.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                action.run();
            } else {
                mMainHandler.post(action);
            }
        }
    }
}
