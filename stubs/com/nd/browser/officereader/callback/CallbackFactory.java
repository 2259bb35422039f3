// Stand-in for the maker's office reader module (not served): reads documents on the device for OfficeFilePreviewer.
package com.nd.browser.officereader.callback;

import com.nd.browser.officereader.ui.RootView;

import java.util.List;

/**
 * Builds the callback that shows a conversion's result in a root view.
 */
public final class CallbackFactory {
    private CallbackFactory() {
    }

    public static IConvertCallback createCallback(final RootView rootView, String path) {
        return new IConvertCallback() {
            @Override
            public void onConvertSuccess(String htmlString) {
                rootView.displayHtml(htmlString);
            }

            @Override
            public void onPartComplete(int completeIndex, int totalIndex) {
            }

            @Override
            public void onPartComplete(int completeIndex, int totalIndex, String imagePath) {
                rootView.addImage(imagePath);
            }

            @Override
            public void onConvertFail(String reason) {
                rootView.displayError();
            }

            @Override
            public void onReuse(List<String> sheetNames) {
            }

            @Override
            public void onTabParsed(List<String> sheetNames) {
            }

            @Override
            public void onSheetRowComplete(int sheetIndex, String htmlString, int rowIndex) {
            }
        };
    }
}
