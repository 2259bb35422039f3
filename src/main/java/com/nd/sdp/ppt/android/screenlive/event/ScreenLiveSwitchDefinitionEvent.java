/*
 * Converts a Definition ordinal to its value: index 0 gives AUTO's 255 and index 2 gives MID's 2.
 * An index outside 0 to 3 throws.
 */
package com.nd.sdp.ppt.android.screenlive.event;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.ppt.android.screenlive.enums.Definition;

public class ScreenLiveSwitchDefinitionEvent {
    public int definition;

    public ScreenLiveSwitchDefinitionEvent(int index) {
        this.definition = Definition.values()[index].getValue();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
