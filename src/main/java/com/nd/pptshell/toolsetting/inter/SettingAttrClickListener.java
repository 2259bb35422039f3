/*
 * Reports which choice position was tapped in a setting of the given type.
 */
package com.nd.pptshell.toolsetting.inter;

import com.nd.pptshell.toolsetting.type.SettingType;

public interface SettingAttrClickListener {
    void onItemClick(SettingType type, int pos);
}
