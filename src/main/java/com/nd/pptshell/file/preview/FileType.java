package com.nd.pptshell.file.preview;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Description : 资源文件类型，按路径的扩展名区分
 */
public enum FileType {
    PPT("ppt"),
    PPTX("pptx"),
    NDPX("ndpx"),
    DOC("doc"),
    DOCX("docx"),
    XLS("xls"),
    XLSX("xlsx"),
    PNG("png"),
    JPG("jpg"),
    JPEG("jpeg"),
    BMP("bmp"),
    GIF("gif"),
    WEBP("webp"),
    TXT("txt"),
    UN_KNOW("");

    private final String extension;

    FileType(String extension) {
        this.extension = extension;
    }

    /**
     * Empty or null input has no type (null); a path whose extension is not listed is UN_KNOW.
     * The query and fragment of a remote address are ignored, unless the path has no extension.
     */
    public static FileType match(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        String path = uri;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            // then a download url names its file in the query (".../download?path=/dir/a.jpg&size=80")
            path = uri.split("[&#]")[0];
            dot = path.lastIndexOf('.');
            if (dot < 0 || dot < path.lastIndexOf('/')) {
                return UN_KNOW;
            }
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
        for (FileType type : values()) {
            if (type != UN_KNOW && type.extension.equals(ext)) {
                return type;
            }
        }
        return UN_KNOW;
    }
}
