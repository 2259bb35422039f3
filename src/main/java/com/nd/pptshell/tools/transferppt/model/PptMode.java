package com.nd.pptshell.tools.transferppt.model;

/**
 * Mode of a courseware file list: browsing, or picking files to delete.
 */
public enum PptMode {
    NORMAL,
    DELETE
}
