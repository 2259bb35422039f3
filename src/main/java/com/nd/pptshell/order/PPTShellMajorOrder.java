package com.nd.pptshell.order;

/**
 * Major type of a byte-protocol order. The ordinal is the code on the wire.
 */
public enum PPTShellMajorOrder {
    NONE,
    //账号、上线、访客
    ACTION_USER,
    //手机控制PC
    ACTION_CONTROL,
    //PC推送给手机的数据
    ACTION_PUSH_DATA,
    //同步数据（缩略图请求、保存等）
    ACTION_SYNC_DATA,
    //文件传输
    ACTION_TRANSFER_FILE,
    //断点续传文件传输
    ACTION_TRANSFER_FILE_RESUME,
    //心跳
    ACTION_HEARTBEAT,
    //计时器
    ACTION_TIMER,
    //随机点名
    ACTION_RANDOM_ROLL_CALL,
    //白板画笔
    ACTION_IMAGE_BRUSH,
    //录音批注
    ACTION_AUDIO_RECORD;

    public static PPTShellMajorOrder parseInt(int value) {
        PPTShellMajorOrder[] values = values();
        if (value > 0 && value < values.length) {
            return values[value];
        }
        return NONE;
    }
}
