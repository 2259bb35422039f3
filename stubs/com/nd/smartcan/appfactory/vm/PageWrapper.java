// Stand-in for the app factory's page result (not served): names the activity that shows a page.
package com.nd.smartcan.appfactory.vm;

import android.content.Intent;

public class PageWrapper {
    private final String mClassName;
    private final PageUri mPageUri;
    private Intent mIntent;

    public PageWrapper(String className) {
        this(className, null);
    }

    public PageWrapper(String className, PageUri pageUri) {
        mClassName = className;
        mPageUri = pageUri;
    }

    public String getClassName() {
        return mClassName;
    }

    public PageUri getPageUri() {
        return mPageUri;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }
}
