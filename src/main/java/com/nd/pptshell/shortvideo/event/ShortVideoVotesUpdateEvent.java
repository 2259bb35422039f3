/*
 * Immutable notice about a resource's vote state. It holds the NdrResource, an isVotes flag and an
 * isOperated flag, all fixed in the constructor and exposed only through getters. The resource is
 * stored as the reference passed in.
 */
package com.nd.pptshell.shortvideo.event;

import com.nd.pptshell.commonsdk.bean.ndr.NdrResource;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 短视频点赞更新事件
 */
public class ShortVideoVotesUpdateEvent {

    private boolean isVotes;
    private boolean isOperated;
    private NdrResource ndrRes;

    public ShortVideoVotesUpdateEvent(boolean isVotes, boolean isOperated, NdrResource ndrRes) {
        this.isVotes = isVotes;
        this.isOperated = isOperated;
        this.ndrRes = ndrRes;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isVotes() {
        return isVotes;
    }

    public NdrResource getNdrRes() {
        return ndrRes;
    }

    public boolean isOperated() {
        return isOperated;
    }
}
