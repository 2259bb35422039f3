package com.nd.pptshell.toolsetting.inter;

import com.nd.pptshell.toolsetting.bean.ToolAttr;

public interface ToolInitDataListener {
    /** Called with the panel's data before the panel is built from it. */
    void beforeInit(ToolAttr toolAttr);
}
