package com.nd.pptshell.tools.transferppt.model;

/**
 * 课件上传状态
 */
public enum UploadStatus {
    UPLOAD,//可上传
    /**
     * Set by the worker on the file being sent.
     */
    CANCEL,//取消
    WAIT,  //等待
    RETRY, //重试
    AGAIN, //再次上传
    WAITPC, //等待PC端回调
    OTHER
}
