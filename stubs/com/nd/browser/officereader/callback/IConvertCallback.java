// Stand-in for the maker's office reader module (not served): reads documents on the device for OfficeFilePreviewer.
package com.nd.browser.officereader.callback;

import java.util.List;

/**
 * Events of one document conversion. A converter calls them on its own thread.
 */
public interface IConvertCallback {
    void onConvertSuccess(String htmlString);

    void onPartComplete(int completeIndex, int totalIndex);

    void onPartComplete(int completeIndex, int totalIndex, String imagePath);

    void onConvertFail(String reason);

    void onReuse(List<String> sheetNames);

    void onTabParsed(List<String> sheetNames);

    void onSheetRowComplete(int sheetIndex, String htmlString, int rowIndex);
}
