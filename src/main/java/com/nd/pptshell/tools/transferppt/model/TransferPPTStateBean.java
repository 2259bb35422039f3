package com.nd.pptshell.tools.transferppt.model;

import com.nd.pptshell.socket.impl.googleprotobuf.transfile.FileStateBean;

/**
 * A presentation queued for sending to the PC by UploadPPTUtil.
 */
public class TransferPPTStateBean extends FileStateBean {
}
