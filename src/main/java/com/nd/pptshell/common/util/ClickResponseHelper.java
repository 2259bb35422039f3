/*
 * Throttles repeated clicks: onClick answers true once, then false until a Runnable posted on a
 * main-looper Handler resets the flag after the delay (500 ms unless the two-argument constructor
 * sets it), so a second tap within that window is rejected.
 */
package com.nd.pptshell.common.util;

import android.content.Context;
import android.os.Handler;

import com.nd.sdp.imapp.fix.Hack;

/**
 * @描 述 ： 防快速点击
 */
public class ClickResponseHelper {
	private boolean isResponse = true;
	private long dealy = 500;
    private static ClickResponseHelper sInstance;
	private Handler mHandler;
	private Runnable clickRunnable = new Runnable() {
		{
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void run() {
			isResponse = true;
		}
	};
	
	public ClickResponseHelper(Context context) {
		mHandler = new Handler(context.getMainLooper());
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public ClickResponseHelper(Context context, long dealy) {
		mHandler = new Handler(context.getMainLooper());
		this.dealy = dealy;
	}

    /**
     * Builds the shared instance on the first call from the application context with the default
     * delay; later calls return that same instance whatever context is passed.
     */
    public static ClickResponseHelper getInstance(Context context){
        if(sInstance == null){
            sInstance = new ClickResponseHelper(context.getApplicationContext());
        }
        return sInstance;
    }
	
	/**
	 * A true result starts a new block window; the flag is only cleared by clickRunnable, so
	 * callers should act only when this returns true.
	 */
	public boolean onClick() {
		if (isResponse) {
			isResponse = false;
			mHandler.postDelayed(clickRunnable, dealy);
			return true;
		} else {
			return false;
		}
	}
}
