/*
 * Groups an AIResultBean with an error, sn, voice and say3D strings and a display flag.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.ai.bean.AIResultBean;
import com.nd.sdp.imapp.fix.Hack;

public class AiResultEvent extends BaseEvent {
    public String error;
    public AIResultBean aiResult;
    public String sn;
    public String voice;
    public String say3D;
    public boolean isShowSendText;

    /**
     * Sets nothing, so every field starts null or false until a sender assigns it directly.
     */
    public AiResultEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
