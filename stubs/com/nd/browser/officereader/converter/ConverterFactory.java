// Stand-in for the maker's office reader module (not served): reads documents on the device for OfficeFilePreviewer.
package com.nd.browser.officereader.converter;

import android.content.Context;

import com.nd.browser.officereader.Utils;
import com.nd.browser.officereader.callback.IConvertCallback;

import java.util.Locale;

/**
 * Picks the converter for a local document by its extension; null when none can read it.
 */
public final class ConverterFactory {
    private ConverterFactory() {
    }

    public static AbsConverter createConverter(Context context, IConvertCallback callback, String path) {
        String ext = Utils.getExtension(path).toLowerCase(Locale.ENGLISH);
        switch (ext) {
            case "ppt":
            case "pptx":
                return new PptConverter(context, callback, path);
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
                return new OoxmlTextConverter(context, callback, path, ext);
            default:
                return null;
        }
    }
}
