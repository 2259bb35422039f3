/*
 * Records a definition value and derives a list index from it, so the matching row can be selected
 * again.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.ppt.android.screenlive.enums.Definition;

public class ScreenLiveSwitchDefinitionSuccessEvent {
    private int definition;
    public int index;
    private String msg;
    public ScreenLiveSwitchDefinitionSuccessEvent(int definition, String msg) {
        this.definition = definition;
        // LOW, MID and HIGH values 1 to 3 serve as the index directly. AUTO's 255 maps to 0, its
        // position first in Definition.
        this.index = definition;
        if(Definition.AUTO.getValue() == definition){ //自定义的auto分辨率是255
            this.index = 0;
        }
        this.msg = msg;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getMsg() {
        return msg;
    }
}
