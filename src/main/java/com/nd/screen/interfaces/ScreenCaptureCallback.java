package com.nd.screen.interfaces;

/**
 * Width, height and dpi describe the captured screen; data reaches cb.
 */
public interface ScreenCaptureCallback {
	/**
	 * 
	 * @param width 采集界面宽
	 * @param height 采集界面高
	 * @param dpi 采集界面分辨率
	 * @param resultCode
	 * @param cb 采集数据回调
	 */
	public int start(int width,int height,int dpi,int resultCode,ScreenCaptureDataCallback cb);
	
	public int stop();

}
