/*
 * Operations that change toolbar items in place by toolId: select or deselect one, clear every
 * selection, replace an item, or look one up.
 */
package com.nd.pptshell.toolbar.inter;

import com.nd.pptshell.toolbar.bean.ToolItem;

public interface IToolItemUpdate {
    void updateSelected(int toolId,boolean isSelected);

    void unSelectedAll();

    void updateTool(ToolItem newToolItem);

    ToolItem getCurrentToolItem(int toolId);
}
