/*
 * Looks up a string resource through the shared context in CommonSdkConstant.
 */
package com.nd.sdp.android.netdisk.util;

import com.nd.pptshell.commonsdk.common.CommonSdkConstant;
import com.nd.sdp.imapp.fix.Hack;

public class CommonUtils {
	public CommonUtils() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static String getString(int resId) {

		// Returns an empty string when no shared context is set or the id is 0, so this guard
		// never yields null.
		if(CommonSdkConstant.mContext == null || resId == 0){
			return "";
		}
		return CommonSdkConstant.mContext.getString(resId);
	}
}
