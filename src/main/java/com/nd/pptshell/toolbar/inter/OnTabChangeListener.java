/*
 * Callback that receives a tab, given by its ToolKeyEnum key.
 */
package com.nd.pptshell.toolbar.inter;

import com.nd.pptshell.toolbar.common.ToolKeyEnum;

public interface OnTabChangeListener {
    void onTabChange(ToolKeyEnum tab);
}
