package com.nd.pptshell.tools.aiassistant.tts;

/**
 * 语音合成处理监听器
 */
public interface SpeechSynthesizerListener {
    /**
     * 语音开始播放回调方法
     *
     * @param utteranceId 本次语音合成的唯一标识
     */
    void onSpeechStart(String utteranceId);

    /**
     * 语音播放进度变化回调方法
     *
     * @param utteranceId 本次语音合成的唯一标识
     * @param progress    播放进度
     */
    void onSpeechProgressChanged(String utteranceId, int progress);

    /**
     * 语音播放结束回调方法
     *
     * @param utteranceId 本次语音合成的唯一标识
     */
    void onSpeechFinish(String utteranceId);

    /**
     * 语音播放异常回调方法
     *
     * @param utteranceId 本次语音合成的唯一标识
     * @param e           异常信息
     */
    void onError(String utteranceId, Exception e);
}
