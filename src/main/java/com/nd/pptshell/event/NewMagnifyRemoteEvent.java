/*
 * Carries a magnifier order, an open flag and four floats whose meaning depends on the
 * constructor: either a rectangle x, y, w, h, or pan offsets, zoom scale and show rate.
 */
package com.nd.pptshell.event;

import com.nd.pptshell.order.PPTShellControlNewMagnifierOrder;
import com.nd.sdp.imapp.fix.Hack;

public class NewMagnifyRemoteEvent extends BaseEvent {

	public NewMagnifyRemoteEvent(PPTShellControlNewMagnifierOrder order, boolean isOpen) {
		this.order = order;
		this.isOpen = isOpen;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Only this constructor stamps time with the current wall-clock milliseconds; the other two
	 * leave it at 0.
	 */
	public NewMagnifyRemoteEvent(PPTShellControlNewMagnifierOrder order, float x, float y, float w, float h) {
		this.order = order;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.time = System.currentTimeMillis();
	}

	/**
	 * Reuses the rectangle fields: panPaperX and panPaperY go into x and y, zoomScale into w,
	 * newShowRate into h.
	 */
	public NewMagnifyRemoteEvent(PPTShellControlNewMagnifierOrder order, boolean isOpen, float panPaperX,
			float panPaperY, float zoomScale, float newShowRate) {
		this.order= order;
		this.isOpen = isOpen;
		this.x = panPaperX;
		this.y = panPaperY;
		this.w = zoomScale;
		this.h = newShowRate;
		
	}

	public PPTShellControlNewMagnifierOrder order;

	public float x;
	public float y;
	public float w;
	public float h;
	public long time;

	public boolean isOpen = false;
}
