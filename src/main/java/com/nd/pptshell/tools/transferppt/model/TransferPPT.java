package com.nd.pptshell.tools.transferppt.model;

import com.nd.pptshell.bean.TransferFileV2;

/**
 * A presentation sent to the PC; its head is that of any resumable file transfer.
 */
public class TransferPPT extends TransferFileV2 {
}
