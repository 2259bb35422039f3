/*
 * Callback handed a clicked view together with its ToolItem.
 */
package com.nd.pptshell.toolbar.inter;

import android.view.View;

import com.nd.pptshell.toolbar.bean.ToolItem;

public interface OnToolbarItemListener {
    void onItemClick(View v, ToolItem data);
}
