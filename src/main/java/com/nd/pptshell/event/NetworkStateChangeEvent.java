/*
 * Holds two flags that are set together at construction: whether the network is available and
 * whether this is the first connection change.
 */
package com.nd.pptshell.event;

import com.nd.sdp.imapp.fix.Hack;

public class NetworkStateChangeEvent extends BaseEvent {


	public boolean netAvailable;

	// 是否是第一次改变网络连接
	public boolean isFirstChangeNetwork;

	public NetworkStateChangeEvent(boolean netAvailable, boolean isFirstChangeNetwork) {
		this.netAvailable = netAvailable;
		this.isFirstChangeNetwork = isFirstChangeNetwork;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
