/*
 * Supplies the tool models to register, each describing one panel's two button columns.
 */
package com.nd.pptshell.toolsetting.inter;

import java.util.List;

public interface ToolAttrListener {
    List<IToolAttrModel> registerTools();
}
