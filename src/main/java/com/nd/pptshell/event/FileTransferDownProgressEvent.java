/*
 * Reports download progress for a file named and identified by crc, in one of two forms chosen by
 * constructor: a long progress or an int progressCss. Each constructor fills only its own progress
 * field, leaving the other at 0, and neither sets size or path.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class FileTransferDownProgressEvent extends BaseEvent{
    public String fileName;         //文件名称
    public long crc;                //文件ID
    public long progress;           //文件进度
    public int size;
    public String path;             //文件路径
    public int progressCss;         //文件进度css
    public boolean isCss;

    /**
     * @param progress 进度
     * @param isCss 是文件还是css
     */
    public FileTransferDownProgressEvent(String fileName,long crc,long progress,boolean isCss) {
        this.fileName = fileName;
        this.crc = crc;
        this.progress = progress;
        this.isCss = isCss;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @param progressCss 进度(通过比较判断百分比)
     * @param isCss 是文件还是css
     */
    public FileTransferDownProgressEvent(String fileName,long crc,int progressCss,boolean isCss){
        // Java picks this overload when the third argument is an int, since an exact match beats
        // widening to long; e.g. 50 as an int sets progressCss to 50 and leaves progress at 0.
        this.fileName = fileName;
        this.crc = crc;
        this.progressCss = progressCss;
        this.isCss = isCss;
    }

}
