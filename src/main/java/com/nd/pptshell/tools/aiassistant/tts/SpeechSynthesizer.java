/*
 * Implements speech by sending start, pause and stop commands as AiCourseSpeechEvent objects
 * through TalkWithServer's AI assistant order sender, with no local synthesis. Status comes back
 * as AiCourseSpeechEvent posts on the default EventBus, and onEvent turns them into listener
 * callbacks on the main thread. The instance registers itself on construction, so release must be
 * called to unregister it.
 */
package com.nd.pptshell.tools.aiassistant.tts;

import android.content.Context;

import com.nd.pptshell.event.AiCourseSpeechEvent;
import com.nd.pptshell.socket.TalkWithServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：在安卓平台，通过socket传递给AI设备端语音合成命令，实现语音朗读功能
 * 调用示例：
 * SpeechSynthesizer mSpeechSynthesizer = new SpeechSynthesizer(this);
 * mSpeechSynthesizer.setSpeechSynthesizerListener(listener);
 * mSpeechSynthesizer.speak(Id, text);
 */
public class SpeechSynthesizer extends AbstractSpeechSynthesizer {

    public SpeechSynthesizer(Context context) {
        super(context);
        // Guarded by isRegistered because EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void speak(String utteranceId, String text) {
        AiCourseSpeechEvent data = new AiCourseSpeechEvent();
        data.setAction(AiCourseSpeechEvent.Action.START.value);
        data.setUtteranceId(utteranceId);
        data.setText(text);
        // Nothing is awaited here; start, progress, stop and error results arrive later as events
        // handled by onEvent.
        TalkWithServer.getInstance().getSendAiAssistantOrder().sendAiCourseSpeech(data);
    }

    @Override
    public void pause() {
        // Pause and stop send only the action, with no utterance id or text.
        AiCourseSpeechEvent data = new AiCourseSpeechEvent();
        data.setAction(AiCourseSpeechEvent.Action.PAUSE.value);
        TalkWithServer.getInstance().getSendAiAssistantOrder().sendAiCourseSpeech(data);
    }

    @Override
    public void resume() {
        // do nothing
    }

    @Override
    public void stop() {
        AiCourseSpeechEvent data = new AiCourseSpeechEvent();
        data.setAction(AiCourseSpeechEvent.Action.STOP.value);
        TalkWithServer.getInstance().getSendAiAssistantOrder().sendAiCourseSpeech(data);
    }

    /**
     * Receives every AiCourseSpeechEvent posted on the default bus, with no filtering by
     * utteranceId, so events for any utterance reach the listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AiCourseSpeechEvent event) {
        AiCourseSpeechEvent.Action action = AiCourseSpeechEvent.Action.match(event.getAction());
        // The listener check matters because mSpeechSynthesizerListener is null until
        // setSpeechSynthesizerListener has been called.
        if (action == null || mSpeechSynthesizerListener == null) {
            return;
        }
        switch (action) {
            case START:
                mSpeechSynthesizerListener.onSpeechStart(event.getUtteranceId());
                break;
            case PAUSE:
                // do nothing
                break;
            case STOP:
                // A STOP event is reported to the listener as onSpeechFinish.
                mSpeechSynthesizerListener.onSpeechFinish(event.getUtteranceId());
                break;
            case PROGRESS:
                mSpeechSynthesizerListener.onSpeechProgressChanged(event.getUtteranceId(), event.getProgress());
                break;
            case ERROR:
                // The event carries no exception object, so onError always receives null for e.
                mSpeechSynthesizerListener.onError(event.getUtteranceId(), null);
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        // Unregistering stops onEvent from delivering callbacks after release; otherwise the bus
        // keeps a reference to this instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
