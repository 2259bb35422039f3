/*
 * Shared constants for the net disk module: a storage permission request code, a preference key,
 * groups of file extensions for sorting files by type, bundle keys, server keys, API error codes
 * and activity request codes. DOCUMENT_EXTENSIONS is built by merge while the class initializes.
 * Static fields initialize in the order they are written, so DOC_EXTENSIONS, TXT_EXTENSIONS and
 * PDF_EXTENSIONS must stay above it, or merge would get a null entry and throw.
 */
package com.nd.sdp.android.netdisk.common;

import com.nd.sdp.android.netdisk.R;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * Constant variables
 */
public class Constant {

    // application
    public static final int PERMISSIONS_STORAGE_REQUEST_CODE = 2;

    public static final String SP_KEY_DONT_PROMPT = "dont_prompt";
    public static final String NONE = "NONE";

    // image list
    public static final String[] IMAGE_EXTENSIONS = new String[]{
            "png", "jpg", "bmp", "gif", "jpeg", "webp",
    };
    // audio list
    public static final String[] AUDIO_EXTENSIONS = new String[]{
            "mp3", "wma", "wav", "ogg", "m4a", "flac",
    };
    // video list
    public static final String[] VIDEO_EXTENSIONS = new String[]{
            "mp4", "mpeg", "rmvb", "avi", "wmv", "flv", "3gp", "mkv", "webm", "asf", "mov", "mpg",
    };
    // animation list
    public static final String[] ANIMATION_EXTENSIONS = new String[]{
            "swf",
    };
    // ppt list
    public static final String[] PPT_EXTENSIONS = new String[]{
            "ppt", "pptx", "ndpx", "dps"
    };
    // doc list
    public static final String[] DOC_EXTENSIONS = new String[]{
            "doc", "docx"
    };
    // excel list
    public static final String[] EXCEL_EXTENSION = new String[]{
            "xls", "xlsx"
    };
    // PDF list
    public static final String[] PDF_EXTENSIONS = new String[]{
            "pdf"
    };
    // txt
    public static final String[] TXT_EXTENSIONS = new String[]{
            "txt"
    };
    // document
    public static final String[] DOCUMENT_EXTENSIONS = merge(new String[][]{
            Constant.DOC_EXTENSIONS,
            Constant.TXT_EXTENSIONS,
            Constant.PDF_EXTENSIONS,
    });
    // excel
    public static final String[] EXCEL_EXTENSIONS = new String[]{
            "xls", "xlsx", "xlsm"
    };

    // zip (exercise packages)
    public static final String[] ZIP_EXTENSIONS = new String[]{
            "zip"
    };

    // document filter of the file lists: all, then one entry per Category
    public static final Integer[] FILTER_TYPE_NAME = {R.string.netdisk_all_file, R.string.netdisk_ppt, R.string.netdisk_meida, R.string.netdisk_exercises, R.string.netdisk_document};

    // ndpx
    public static final String[] NDPX_EXTENSIONS = new String[]{
            "ndpx"
    };
    // ppt without ndpx
    public static final String[] PPT_EXTENSIONS_WITHOUT_NDPX = new String[]{
            "ppt", "pptx", "dps"
    };
    
    // cs server
    public static final String CS_SERVER = "cs_server";
    public static final String NDR_SERVER = "ndr_server";

    // keys
    public static final String KEY_DIR_ID = "dir_id";
    public static final String KEY_DIR_PATH = "dir_path";
    public static final String KEY_DIR_NAME = "dir_name";

    /**
     * Holds the same string as KEY_DIR_PATH, so both keys read and write the same bundle entry.
     */
    public static final String KEY_FILE_PATH = "dir_path";

    public static final String KEY_SELECTED_FILES = "selected_files";
    public static final String KEY_PREVIEW_MODE_INDEX = "preview_mode_index";
    public static final String KEY_PAGE_INDEX = "page_index";
    public static final String KEY_DATA_LIST = "data_list";
    public static final String KEY_DOC_TYPE = "doc_type";
    public static final String KEY_IS_SHOW_IMAGE = "sub_category_index";

    // file name max line
    public static final int FILE_NAME_MAX_LINE = 2;
    public static final int OUTSIDE_FILENAME_PADDING = 112;

    // ndr api error code
    public static final String  API_ERROR_CODE_FOLDER_NOT_FOUND = "NETWORK_DISK/FOLDER_NOT_FOUND"; // folder not found
    public static final String API_ERROR_CODE_INVALID_ARGUMENT = "NETWORK_DISK/INVALID_ARGUMENT";

    public static final String API_ERROR_CODE_RESOURCE_NOT_FOUND = "NETWORK_DISK/RESOURCE_NOT_FOUND";
    public static final String API_ERROR_CODE_FOLDER_NAME_EXIST = "NETWORK_DISK/FOLDER_NAME_EXIST";
    public static final String API_ERROR_CODE_FILE_NAME_EXIST = "NETWORK_DISK/FILE_NAME_EXIST";
    public static final String API_ERROR_CODE_DUPLICATE_ID_VALID_FAIL = "LC/DUPLICATE_ID_VALID_FAIL";

    /**
     * Request codes run from 0xF2 to 0xF7 (242 to 247), so each result can be matched to the
     * request that started it.
     */
    public static final int REQUEST_CODE_LOGIN= 0XF2;
    public static final int REQUEST_NET_DISK_LIST = 0XF3;
    public static final int REQUEST_TRANSFER_LIST = 0XF4;
    public static final int REQUEST_MEDIA_CHOOSE = 0XF5;
    public static final int REQUEST_AUDIO_CHOOSE = 0XF6;
    public static final int REQUEST_DOC_CHOOSE = 0XF7;

    /**
     * Boolean.FALSE unboxes to false, so the print never runs; the branch only leaves a reference
     * to the Hack class in the code.
     */
    public Constant() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Joins the arrays end to end in the order given and keeps duplicates. For example, {doc,
     * docx}, {txt} and {pdf} become doc, docx, txt, pdf, which is four entries.
     */
    private static String[] merge(String[][] data) {
        // A null or empty outer array gives an empty result instead of an error.
        if (data == null || data.length == 0) {
            return new String[]{};
        }

        List<String> list = new ArrayList<>();
        for (String[] item : data) {
            // Empty inner arrays add nothing. A null inner array is not checked, so reading its
            // length throws a NullPointerException.
            if (item.length > 0) {
                for (String subItem : item) {
                    list.add(subItem);
                }
            }
        }

        // The target array is already the right size, so toArray fills it and returns it without
        // making another one.
        return list.toArray(new String[list.size()]);
    }
}
