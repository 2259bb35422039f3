/*
 * Carries a page number and the resources on that page, each with an id and a position list that
 * can be turned into an Android RectF.
 */
package com.nd.pptshell.event;

import android.graphics.RectF;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

public class MediaControlSyncInfoEvent extends BaseEvent {
    public int page;
    public List<ResBean> res;

    public MediaControlSyncInfoEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class ResBean {
        public long id;
        public List<Float> position;

        public ResBean() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Returns null unless position holds exactly four floats, which go in order as left, top,
         * right, bottom; so [0, 0, 100, 50] gives a 100 by 50 rectangle.
         */
        public RectF positionToRectF(){
            RectF rectF = null;
            if (position != null && position.size() == 4) {
                rectF = new RectF(position.get(0),
                                    position.get(1),
                                    position.get(2),
                                    position.get(3));
            }
            return rectF;
        }
    }
}
