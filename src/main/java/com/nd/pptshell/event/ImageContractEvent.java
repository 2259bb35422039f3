/*
 * Carries one of the four Type values HIDE, FAILED, CLOSE or CLOSE_WITHOUT_LIST as a single public
 * field set in the constructor.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class ImageContractEvent extends BaseEvent {
    public enum Type {
        HIDE, FAILED, CLOSE,CLOSE_WITHOUT_LIST;

        Type() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public Type type;

    public ImageContractEvent(Type type) {
        this.type = type;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
