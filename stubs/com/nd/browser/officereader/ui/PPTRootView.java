// Stand-in for the maker's office reader module (not served): reads documents on the device for OfficeFilePreviewer.
package com.nd.browser.officereader.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Root view for presentations (shown as page images).
 */
public class PPTRootView extends RootView {
    public PPTRootView(Context context, Intent intent) {
        super(context, intent);
    }
}
