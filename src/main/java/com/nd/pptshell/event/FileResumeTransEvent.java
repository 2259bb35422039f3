/*
 * Bundles a file's name, path, crc, size, type and resume start position for a transfer; each
 * value is an int or a String set once by the constructor.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 获取已经完成的进度后发送事件
 */
public class FileResumeTransEvent extends BaseEvent{
    public int startPos;            //开始位置(是否是断点续传)
    public String filePath;         //文件路径
    public String fileName;         //文件名字
    public int crc;                 //文件crc
    public int fileSize;            //文件大小
    public int fileType;            //文件类型

    public FileResumeTransEvent(String fileName, String filePath,int crc, int startPos, int fileSize, int fileType) {
        // Parameters arrive as name, path, crc, startPos, fileSize, fileType, an order unlike the
        // field order, so callers must pass startPos fourth.
        this.fileName = fileName;
        this.filePath = filePath;
        this.crc = crc;
        this.startPos = startPos;
        this.fileSize = fileSize;
        this.fileType = fileType;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
