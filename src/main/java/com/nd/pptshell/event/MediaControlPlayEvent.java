/*
 * Carries a request to play one media item, identified by id, with its type code, total time and
 * volume; the nested MediaType enum turns the integer type into a named kind.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class MediaControlPlayEvent extends BaseEvent {
    public long id;
    public int type;
    public int total_time;
    public int volume;

    public MediaControlPlayEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public enum MediaType {
        NONE(0), VIDEO(1), AUDIO(2);

        public int value;

        MediaType(int v) {
            value = v;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Scans the three constants in order; any value without a match, such as 5 or -1, yields
         * NONE, never null.
         */
        public static MediaType match(int v){
            for (MediaType type:values()){
                if (type.value == v){
                    return type;
                }
            }
            return NONE;
        }
    }
}
