/*
 * Describes how a link was started, as a LinkType that has a numeric code. The no-argument
 * constructor keeps the RE_CONNECT default. The static helpers convert between codes and types.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class StartLinkEvent extends BaseEvent {

    public LinkType linkType = LinkType.RE_CONNECT;

    public StartLinkEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public StartLinkEvent(LinkType linkType) {
        this.linkType = linkType;
    }

    /**
     * Scans the constants in order until one matches. For example, 1 gives SCAN_CONNECT, while an
     * unknown code such as 5 falls back to QUICK_CONNECT instead of failing.
     */
    public static LinkType parseValue(int value) {
        LinkType[] values = LinkType.values();
        for (LinkType type : values) {
            if (type.value == value) {
                return type;
            }
        }

        return LinkType.QUICK_CONNECT;
    }

    public static int getLinkTypeValue(LinkType linkType) {
        return linkType.value;
    }

    public enum LinkType {
        SCAN_CONNECT(1),//扫码连接
        RE_CONNECT(2),//重新连接
        QUICK_CONNECT(3);//快速连接

        int value;

        LinkType(int value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getValue() {
            return value;
        }
    }

}
