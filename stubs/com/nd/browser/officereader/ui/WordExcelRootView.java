// Stand-in for the maker's office reader module (not served): reads documents on the device for OfficeFilePreviewer.
package com.nd.browser.officereader.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Root view for word and spreadsheet documents (shown as HTML).
 */
public class WordExcelRootView extends RootView {
    public WordExcelRootView(Context context, Intent intent) {
        super(context, intent);
    }
}
