/*
 * Gives no-op default handlers for arriving data and file transfers, so a subclass overrides only
 * the events it needs. Data events carry int sizes and the received bytes; file events carry long
 * sizes and a path.
 */
package com.nd.adhoc.core.api.multidispatch;

import com.nd.sdp.imapp.fix.Hack;

public abstract class AdhocMultidispatchCallback {
	public AdhocMultidispatchCallback(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The data parameter receives the info bytes, not the payload.
	 */
	public void OnDataArriveBegin(long sessionId, String from, byte data[], int totalSize){}
	public void OnDataArriveProgress(long sessionId, int totalSize, int recvSize){}
	public void OnDataArriveComplete(long sessionId, byte data[]){}
	public void OnDataArriveException(long sessionId, int cause, String reason){}
	
	public void OnFileArriveBegin(long sessionId, String from, String file, byte dataInfo[], long totalSize){}
	public void OnFileArriveProgress(long sessionId, long totalSize, long recvSize){}
	public void OnFileArriveComplete(long sessionId, String path){}
	public void OnFileArriveException(long sessionId, int cause, String reason){}
}
