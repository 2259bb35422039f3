/*
 * Event reporting a file transfer's entry and its state, one of the three STATE_ constants, with
 * an optional direct flag.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.bean.TransFileEntry;
import com.nd.sdp.imapp.fix.Hack;

public class TransferFileEvent extends BaseEvent {
	public static final int STATE_START = 1;
	public static final int STATE_STOP = 2;
	public static final int STATE_DATE = 3;

	public TransFileEntry fileEntry;
	public int state;
	public boolean isDirect;
    public TransferFileEvent(TransFileEntry fileEvent, int state) {
        super();
        this.fileEntry = fileEvent;
        this.state = state;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    /**
     * Delegates to the two-argument constructor, then sets isDirect; the other constructor leaves
     * it false.
     */
    public TransferFileEvent(TransFileEntry fileEvent, int state, boolean isdirect){
    	this(fileEvent,state);
    	this.isDirect = isdirect;
    }

}
