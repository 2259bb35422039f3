package com.nd.pptshell.fileintertransmission.common;

import com.nd.pptshell.R;
import com.nd.pptshell.dao.TransferRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state and kinds of the phone-PC file transfer: what is chosen to send, the pictures of
 * the records, and whether transfers should stop.
 */
public class Constant {
    /**
     * Intent extra: the tab (RESOURCE_TYPE ordinal) the file browser opens on.
     */
    public static final String FILE_TYPE = "file_type";

    /**
     * Set when the network changes, so running transfers stop.
     */
    public static volatile boolean isStopTransfer = false;

    /**
     * Files chosen in the browser to send, and their paths.
     */
    public static List<TransferRecordInfo> choosedFileList = new ArrayList<>();
    public static List<String> choosedPathList = new ArrayList<>();
    /**
     * Paths of the pictures chosen in the album.
     */
    public static List<String> choosedImageList = new ArrayList<>();
    /**
     * Picture records shown in the record picture viewer.
     */
    public static List<TransferRecordInfo> recordImageList = new ArrayList<>();

    /**
     * Kind of a transferred file; the ordinal is stored in the records.
     */
    public enum DOCUMENT_TYPE {
        UNKNOWN,
        IMAGE,
        VIDEO,
        AUDIO,
        PPT,
        WORD,
        EXCEL,
        NDPX,
        OTHER
    }

    /**
     * Who sent a file; the ordinal is stored in the records.
     */
    public enum CLIENT_TYPE {
        PC,
        MOBILE
    }

    /**
     * Tabs of the file browser, with their tab button.
     */
    public enum RESOURCE_TYPE {
        RES_ALBUM(R.id.rb_file_transfer_tab_album),
        RES_VIDEO(R.id.rb_file_transfer_tab_video),
        RES_AUDIO(R.id.rb_file_transfer_tab_audio),
        RES_DOCUMENT(R.id.rb_file_transfer_tab_file);

        private final int resId;

        RESOURCE_TYPE(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }
}
