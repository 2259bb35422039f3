/*
 * Wraps one RandomRange object, passed in at construction, for delivery to subscribers.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.bean.RandomRange;
import com.nd.sdp.imapp.fix.Hack;

public class RandomRangeEvent extends BaseEvent {
    public RandomRange randomRange;

    public RandomRangeEvent(RandomRange randomRange) {
        this.randomRange = randomRange;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
