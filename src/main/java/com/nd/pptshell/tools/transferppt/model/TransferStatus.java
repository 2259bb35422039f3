package com.nd.pptshell.tools.transferppt.model;

/**
 * State of a file transfer between the phone and the PC. The ordinal is what the transfer
 * records store.
 */
public enum TransferStatus {
    WAIT,
    WAITPC,
    TRANSFERING,
    COMPLETE,
    FAILED,
    CANCEL
}
