/*
 * Only the layout-resource form of setContentView is overridden, so a screen that passes a view
 * object directly gets no mTitleBar.
 */
package com.nd.pptshell.titlebar;

import android.view.View;
import android.view.ViewGroup;

import com.nd.pptshell.common.base.BaseActivity;

/**
 * A screen with a TitleBar in its layout: after setContentView, mTitleBar is the first TitleBar
 * of the content.
 */
public class TitleBarTemplateActivity extends BaseActivity {

    protected TitleBar mTitleBar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A depth-first search from the content root; mTitleBar stays null when the layout has no
        // TitleBar.
        mTitleBar = findTitleBar(findViewById(android.R.id.content));
    }

    private static TitleBar findTitleBar(View view) {
        // Checked before the ViewGroup test, since TitleBar is itself a ViewGroup; a match ends
        // the search without looking at its children.
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar found = findTitleBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
