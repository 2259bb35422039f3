/*
 * Carries one BrushType constant in a public field that the constructor sets.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class BrushEvent extends BaseEvent {
    /**
     * Each constant holds a fixed int, 0 to 5 in declaration order; value is private and has no
     * accessor, so only the enum's own code can read it.
     */
    public enum BrushType{
        NONE(0),
        CLOSE(1),
        POSITIVE_OPEN(2), // 正常打开
        OPEN(3),
        AI_CLOSE(4),
        AI_OPEN(5),
        ;

        private int value;

        BrushType(int value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public BrushType type;

    public BrushEvent(BrushType type) {
        this.type = type;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
