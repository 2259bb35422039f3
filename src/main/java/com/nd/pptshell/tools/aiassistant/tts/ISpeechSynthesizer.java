package com.nd.pptshell.tools.aiassistant.tts;

/**
 * Speech engine contract. Listener callbacks identify each speech by the utteranceId given to
 * speak.
 */
public interface ISpeechSynthesizer {
    /**
     * 将指定文本合成语音并进行朗读
     *
     * @param utteranceId {@link String} 本次语音合成的唯一标识
     * @param text        {@link String} 合成语音文本的内容
     */
    void speak(String utteranceId, String text);

    /**
     * 中断当前语音的播放
     */
    void pause();

    /**
     * 继续播放被中断的语音
     */
    void resume();

    /**
     * 停止当前语音的播放
     */
    void stop();

    /**
     * 设置语音合成处理监听器
     *
     * @param listener 语音合成处理监听器 {@link SpeechSynthesizerListener}
     */
    void setSpeechSynthesizerListener(SpeechSynthesizerListener listener);

    /**
     * 关闭语音合成引擎，释放资源
     */
    void release();
}
